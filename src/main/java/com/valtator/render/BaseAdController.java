/*
 * Base for controllers that keeps the listener list, fans events and errors out to it, and tracks
 * exposure. dispatchAdEvent sets the state before notifying, so listeners already see READY or
 * DESTROYED. Once registered as the view's attach listener, it hooks layout and scroll callbacks
 * while the view is attached, and each callback recomputes exposure.
 */
package com.valtator.render;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.valtator.NimbusError;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/** Measures how much of the view is on screen while it is attached. */
abstract class BaseAdController extends AdController implements View.OnAttachStateChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {

    /**
     * Copy-on-write, so a listener can add or remove listeners during a dispatch without a
     * ConcurrentModificationException.
     */
    private final Collection<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public Collection<Listener> listeners() { return listeners; }

    protected void dispatchAdEvent(AdEvent event) {
        if (event == AdEvent.LOADED) state = AdState.READY;
        else if (event == AdEvent.DESTROYED) state = AdState.DESTROYED;
        for (Listener listener : listeners()) listener.onAdEvent(event);
    }

    protected void dispatchError(NimbusError error) {
        for (Listener listener : listeners()) listener.onError(error);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        view.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        view.getViewTreeObserver().removeOnScrollChangedListener(this);
        // A detached view shows nothing, so exposure drops to 0 at once instead of waiting for a
        // measure.
        exposure = 0;
    }

    @Override
    public void onGlobalLayout() { measure(); }

    @Override
    public void onScrollChanged() { measure(); }

    protected void measure() {
        final View view = getView();
        final Rect visible = new Rect();
        // The long cast keeps width times height from overflowing int; a null or zero-sized view
        // gives an area of 0, which forces exposure to 0.
        final long area = view != null ? (long) view.getWidth() * view.getHeight() : 0;
        // Example: a 300x250 view with a 300x125 part visible gives 100*37500/75000 = 50; an
        // unshown view, or one with no visible rect, gives 0.
        exposure = area > 0 && view.isShown() && view.getGlobalVisibleRect(visible) ? (int) (100L * visible.width() * visible.height() / area) : 0;
        // The rect is in global coordinates; subclasses in this package override the empty hook to
        // act on each new value.
        onMeasured(exposure, visible);
    }

    void onMeasured(int viewablePercentage, Rect clipRect) { }
}
