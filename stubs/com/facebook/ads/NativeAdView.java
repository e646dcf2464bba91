// Stand-in for the Audience Network SDK, not served here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView extends View {

    private NativeAdView(Context context) { super(context); }

    public static View render(Context context, NativeAd ad) { return new NativeAdView(context); }
}
