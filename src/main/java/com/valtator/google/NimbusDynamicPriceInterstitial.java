/*
 * Interstitial custom event that stores the bid found in the custom event extras in the inherited
 * ad field, then passes the request, unchanged, to the inherited interstitial request.
 */
package com.valtator.google;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

public class NimbusDynamicPriceInterstitial extends NimbusCustomEventInterstitial {

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameters, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        ad = NimbusDynamicPrice.getBid(customEventExtras);
        super.requestInterstitialAd(context, listener, serverParameters, mediationAdRequest, customEventExtras);
    }
}
