/*
 * Wraps the auction's bid JSON as a NimbusAd. Each getter reads its field with an opt method, so a
 * missing field gives an empty string or 0 instead of throwing. trackers builds a new list on each
 * call from the array that the event names.
 */
package com.valtator.request;

import androidx.annotation.NonNull;

import com.valtator.NimbusAd;
import com.valtator.render.AdEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/** The auction's bid, in its JSON; tracking URLs lie under "trackers" by lower case event. */
public class NimbusResponse implements NimbusAd {

    @NonNull public final JSONObject bid;
    protected List<String> companionAds;

    public NimbusResponse(@NonNull JSONObject bid) { this.bid = bid; }

    @Override public String type() { return bid.optString("type"); }

    @Override public String network() { return bid.optString("network"); }

    @Override public String placementId() { return bid.optString("placement_id"); }

    @Override public String markup() { return bid.optString("markup"); }

    @Override public int width() { return bid.optInt("width"); }

    @Override public int height() { return bid.optInt("height"); }

    public String position() { return bid.optString("position"); }

    @NonNull
    @Override
    public Collection<String> trackers(AdEvent event) {
        final List<String> urls = new ArrayList<>();
        final JSONObject trackers = bid.optJSONObject("trackers");
        // Example: CLICKED reads trackers.clicked.
        final JSONArray array = trackers != null ? trackers.optJSONArray(event.name().toLowerCase(Locale.ROOT)) : null;
        // With no trackers object or no matching array, the loop never runs and the result is
        // empty, never null.
        for (int i = 0; array != null && i < array.length(); i++) urls.add(array.optString(i));
        return urls;
    }

    public void companionAds(List<String> companionAds) { this.companionAds = companionAds; }
}
