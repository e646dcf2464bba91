// Stand-in for the Audience Network SDK, not served here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain view that asks for its size. */
public class AdView extends View implements Ad {

    private final String placementId;
    private final LoadAdConfig config = new LoadAdConfig();

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumWidth(adSize.width);
        setMinimumHeight(adSize.height);
    }

    @Override
    public String getPlacementId() { return placementId; }

    public LoadAdConfig buildLoadAdConfig() { return config; }

    public void loadAd(LoadAdConfig config) { config.load(this); }

    @Override
    public void destroy() { config.destroy(); }
}
