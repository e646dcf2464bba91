package com.valtator.render;

import android.view.View;

import androidx.annotation.Nullable;

import com.valtator.NimbusError;

import java.util.Collection;

public abstract class AdController {

    public interface Listener extends NimbusError.Listener {
        void onAdEvent(AdEvent adEvent);
    }

    protected boolean started;
    protected AdState state = AdState.LOADING;
    /** The percent of the view that is on screen. */
    protected int exposure;

    public abstract Collection<Listener> listeners();

    @Nullable
    public abstract View getView();

    public abstract void destroy();

    public void start() { started = true; }

    public void stop() { started = false; }

    public void setVolume(int volume) { }

    public int getVolume() { return 0; }

    /** The ad's duration in milliseconds; 0 when it has none. */
    public float getDuration() { return 0; }
}
