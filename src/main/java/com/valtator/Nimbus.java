package com.valtator;

import android.util.Log;

import androidx.annotation.NonNull;

import com.valtator.internal.Component;

import java.util.ServiceLoader;

/** The SDK's start installs each Component in META-INF/services, so the app names none. */
public final class Nimbus {

    static volatile String sEndpoint;

    /** @param endpoint the auction's URL, which NimbusAdManager posts requests to */
    public static void initialize(@NonNull String endpoint) {
        sEndpoint = endpoint;
        for (Component component : ServiceLoader.load(Component.class, Component.class.getClassLoader())) {
            component.install();
        }
    }

    public static void log(int priority, String message) {
        Log.println(priority, "Nimbus", message);
    }
}
