// Stand-in for the Audience Network SDK, not served here.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** The load config of every ad type, and its builder. */
public class LoadAdConfig {

    private String bid;
    private AdListener listener;
    boolean loaded;

    public LoadAdConfig withBid(String bid) { this.bid = bid; return this; }

    public LoadAdConfig withAdListener(AdListener listener) { this.listener = listener; return this; }

    public LoadAdConfig withMediaCacheFlag(NativeAdBase.MediaCacheFlag flag) { return this; }

    public LoadAdConfig withCacheFlags(CacheFlag flags) { return this; }

    public LoadAdConfig withAdExperience(AdExperienceType type) { return this; }

    public LoadAdConfig build() { return this; }

    void load(final Ad ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            // Here a missing or empty bid always reports an error, whereas the real SDK can load
            // without a bid.
            if (bid == null || bid.isEmpty()) listener.onError(ad, new AdError("No bid to load"));
            else {
                loaded = true;
                listener.onAdLoaded(ad);
            }
        });
    }

    void destroy() {
        listener = null;
        loaded = false;
    }
}
