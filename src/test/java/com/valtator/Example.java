/*
 * Runs one inline ad end to end against the local auction. It shows a 320x50 static request that
 * refreshes every 30 seconds, waits for LOADED, then prints the rendered view and the bid's
 * fields.
 */
package com.valtator;

import static com.valtator.render.AdEvent.LOADED;

import android.widget.FrameLayout;

import com.valtator.request.*;

import org.junit.Test;

/** SdkTest starts the stand-in auction and points Nimbus.initialize at it. */
public class Example extends SdkTest {

    @Test
    public void run() {
        final FrameLayout container = NimbusAdManagerTest.container();
        // The test is the listener, so SdkTest's lists record what comes back.
        new NimbusAdManager().showAd(new NimbusRequest("home", "static", 320, 50), 30, container, this);
        await(() -> events.contains(LOADED));
        final NimbusResponse bid = responses.get(0);
        System.out.println("Rendered " + container.getChildAt(0) + "\nBid: " + bid.network() + ", "
                + bid.type() + ", " + bid.position() + ", " + bid.width() + "x" + bid.height());
    }
}
