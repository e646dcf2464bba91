// Stand-in for the Audience Network SDK, not served here.
package com.facebook.ads;

/** Also the loading of interstitials and rewarded videos. */
public abstract class NativeAdBase implements Ad {

    public enum MediaCacheFlag { ALL }

    private final String placementId;
    private final LoadAdConfig config = new LoadAdConfig();

    NativeAdBase(String placementId) { this.placementId = placementId; }

    @Override
    public String getPlacementId() { return placementId; }

    public LoadAdConfig buildLoadAdConfig() { return config; }

    public void loadAd(LoadAdConfig config) { config.load(this); }

    public boolean isAdLoaded() { return config.loaded; }

    @Override
    public void destroy() { config.destroy(); }
}
