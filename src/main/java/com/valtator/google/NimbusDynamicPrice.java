package com.valtator.google;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.valtator.NimbusAd;
import com.valtator.request.NimbusResponse;

import org.json.JSONException;
import org.json.JSONObject;

/** The app puts the winning bid's JSON in the custom event extras under BID. */
public final class NimbusDynamicPrice {

    public static final String BID = "nimbus_bid";

    /** @return the bid in the extras, or null */
    @Nullable
    public static NimbusAd getBid(@Nullable Bundle customEventExtras) {
        final String bid = customEventExtras != null ? customEventExtras.getString(BID) : null;
        if (bid == null) return null;
        try {
            return new NimbusResponse(new JSONObject(bid));
        }
        catch (JSONException e) {
            return null;
        }
    }
}
