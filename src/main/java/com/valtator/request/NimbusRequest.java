package com.valtator.request;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** What the auction is asked for: an ad of a type ("native", "static" or "video") and size. */
public class NimbusRequest {

    @NonNull public final String position;
    @NonNull public final String type;
    public final int width;
    public final int height;
    protected final List<String> companionAds = new ArrayList<>();

    public NimbusRequest(@NonNull String position, @NonNull String type, int width, int height) {
        this.position = position;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    /** The sizes, "WIDTHxHEIGHT", of companion ads that a video may show. */
    @NonNull
    public List<String> getCompanionAds() { return companionAds; }
}
