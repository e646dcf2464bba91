// Stand-in for the Audience Network SDK, not served here.
package com.facebook.ads;

public enum AdExperienceType { AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL }
