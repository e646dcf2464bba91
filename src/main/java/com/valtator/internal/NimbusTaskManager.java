/*
 * Holds the SDK's shared executors: a cached thread pool for blocking work such as ad requests,
 * and a handler that posts to the main looper.
 */
package com.valtator.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NimbusTaskManager {

    static final ExecutorService sBackground = Executors.newCachedThreadPool();
    // One handler, so removeCallbacks finds what was posted through it.
    static final Handler sMain = new Handler(Looper.getMainLooper());

    public static ExecutorService getBackground() { return sBackground; }

    public static Handler getMain() { return sMain; }
}
