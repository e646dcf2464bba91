// Stand-in for the Audience Network SDK, not served here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    private static volatile boolean sInitialized;

    public static boolean isInitialized(Context context) { return sInitialized; }

    public static void initialize(Context context) { sInitialized = true; }
}
