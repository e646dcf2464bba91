/*
 * Describes one ad to render: its format, placement, markup and pixel size, plus the tracking URLs
 * to hit for each AdEvent.
 */
package com.valtator;

import androidx.annotation.NonNull;

import com.valtator.render.AdEvent;

import java.util.Collection;

public interface NimbusAd {

    String type();

    /** The key of the ad's renderer. */
    String network();

    String placementId();

    String markup();

    int width();

    int height();

    @NonNull
    Collection<String> trackers(AdEvent event);
}
