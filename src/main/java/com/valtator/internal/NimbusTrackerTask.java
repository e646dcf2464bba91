/*
 * Fires the ad's tracking URLs for one event as a Runnable, with one GET per URL; a failing URL is
 * logged as a warning and the remaining URLs still fire.
 */
package com.valtator.internal;

import android.util.Log;

import com.valtator.Nimbus;
import com.valtator.NimbusAd;
import com.valtator.render.AdEvent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NimbusTrackerTask implements Runnable {

    protected final NimbusAd ad;
    protected final AdEvent event;

    public NimbusTrackerTask(NimbusAd ad, AdEvent event) {
        this.ad = ad;
        this.event = event;
    }

    @Override
    public void run() {
        for (String url : ad.trackers(event)) {
            try {
                final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Asking for the response code is what sends the request; the body is never read.
                connection.getResponseCode();
                connection.disconnect();
            }
            catch (IOException e) {
                Nimbus.log(Log.WARN, "Error firing " + event + " tracker " + url);
            }
        }
    }
}
