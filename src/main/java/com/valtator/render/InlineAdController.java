/*
 * Keeps an inline ad slot refreshed by requesting bids through the manager and rendering each
 * response into a weakly held container, destroying the previous ad first. All decisions are made
 * in run, which callbacks, timers and view events post to the main handler. It checks in turn for
 * a stored error, a lost, detached or unfocused container, a pending response, and whether the
 * refresh interval has passed with the current ad exposed.
 */
package com.valtator.render;

import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.core.view.ViewCompat;

import com.valtator.Nimbus;
import com.valtator.NimbusAdManager;
import com.valtator.NimbusError;
import com.valtator.internal.NimbusTaskManager;
import com.valtator.request.NimbusRequest;
import com.valtator.request.NimbusResponse;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class InlineAdController extends BaseAdController
        implements AdController.Listener, NimbusAdManager.Listener, Runnable, ViewTreeObserver.OnPreDrawListener {

    /**
     * Weak so that this controller does not keep the view alive; run treats a cleared reference as
     * an error and destroys itself.
     */
    protected final WeakReference<ViewGroup> container;
    /**
     * Copied into each rendered controller's listeners, so they get its events directly.
     */
    protected final Collection<AdController.Listener> listeners;
    protected final NimbusAdManager manager;
    public final NimbusRequest request;
    protected final NimbusAdManager.Listener caller;
    protected final int refreshInterval;

    protected boolean updateOnExposure;
    protected AdController controller;

    protected NimbusResponse response;
    protected NimbusError error;
    protected int volume;

    protected long ts;

    public InlineAdController(@NonNull NimbusAdManager manager, @NonNull NimbusRequest request, @NonNull final NimbusAdManager.Listener caller, @NonNull ViewGroup view, int interval) {
        this.manager = manager;
        this.request = request;
        this.caller = caller;
        this.listeners = new CopyOnWriteArrayList<>();
        this.container = new WeakReference<>(view);
        if (interval < 20) Nimbus.log(Log.WARN, "Cannot set a refresh interval for less than 20 seconds; defaulting to 20 seconds");
        // Stored in milliseconds with a 20 second floor: 10 gives 20000, 45 gives 45000.
        this.refreshInterval = Math.max(interval, 20) * 1000;
        this.updateOnExposure = false;
        view.addOnAttachStateChangeListener(this);
        // An already attached view fires no attach event, so the callback is run here.
        if (ViewCompat.isAttachedToWindow(view)) onViewAttachedToWindow(view);
    }

    @Override public Collection<AdController.Listener> listeners() { return listeners; }

    @Nullable
    @Override
    public View getView() { return container.get(); }

    @Override
    public void setVolume(@IntRange(from = 0, to = 100) int volume) { this.volume = volume; }

    @Override
    public int getVolume() { return volume; }

    /**
     * Falls back to refreshInterval, in milliseconds, while nothing is rendered.
     */
    @Override
    public float getDuration() { return controller != null ? controller.getDuration() : refreshInterval; }

    @Override
    public void start() {
        started = true;
        if (controller != null) {
            controller.start();
            scheduleUpdate(this);
        }
        else {
            run();
        }
    }

    @Override
    public void stop() {
        NimbusTaskManager.getMain().removeCallbacks(this);
        started = false;
        if (controller != null) controller.stop();
    }

    @Override
    public void destroy() {
        NimbusTaskManager.getMain().removeCallbacks(this);
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
        final ViewGroup view = container.get();
        if (view != null) {
            view.setTag(com.valtator.android.nimbus.R.id.nimbus_inline_controller, null);
            view.removeOnAttachStateChangeListener(this);
        }
        container.clear();
        // Any run still queued returns early once this state is set.
        state = AdState.DESTROYED;
    }

    @Override
    public void onAdEvent(AdEvent event) {
        // An impression arriving more than one interval after ts restarts the timer; e.g. with
        // 30000 ms, an impression at ts+45000 moves ts to now and schedules the next run 30000 ms
        // later.
        if (event == AdEvent.IMPRESSION && SystemClock.uptimeMillis() - ts > refreshInterval) {
            ts = SystemClock.uptimeMillis();
            scheduleUpdate(this);
        }
    }

    @Override
    public void onAdRendered(AdController controller) {
        this.controller = controller;
        this.controller.listeners().add(this);
        this.controller.listeners().addAll(listeners);
        // The refresh interval is counted from the render.
        this.ts = SystemClock.uptimeMillis();
        scheduleUpdate(this);
    }

    /**
     * Error and response are only stored here; run acts on them on the main thread.
     */
    @Override
    public void onError(NimbusError error) { this.error = error; NimbusTaskManager.getMain().post(this); }

    @Override
    public void onAdResponse(NimbusResponse response) {
        this.response = response;
        NimbusTaskManager.getMain().post(this);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        super.onViewAttachedToWindow(view);
        NimbusTaskManager.getMain().post(this);
    }

    @Override
    public void run() {
        if (state == AdState.DESTROYED) return;

        if (error != null) {
            // Errors go to this controller's own listeners when any exist, otherwise to the
            // original caller.
            if (listeners.size() > 0) dispatchError(error);
            else caller.onError(error);
            error = null;
        }
        else if (container.get() == null) {
            dispatchError(new NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "ViewGroup not valid; did you forget to call destroy() on this AdController", null));
            destroy();
        }
        else if (!started || !ViewCompat.isAttachedToWindow(container.get())) {
            return;
        }
        else if (!container.get().hasWindowFocus()) {
            // Without window focus, the next pre-draw pass reposts run.
            container.get().getViewTreeObserver().addOnPreDrawListener(this);
        }
        else if (response != null) {
            caller.onAdResponse(response);
            // Companion ads from the request are attached before rendering; response is cleared
            // afterwards so the next run does not render it again.
            response.companionAds(request.getCompanionAds());
            if (controller != null) {
                controller.destroy();
                controller = null;
            }
            Renderer.loadAd(response, container.get(), this);
            response = null;
        }
        else if (SystemClock.uptimeMillis() - ts >= refreshInterval && (controller == null || exposure > 0)) {
            ts = SystemClock.uptimeMillis();
            Nimbus.log(Log.INFO, "Refreshing Nimbus ad for position: " + request.position);
            manager.makeRequest(container.get().getContext(), request, this);
        }
        else {
            updateOnExposure = true;
        }
    }

    @Override
    public boolean onPreDraw() {
        // Removed at once so each registration fires only one run; returning true lets the draw go
        // ahead.
        container.get().getViewTreeObserver().removeOnPreDrawListener(this);
        NimbusTaskManager.getMain().post(this);
        return true;
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        super.onViewDetachedFromWindow(view);
        container.get().getViewTreeObserver().removeOnPreDrawListener(this);
    }

    @Override
    void onMeasured(int viewablePercentage, Rect clipRect) {
        // One-shot: the flag is cleared before reposting, so only the first visible measurement
        // triggers run.
        if (updateOnExposure && viewablePercentage > 0) {
            updateOnExposure = false;
            NimbusTaskManager.getMain().post(this);
        }
    }

    // Posts the next run for when the refresh interval since the last update has elapsed
    protected static void scheduleUpdate(InlineAdController controller) {
        // The delay is the interval minus the time since ts, floored at 0: with 30000 ms and 12000
        // elapsed it waits 18000 ms, and with 35000 elapsed it runs at once.
        NimbusTaskManager.getMain().postDelayed(controller, Math.max(0, controller.refreshInterval - (SystemClock.uptimeMillis() - controller.ts)));
    }
}
