package com.valtator.render;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.valtator.NimbusAd;
import com.valtator.NimbusError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Renderers are kept by the network whose ads they render. */
public interface Renderer {

    Map<String, Renderer> INLINE = new ConcurrentHashMap<>();
    Map<String, Blocking> BLOCKING = new ConcurrentHashMap<>();

    interface Listener {
        /** Called with the ad's controller before it loads, so listeners can be added. */
        void onAdRendered(AdController controller);
    }

    interface Blocking {
        /** @return the controller, or null when the ad cannot be rendered */
        @Nullable
        AdController render(@NonNull NimbusAd ad, @NonNull FragmentActivity activity);
    }

    <T extends Listener & NimbusError.Listener> void render(@NonNull NimbusAd ad, @NonNull ViewGroup container, @NonNull T listener);

    static <T extends Listener & NimbusError.Listener> void loadAd(@NonNull NimbusAd ad, @NonNull ViewGroup container, @NonNull T listener) {
        final Renderer renderer = INLINE.get(ad.network());
        if (renderer != null) renderer.render(ad, container, listener);
        else listener.onError(new NimbusError(NimbusError.ErrorType.RENDERER_ERROR, "No renderer installed for " + ad.network(), null));
    }
}
