/*
 * Tests NimbusAdManager on Robolectric against the local auction: the success, no-bid and
 * network-failure paths of makeRequest, and the refresh cycle of showAd. The main looper's clock
 * only moves when the test advances it, while real background threads make the HTTP calls. The
 * helpers therefore both advance the looper and sleep briefly in real time.
 */
package com.valtator;

import static com.valtator.NimbusError.ErrorType.*;
import static com.valtator.render.AdEvent.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.valtator.android.nimbus.R;
import com.valtator.request.*;

import org.junit.Test;
import org.robolectric.*;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

public class NimbusAdManagerTest extends SdkTest {

    final NimbusAdManager manager = new NimbusAdManager();

    /** Moves the clock on, and lets a request in flight come back. */
    static void idle(int seconds) {
        // Runs the main-looper tasks that fall due within the given seconds, which includes any
        // scheduled refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        // Sleeps 200 ms of real time so a request that a refresh started on a background thread
        // can finish and post its result.
        LockSupport.parkNanos(200_000_000);
        // Delivers whatever that request posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void request(String type) { manager.makeRequest(RuntimeEnvironment.getApplication(), new NimbusRequest("home", type, 300, 250), this); }

    /** An attached, focused container, with the clock past the first interval from boot. */
    static FrameLayout container() {
        // Focus and a set-up activity make the container attached and shown, as exposure and
        // visibility checks need.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        idle(30);
        return container;
    }

    @Test
    public void makeRequestHandsBackTheBidOrAnError() {
        request("static");
        await(() -> responses.size() == 1);
        final NimbusResponse bid = responses.get(0);
        assertEquals("home static 300x250 facebook", bid.position() + " " + bid.type() + " " + bid.width() + "x" + bid.height() + " " + bid.network());
        // The auction does not bid on "audio", so it answers 204 and the listener gets NO_BID.
        request("audio");
        await(() -> errors.size() == 1);
        // With the server down the connection fails, which gives NETWORK_ERROR.
        server.stop();
        request("static");
        await(() -> errors.size() == 2);
        assertEquals(asList(NO_BID, NETWORK_ERROR), asList(errors.get(0).errorType, errors.get(1).errorType));
    }

    @Test
    public void showAdRefreshesEachIntervalWhileStarted() {
        final FrameLayout container = container();
        // Under 20 seconds, the interval is raised to 20.
        manager.showAd(new NimbusRequest("home", "native", 0, 0), 5, container, this);
        // The controller handed to onAdRendered is the same one tagged on the container.
        assertSame(controller, container.getTag(R.id.nimbus_inline_controller));
        await(() -> events.contains(LOADED));
        // 19 seconds after the load is still inside the 20-second minimum, so no second request
        // has gone out.
        idle(19);
        assertEquals(1, responses.size());
        // At 20 seconds the refresh destroys the old ad and loads the new one into the same
        // container, which leaves one child.
        idle(1);
        await(() -> events.size() == 3);
        assertEquals(asList(LOADED, DESTROYED, LOADED), events);
        assertEquals(1, container.getChildCount());
        // Once stopped, 40 more seconds bring no request: responses stays at 2, the first ad and
        // the one refresh.
        controller.stop();
        idle(40);
        assertEquals(2, responses.size());
        // A fresh listener replaces the test, so the errors that follow are counted apart from the
        // earlier ones.
        final SdkTest listener = new NimbusAdManagerTest();
        controller.listeners().remove(this);
        controller.listeners().add(listener);
        server.stop();
        // Starting again with the server down makes a request without the clock moving, and it
        // fails.
        controller.start();
        await(() -> listener.errors.size() == 1);
        controller.start();
        // After destroy, the pending start, a response that arrives late and 40 more seconds still
        // leave the listener with only its one error.
        controller.destroy();
        ((NimbusAdManager.Listener) controller).onAdResponse(responses.get(0)); // came in flight
        idle(40);
        assertEquals(1, listener.errors.size());
        assertEquals(NETWORK_ERROR, listener.errors.get(0).errorType);
        // Destroying removes the controller from the container's tag.
        assertNull(container.getTag(R.id.nimbus_inline_controller));
    }
}
