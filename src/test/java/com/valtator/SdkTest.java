/*
 * Base for the Robolectric tests. Before each test it starts a new local auction and points the
 * SDK at it, and after each test it stops the server. As the listener for both requests and
 * controllers, it records responses, errors and ad events in arrival order. It subscribes itself
 * to every controller passed to onAdRendered. await runs the main looper, so results that
 * background threads post actually get delivered.
 */
package com.valtator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valtator.render.*;
import com.valtator.request.NimbusResponse;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import auction.AuctionServer;

/** Starts the stand-in auction and the SDK, and hears what they hand back. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest implements NimbusAdManager.Listener, AdController.Listener {

    protected final List<AdEvent> events = new ArrayList<>();
    protected final List<NimbusError> errors = new ArrayList<>();
    protected final List<NimbusResponse> responses = new ArrayList<>();
    protected AdController controller;
    protected AuctionServer server;

    @Before
    public void startSdk() throws Exception {
        server = new AuctionServer();
        // Runs before every test, which sets the endpoint to this server's port and installs the
        // components again.
        Nimbus.initialize(server.url("/auction"));
    }

    @After
    public void stopServer() { server.stop(); }

    /**
     * Keeps the latest controller and subscribes the test to it.
     */
    @Override public void onAdRendered(AdController controller) { (this.controller = controller).listeners().add(this); }

    @Override public void onAdEvent(AdEvent adEvent) { events.add(adEvent); }

    @Override public void onError(NimbusError error) { errors.add(error); }

    @Override public void onAdResponse(NimbusResponse response) { responses.add(response); }

    protected static NimbusResponse bid(String json) {
        // org.json also accepts lenient text such as {network:facebook}; bad JSON becomes an
        // AssertionError, so callers need no throws clause.
        try { return new NimbusResponse(new JSONObject(json)); } catch (JSONException e) { throw new AssertionError(e); }
    }

    /** Runs the main looper until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // At most 500 rounds of about 10 ms each, roughly five seconds, before the final assert
        // fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue(condition.getAsBoolean());
    }
}
