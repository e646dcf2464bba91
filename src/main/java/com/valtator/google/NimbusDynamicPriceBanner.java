/*
 * Banner custom event that reads a bid from the custom event extras and renders it into a new
 * FrameLayout, with this object as the render listener; with no bid it fails at once.
 */
package com.valtator.google;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.valtator.NimbusAd;
import com.valtator.render.Renderer;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class NimbusDynamicPriceBanner extends NimbusCustomEventBanner {

    @Override
    public void requestBannerAd(Context context, final CustomEventBannerListener listener, String serverParameters,
                                AdSize adSize, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        super.listener = listener;
        NimbusAd ad = NimbusDynamicPrice.getBid(customEventExtras);

        // Error code 0 is reported when the extras yield no bid.
        if (ad == null) listener.onAdFailedToLoad(0);
        else Renderer.loadAd(ad, new FrameLayout(context), this);
    }
}
