/*
 * Asks the auction over HTTP for an ad and shows inline ads that refresh. makeRequest does all its
 * network work on the shared background pool. It posts JSON of the request's position, type and
 * size to the endpoint that Nimbus.initialize stored, then hands the parsed bid or a NimbusError
 * to the listener through the main-thread handler. showAd builds an InlineAdController for the
 * container, tags the container with it, gives it to the listener, and only then starts it.
 */
package com.valtator;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.valtator.android.nimbus.R;
import com.valtator.internal.NimbusTaskManager;
import com.valtator.render.InlineAdController;
import com.valtator.render.Renderer;
import com.valtator.request.NimbusRequest;
import com.valtator.request.NimbusResponse;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class NimbusAdManager {

    public interface Listener extends Renderer.Listener, NimbusError.Listener {
        void onAdResponse(NimbusResponse nimbusResponse);
    }

    /** The response, or the error when the call fails or brings no bid, comes on the main thread. */
    public void makeRequest(@NonNull Context context, @NonNull final NimbusRequest request, @NonNull final Listener listener) {
        // The blocking connect, write and read all happen here, off the caller's thread; if
        // initialize never ran, the null endpoint fails inside this try and reaches the listener
        // as NETWORK_ERROR.
        NimbusTaskManager.getBackground().submit(() -> {
            try {
                final HttpURLConnection connection = (HttpURLConnection) new URL(Nimbus.sEndpoint).openConnection();
                // Turning on output makes HttpURLConnection send the body as a POST.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    // Example body: {"position":"home","type":"static","width":320,"height":50}.
                    out.write(new JSONObject().put("position", request.position).put("type", request.type)
                            .put("width", request.width).put("height", request.height).toString().getBytes("UTF-8"));
                }
                // A 204 means no bid; throwing here routes it through the same catch, so the
                // listener gets NO_BID instead of a failure to parse an empty body.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                    throw new NimbusError(NimbusError.ErrorType.NO_BID, "No bid for " + request.position, null);
                }
                try (InputStream in = connection.getInputStream()) {
                    // The \A delimiter makes the Scanner return the whole stream as one token; an
                    // empty body or bad JSON throws and becomes NETWORK_ERROR.
                    final NimbusResponse response = new NimbusResponse(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
                    NimbusTaskManager.getMain().post(() -> listener.onAdResponse(response));
                }
            }
            catch (Exception e) {
                // A NimbusError thrown above keeps its type; any other failure, such as a refused
                // connection, a non-2xx status from getInputStream, or a parse error, is wrapped
                // as NETWORK_ERROR with its cause.
                final NimbusError error = e instanceof NimbusError ? (NimbusError) e : new NimbusError(NimbusError.ErrorType.NETWORK_ERROR, "Error requesting an ad", e);
                NimbusTaskManager.getMain().post(() -> listener.onError(error));
            }
        });
    }

    /** Shows an ad in the container, replaced every refreshInterval seconds (at least 20). */
    public void showAd(@NonNull NimbusRequest request, int refreshInterval, @NonNull ViewGroup container, @NonNull Listener listener) {
        final InlineAdController controller = new InlineAdController(this, request, listener, container, refreshInterval);
        // Code that holds only the container can find its controller under this tag.
        container.setTag(R.id.nimbus_inline_controller, controller);
        // This runs before start, so the listener can subscribe to the controller before the first
        // request and its events.
        listener.onAdRendered(controller);
        controller.start();
    }
}
