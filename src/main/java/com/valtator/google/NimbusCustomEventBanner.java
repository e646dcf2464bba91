/*
 * Bridges a Nimbus inline ad into a Google mediation banner. When the ad is rendered, it keeps the
 * controller and subscribes itself to it. It then turns LOADED and CLICKED events into the Google
 * listener's callbacks, reports any error as a failed load with code 0, and destroys the
 * controller when Google destroys the banner.
 */
package com.valtator.google;

import android.view.View;

import com.valtator.NimbusError;
import com.valtator.render.AdController;
import com.valtator.render.AdEvent;
import com.valtator.render.Renderer;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public abstract class NimbusCustomEventBanner implements CustomEventBanner, Renderer.Listener, AdController.Listener {

    protected CustomEventBannerListener listener;
    protected AdController controller;

    @Override
    public void onAdRendered(AdController controller) {
        this.controller = controller;
        controller.listeners().add(this);
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        // The container that holds the ad view is what Google shows.
        if (adEvent == AdEvent.LOADED) listener.onAdLoaded((View) controller.getView().getParent());
        else if (adEvent == AdEvent.CLICKED) listener.onAdClicked();
    }

    @Override
    public void onError(NimbusError error) {
        listener.onAdFailedToLoad(0);
    }

    @Override
    public void onDestroy() {
        // Null when Google destroys the banner before any ad was rendered.
        if (controller != null) controller.destroy();
    }
}
