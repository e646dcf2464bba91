/*
 * Adapts Audience Network callbacks for native, banner, interstitial and rewarded video ads into
 * Nimbus ad events and errors. A ViewBinder supplied by the renderer decides, when a load
 * completes, whether the loaded ad is the expected one, and attaches or shows it. The controller
 * then reports LOADED, or an error followed by teardown. Clicks and impressions go to listeners
 * and are also sent as tracking tasks on the background executor.
 */
package com.valtator.render;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.valtator.NimbusAd;
import com.valtator.NimbusError;
import com.valtator.internal.NimbusTaskManager;
import com.valtator.internal.NimbusTrackerTask;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAdListener;

class FANAdController extends BaseAdController implements NativeAdListener, InterstitialAdListener, RewardedVideoAdListener {

    /**
     * Subclasses set view in bind and return false when the loaded ad is not theirs; release
     * destroys the ad and detaches the view.
     */
    protected abstract static class ViewBinder {
        protected Ad ad;
        protected View view;

        protected abstract boolean bind(Ad ad);

        protected void release() {
            if (ad != null) {
                ad.destroy();
                ad = null;
            }
            // The view reference is cleared only when the view had a ViewGroup parent to be
            // removed from.
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
                view = null;
            }
        }
    }

    protected NimbusAd nimbusAd;
    protected ViewBinder adViewBinder;

    public FANAdController(ViewBinder adViewBinder, NimbusAd nimbusAd) {
        this.adViewBinder = adViewBinder;
        this.nimbusAd = nimbusAd;
    }

    @Override
    @Nullable
    public View getView() {
        return adViewBinder != null ? adViewBinder.view : null;
    }

    @Override
    public void destroy() {
        // The null check makes repeat calls no-ops, so release and its DESTROYED event happen once
        // per binder.
        if (adViewBinder != null) {
            adViewBinder.release();
            adViewBinder = null;
            dispatchAdEvent(AdEvent.DESTROYED);
        }
    }

    @Override
    public void onError(final Ad ad, final AdError adError) {
        dispatchError(new NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, adError.getErrorMessage(), null));
        destroy();
    }

    @Override
    public void onAdLoaded(final Ad ad) {
        // Stored before bind so that release still destroys the ad when binding fails.
        if (adViewBinder != null) adViewBinder.ad = ad;
        if (adViewBinder == null || !adViewBinder.bind(ad)) {
            dispatchError(new NimbusError(NimbusError.ErrorType.RENDERER_ERROR, AdError.INTERNAL_ERROR.getErrorMessage(), null));
            // With no binder left, the ad is destroyed directly, since no release will reach it.
            if (adViewBinder == null) {
                ad.destroy();
                dispatchAdEvent(AdEvent.DESTROYED);
            }
            else {
                destroy();
            }
        }
        else {
            dispatchAdEvent(AdEvent.LOADED);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        dispatchAdEvent(AdEvent.CLICKED);
        NimbusTaskManager.getBackground().submit(new NimbusTrackerTask(nimbusAd, AdEvent.CLICKED));
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        dispatchAdEvent(AdEvent.IMPRESSION);
        NimbusTaskManager.getBackground().submit(new NimbusTrackerTask(nimbusAd, AdEvent.IMPRESSION));
    }

    @Override public void onMediaDownloaded(Ad ad) { }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        destroy();
    }

    @Override public void onInterstitialDisplayed(Ad ad) { }

    @Override
    public void onRewardedVideoCompleted() {
        dispatchAdEvent(AdEvent.COMPLETED);
    }

    @Override
    public void onRewardedVideoClosed() {
        destroy();
    }
}
