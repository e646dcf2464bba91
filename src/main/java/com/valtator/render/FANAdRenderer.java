/*
 * Renders Audience Network ads from Nimbus bids, registering one instance under the "facebook" key
 * for both inline and blocking rendering. Inline rendering handles native and banner markup: it
 * builds the ad and wraps it in an FANAdController whose binder adds the resulting view to the
 * given container once the load succeeds. It then hands the controller to the listener and starts
 * the load. Blocking rendering handles "static" and "video" bids as interstitial and rewarded ads,
 * returning the controller at once while the binder shows the ad when the load completes.
 */
package com.valtator.render;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.valtator.Nimbus;
import com.valtator.NimbusAd;
import com.valtator.NimbusError;
import com.valtator.internal.Component;
import com.facebook.ads.Ad;
import com.facebook.ads.AdExperienceType;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.RewardedVideoAd;

public class FANAdRenderer implements Renderer, Renderer.Blocking, Component {

    /**
     * When set, supplies the view for native ads instead of the stock template; the binder adds
     * the returned view to parent itself, and ViewGroup.addView throws for a view that already has
     * a parent.
     */
    public interface Delegate {
        View customViewForRendering(ViewGroup parent, NativeAd ad);
    }

    /**
     * Volatile so that a delegate set on one thread is seen by renders on another.
     */
    protected static volatile Delegate sDelegate;

    public static final String FACEBOOK = "facebook";

    @Override
    public void install() {
        INLINE.put(FACEBOOK, this);
        BLOCKING.put(FACEBOOK, this);
    }

    @Override
    public <T extends Listener & NimbusError.Listener> void render(@NonNull final NimbusAd nimbusAd, @NonNull final ViewGroup viewGroup, @NonNull final T listener) {
        // The SDK is initialized on first use; this is skipped when it already reports itself
        // ready for this context.
        if (!AudienceNetworkAds.isInitialized(viewGroup.getContext())) {
            AudienceNetworkAds.initialize(viewGroup.getContext());
        }
        try {
            // Only "native" and "static" types are rendered inline; any other type gets a renderer
            // error without creating an ad.
            switch (nimbusAd.type()) {
                case "native": {
                    final NativeAd nativeAd = new NativeAd(viewGroup.getContext(), nimbusAd.placementId());

                    FANAdController controller = new FANAdController(new FANAdController.ViewBinder() {
                        @MainThread
                        @Override
                        protected boolean bind(Ad ad) {
                            // Accepts the load if the callback is for this ad or this ad reports
                            // itself loaded.
                            if (nativeAd.equals(ad) || nativeAd.isAdLoaded()) {
                                view = sDelegate != null ? sDelegate.customViewForRendering(viewGroup, nativeAd) :
                                        NativeAdView.render(viewGroup.getContext(), nativeAd);
                                viewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                return true;
                            }
                            return false;
                        }
                    }, nimbusAd);

                    // Handed over before loading starts, so the listener holds the controller, and
                    // receives its events, before any load callback can arrive.
                    listener.onAdRendered(controller);

                    // The bid markup is passed with the load and the controller is the ad
                    // listener, so the outcome arrives in its onAdLoaded or onError.
                    nativeAd.loadAd(
                        nativeAd.buildLoadAdConfig()
                                .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                                .withBid(nimbusAd.markup())
                                .withAdListener(controller)
                                .build()
                    );
                    break;
                }
                case "static": {
                    final AdView adView = new AdView(viewGroup.getContext(), nimbusAd.placementId(), AdSize.fromWidthAndHeight(nimbusAd.width(), nimbusAd.height()));

                    FANAdController controller = new FANAdController(new FANAdController.ViewBinder() {
                        @MainThread
                        @Override
                        protected boolean bind(Ad ad) {
                            // Banners are matched by placement id rather than by object identity.
                            if (adView.getPlacementId().equals(ad.getPlacementId())) {
                                view = adView;
                                viewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                return true;
                            }
                            return false;
                        }
                    }, nimbusAd);

                    listener.onAdRendered(controller);

                    adView.loadAd(
                        adView.buildLoadAdConfig()
                            .withAdListener(controller)
                            .withBid(nimbusAd.markup())
                            .build()
                    );
                    break;
                }
                default: {
                    listener.onError(new NimbusError(
                            NimbusError.ErrorType.RENDERER_ERROR,
                            "Facebook ad not supported by this renderer",
                            null
                    ));
                }
            }
        }
        catch (Exception e) {
            listener.onError(new NimbusError(
                    NimbusError.ErrorType.RENDERER_ERROR,
                    "Error loading Facebook Ad",
                    e
            ));
        }
    }

    /**
     * Returns null for types other than "static" and "video", and when building the ad throws;
     * that failure is only logged.
     */
    @Nullable
    @Override
    public AdController render(@NonNull final NimbusAd nimbusAd, @NonNull final FragmentActivity activity) {
        if (!AudienceNetworkAds.isInitialized(activity)) {
            AudienceNetworkAds.initialize(activity);
        }
        try {
            switch (nimbusAd.type()) {
                case "static": {
                    final InterstitialAd interstitialAd = new InterstitialAd(activity, nimbusAd.placementId());

                    FANAdController interstitialController = new FANAdController(new FANAdController.ViewBinder() {
                        @MainThread
                        @Override
                        protected boolean bind(Ad ad) {
                            // Short-circuit order calls show only for this ad once it is loaded;
                            // no view is set, so getView on this controller returns null.
                            return interstitialAd.equals(ad) && interstitialAd.isAdLoaded() && interstitialAd.show();
                        }
                    }, nimbusAd);

                    interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                            .withCacheFlags(CacheFlag.ALL)
                            .withBid(nimbusAd.markup())
                            .withAdListener(interstitialController)
                            .build()
                    );
                    return interstitialController;
                }
                case "video": {
                    final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(activity, nimbusAd.placementId());

                    FANAdController rewardedVideoController = new FANAdController(new FANAdController.ViewBinder() {
                        @MainThread
                        @Override
                        protected boolean bind(Ad ad) {
                            return rewardedVideoAd.equals(ad) && rewardedVideoAd.isAdLoaded() && rewardedVideoAd.show();
                        }
                    }, nimbusAd);

                    // "video" bids load as a rewarded interstitial experience.
                    rewardedVideoAd.loadAd(
                        rewardedVideoAd.buildLoadAdConfig()
                                .withAdExperience(AdExperienceType.AD_EXPERIENCE_TYPE_REWARDED_INTERSTITIAL)
                                .withBid(nimbusAd.markup())
                                .withAdListener(rewardedVideoController)
                                .build()
                    );
                    return rewardedVideoController;
                }
            }
        }
        catch (Exception e) {
            Nimbus.log(Log.WARN, "Error loading Facebook Ad");
        }
        return null;
    }

    /**
     * Static, so it applies to every later native render in the process; passing null restores the
     * stock template.
     */
    public static void setDelegate(Delegate delegate) {
        sDelegate = delegate;
    }
}
