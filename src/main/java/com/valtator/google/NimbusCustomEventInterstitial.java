package com.valtator.google;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valtator.NimbusAd;
import com.valtator.NimbusError;
import com.valtator.render.AdController;
import com.valtator.render.AdEvent;
import com.valtator.render.Renderer;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/** Renders the bid when Google shows it, on the activity that the request came with. */
public abstract class NimbusCustomEventInterstitial implements CustomEventInterstitial, AdController.Listener {

    protected NimbusAd ad;
    protected Context context;
    protected CustomEventInterstitialListener listener;
    protected AdController controller;

    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameters, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        this.context = context;
        this.listener = listener;
        if (ad == null) listener.onAdFailedToLoad(0);
        else listener.onAdLoaded();
    }

    @Override
    public void showInterstitial() {
        final Renderer.Blocking renderer = Renderer.BLOCKING.get(ad.network());
        controller = renderer != null && context instanceof FragmentActivity ? renderer.render(ad, (FragmentActivity) context) : null;
        // What cannot be shown closes at once, so the app goes on.
        if (controller == null) listener.onAdClosed();
        else controller.listeners().add(this);
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        // The ad shows as soon as it loads, and a destroyed one has closed.
        if (adEvent == AdEvent.LOADED) listener.onAdOpened();
        else if (adEvent == AdEvent.CLICKED) listener.onAdClicked();
        else if (adEvent == AdEvent.DESTROYED) listener.onAdClosed();
    }

    /** A failed load destroys the controller, which closes the ad. */
    @Override
    public void onError(NimbusError error) { }

    @Override
    public void onDestroy() {
        if (controller != null) controller.destroy();
    }
}
