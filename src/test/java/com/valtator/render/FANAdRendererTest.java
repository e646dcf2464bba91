/*
 * Tests the Audience Network renderers. The inline one is reached through Renderer.loadAd for
 * native and static bids, and the blocking one is taken from Renderer.BLOCKING for interstitial
 * and rewarded video. Bids are lenient JSON with network facebook and markup m. The tests drive
 * callbacks by casting the controller to the SDK's listener interfaces, and they count tracker
 * hits on the local auction.
 */
package com.valtator.render;

import static com.valtator.render.AdEvent.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.*;
import com.valtator.SdkTest;

import org.junit.Test;
import org.robolectric.*;

public class FANAdRendererTest extends SdkTest {

    final FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

    /**
     * Renders into the shared container with the test as listener, so onAdRendered subscribes it.
     */
    void inline(String bid) { Renderer.loadAd(bid("{network:facebook,markup:m," + bid + "}"), container, this); }

    static AdController renderBlocking(String type) {
        return Renderer.BLOCKING.get("facebook").render(bid("{network:facebook,markup:m,type:" + type + "}"),
                Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    void blocking(String type) {
        // Blocking renders skip onAdRendered, so the test subscribes itself by hand.
        onAdRendered(renderBlocking(type));
        await(() -> events.contains(LOADED));
    }

    @Test
    public void nativeAdShowsTheDefaultViewOrTheDelegates() {
        final View custom = new View(container.getContext());
        // The delegate builds the native view; setting null afterwards restores the default
        // NativeAdView.
        FANAdRenderer.setDelegate((parent, ad) -> custom);
        inline("type:native");
        await(() -> container.getChildCount() == 1);
        FANAdRenderer.setDelegate(null);
        inline("type:native");
        await(() -> container.getChildCount() == 2);
        // Both ads land in one container, so child 0 is the delegate's view and child 1 is the
        // default.
        assertSame(custom, container.getChildAt(0));
        assertTrue(container.getChildAt(1) instanceof NativeAdView);
        assertEquals(asList(LOADED, LOADED), events);
    }

    @Test
    public void staticAdShowsABannerSizedFromTheBid() {
        inline("type:static,width:300,height:250");
        await(() -> events.contains(LOADED));
        final View banner = container.getChildAt(0);
        assertTrue(banner instanceof AdView);
        // The banner's minimum size comes from the bid's width and height.
        assertEquals("300x250", banner.getMinimumWidth() + "x" + banner.getMinimumHeight());
    }

    @Test
    public void interstitialShowsOnceLoadedAndDismissingDestroysIt() {
        blocking("static");
        // The InlineAd is taken before dismissal so the test can check that it is unloaded
        // afterwards.
        final InterstitialAd ad = (InterstitialAd) ((FANAdController) controller).adViewBinder.ad;
        ((InterstitialAdListener) controller).onInterstitialDismissed(null);
        assertFalse(ad.isAdLoaded());
        assertEquals(asList(LOADED, DESTROYED), events);
    }

    @Test
    public void rewardedVideoCompletesAndClosingDestroysIt() {
        blocking("video");
        ((RewardedVideoAdListener) controller).onRewardedVideoCompleted();
        ((RewardedVideoAdListener) controller).onRewardedVideoClosed();
        assertEquals(asList(LOADED, COMPLETED, DESTROYED), events);
    }

    @Test
    public void clickAndImpressionFireTheirTrackers() {
        // The clicked and impression keys match the lower-case event names, and the URLs point at
        // the auction's /track/ paths, where hits are recorded.
        inline("type:native,trackers:{clicked:['" + server.url("/track/c") + "'],impression:['" + server.url("/track/i") + "']}");
        await(() -> events.contains(LOADED));
        ((AdListener) controller).onAdClicked(null);
        ((AdListener) controller).onLoggingImpression(null);
        // The hits arrive over HTTP, so await polls until both are recorded.
        await(() -> server.trackerHits.size() == 2);
        assertTrue(server.trackerHits.containsAll(asList("/track/c", "/track/i")));
        assertEquals(asList(LOADED, CLICKED, IMPRESSION), events);
    }

    @Test
    public void renderErrors() {
        // The blocking renderer gives null for a native bid.
        assertNull(renderBlocking("native"));
        // The inline video bid and the bid for an unknown network each give RENDERER_ERROR.
        inline("type:video");
        Renderer.loadAd(bid("{network:other,type:native}"), container, this);
        // Without markup the SDK fails to load.
        Renderer.loadAd(bid("{network:facebook,type:native}"), container, this);
        // Without markup the load fails with CONTROLLER_ERROR and destroys the controller.
        await(() -> events.contains(DESTROYED));
        controller.destroy();
        // The second destroy adds no second DESTROYED event.
        assertEquals(asList(DESTROYED), events);
        assertEquals("[RENDERER_ERROR, RENDERER_ERROR, CONTROLLER_ERROR]", asList(errors.get(0).errorType, errors.get(1).errorType, errors.get(2).errorType).toString());
    }
}
