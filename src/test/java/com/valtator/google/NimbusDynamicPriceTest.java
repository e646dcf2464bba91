/*
 * Tests the Google custom-event adapters with a bid passed in the extras. Each Google listener is
 * a dynamic proxy that writes every method name, then its arguments, into heard, so the assertions
 * compare one flat sequence. The banner runs with no bid and then with static and native bids. The
 * interstitial is requested without a bid and then with one, and only then shown.
 */
package com.valtator.google;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.*;
import com.google.android.gms.ads.mediation.customevent.*;
import com.valtator.SdkTest;

import org.junit.Test;
import org.robolectric.*;

import java.lang.reflect.Proxy;
import java.util.*;

public class NimbusDynamicPriceTest extends SdkTest {

    final List<Object> heard = new ArrayList<>();

    /** The host's listener: records what it hears. */
    <T> T host(Class<T> type) {
        // Returning null suits the listener methods, which are void.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            heard.add(method.getName());
            if (args != null) heard.addAll(asList(args));
            return null;
        }));
    }

    static Bundle extras(String type) {
        final Bundle extras = new Bundle();
        // Lenient JSON that org.json reads without quotes; a null type leaves the extras with no
        // bid.
        if (type != null) extras.putString(NimbusDynamicPrice.BID, "{network:facebook,markup:m,width:320,height:50,type:" + type + "}");
        return extras;
    }

    @Test
    public void bannerShowsTheViewHoldingTheAdAndForwardsClicks() {
        for (String type : asList(null, "static", "native")) {
            final NimbusDynamicPriceBanner banner = new NimbusDynamicPriceBanner();
            banner.requestBannerAd(RuntimeEnvironment.getApplication(), host(CustomEventBannerListener.class), null, null, null, extras(type));
            // With no bid there is no controller, and the proxy hears onAdFailedToLoad with code
            // 0, which stays at the head of heard.
            if (type == null) assertNull(banner.controller);
            else {
                await(() -> heard.contains("onAdLoaded"));
                ((AdListener) banner.controller).onAdClicked(null);
                // Index 3 is the argument of onAdLoaded: the container holding the controller's
                // view, not the view itself.
                assertSame(banner.controller.getView(), ((ViewGroup) heard.get(3)).getChildAt(0));
                assertEquals(asList("onAdFailedToLoad", 0, "onAdLoaded", heard.get(3), "onAdClicked"), heard);
                // Clearing indices 2 to 4 leaves only the no-bid entries, so the next type expects
                // the same five.
                heard.subList(2, 5).clear();
            }
        }
    }

    @Test
    public void interstitialShowsOnTheActivityAndCloses() {
        final NimbusDynamicPriceInterstitial interstitial = new NimbusDynamicPriceInterstitial();
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        for (String type : asList(null, "static")) {
            // The first request has no bid and fails with 0; the second carries the static bid and
            // loads, and that later bid is the one shown.
            interstitial.requestInterstitialAd(activity, host(CustomEventInterstitialListener.class), null, null, extras(type));
        }
        interstitial.showInterstitial();
        await(() -> heard.contains("onAdOpened"));
        ((AdListener) interstitial.controller).onAdClicked(null);
        ((InterstitialAdListener) interstitial.controller).onInterstitialDismissed(null);
        assertEquals(asList("onAdFailedToLoad", 0, "onAdLoaded", "onAdOpened", "onAdClicked", "onAdClosed"), heard);
    }
}
