// Stand-in for the Audience Network SDK, not served here.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends NativeAdBase {

    public InterstitialAd(Context context, String placementId) { super(placementId); }

    public boolean show() { return isAdLoaded(); }
}
