/*
 * An exception that carries an ErrorType, so listeners can tell a network failure or a missing bid
 * from a renderer or controller failure.
 */
package com.valtator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NimbusError extends Exception {

    public enum ErrorType { NETWORK_ERROR, NO_BID, RENDERER_ERROR, CONTROLLER_ERROR }

    public interface Listener {
        void onError(NimbusError error);
    }

    @NonNull public final ErrorType errorType;

    public NimbusError(@NonNull ErrorType errorType, String message, @Nullable Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
    }
}
