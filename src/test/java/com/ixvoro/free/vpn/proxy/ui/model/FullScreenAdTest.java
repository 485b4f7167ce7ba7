/*
 * Checks how FullAdViewModel loads and shows full-screen ads for the Splash2 page through
 * AdTestKit. load starts a fresh Host and installs an ad configuration made from ADC and a given
 * Splash2 list. It then creates the model from the injector's splash factory and records every
 * AdShowState into states until LOADED. The tests show an interstitial through to DISMISSED, hold
 * back a show until the minimum time since loading has passed, and show a native ad with a skip
 * countdown, both normally and when the Host is recreated.
 */
package com.ixvoro.free.vpn.proxy.ui.model;

import com.ixvoro.free.vpn.proxy.WithBackend;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.ad.AdKey;
import com.ixvoro.free.vpn.proxy.ad.AdTestKit;
import com.ixvoro.free.vpn.proxy.admob.AdShowState;
import com.ixvoro.free.vpn.proxy.ui.model.factory.DefaultViewModelProviderKt;
import com.ixvoro.free.vpn.proxy.util.SPUtil;
import com.ui.AdSkipView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Full-screen ads of the splash slot (Splash2) through FullAdViewModel on the ad stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenAdTest extends WithBackend {
    /**
     * conWait of 1 is the one-second skip wait that the native tests step past with 1500 ms.
     */
    private static final String ADC = "{\"conWait\":1,\"adDelayMinutes\":0}";

    /**
     * Every state the model emits, in order; last reads the newest one.
     */
    private final List<AdShowState> states = new ArrayList<>();
    private ActivityController<Host> controller;
    private FragmentActivity activity;
    private FullAdViewModel model;

    @Test
    public void interstitialStatesReachDismissedAfterShow() {
        // The first id by priority fails on the stand-in (empty unit id); the next one is tried and loads.
        load("{\"pri\":2,\"type\":\"inter\",\"id\":\"\"},{\"pri\":1,\"type\":\"inter\",\"id\":\"splash2-inter\"}");
        // The model holds the second entry, the one that loaded.
        assertEquals("splash2-inter", model.getFullScreenAd(AdKey.PAGE_SPLASH2, false).getId());
        // An interstitial is given -1 where a native ad is given a container id.
        model.showFullScreenAd(activity, -1);
        AdTestKit.waitUntil(() -> last() == AdShowState.DISMISSED);
        // After dismissal the ad is no longer ready, and a dismissal time above zero is stored.
        assertFalse(model.isAdReady());
        assertTrue(SPUtil.Companion.getInstance(activity).getLastFullAdDismissed() > 0);
    }

    @Test
    public void adWaitsForTheMinimumTimeSinceItsLoadBegan() {
        // Moves the looper clock 5 s forward before loading, so the wait counts from the start of
        // the load and not from clock zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        load("{\"pri\":1,\"type\":\"inter\",\"id\":\"splash2-inter\"}");
        List<String> shown = new ArrayList<>();
        model.checkStateBeforeShowAd(() -> {
            shown.add("ad");
            // The callback is a Kotlin function, so from Java it has to return Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        // Draining the looper without moving time leaves the show waiting.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not before 3 s", shown.isEmpty());
        // Three more seconds on the clock run the held callback exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("ad"), shown);
    }

    @Test
    public void nativeShownWithSkipCountdownThenDismissed() {
        load("{\"pri\":1,\"type\":\"native\",\"id\":\"splash2-native\"}");
        model.showFullScreenAd(activity, R.id.ad_container);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling once is enough for a native ad to reach SHOWED.
        assertEquals(AdShowState.SHOWED, last());
        assertEquals("Test Ad", ((TextView) activity.findViewById(R.id.native_ad_title)).getText().toString());
        AdSkipView skip = activity.findViewById(R.id.skipView);
        assertFalse(skip.getCanSkip());
        // conWait 1 s: then the skip button takes clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(skip.getCanSkip());
        // performClick returns true only when a click listener handled the tap.
        assertTrue(skip.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdShowState.DISMISSED, last());
        // Dismissal removes the ad fragment from its container.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.ad_container));
    }

    @Test
    public void nativeStaysShownAndSkippableWhenTheScreenIsRecreated() {
        load("{\"pri\":1,\"type\":\"native\",\"id\":\"splash2-native\"}");
        model.showFullScreenAd(activity, R.id.ad_container);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate returns a new Host, so activity is replaced and later lookups go to the new
        // instance.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The ad's title shows in the new Host's container, so the native ad was restored there.
        assertEquals("Test Ad", ((TextView) activity.findViewById(R.id.native_ad_title)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(activity.findViewById(R.id.skipView).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AdShowState.DISMISSED, last());
    }

    /** A host whose ad container is there again when it is recreated, as the splash screen's is. */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The container gets the same id on every creation, so a fragment restored after
            // recreation finds it.
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.ad_container);
            setContentView(container);
        }
    }

    private void load(String ids) {
        // Each test gets its own Host, configuration and model.
        controller = Robolectric.buildActivity(Host.class).setup();
        activity = controller.get();
        AdTestKit.allow(activity, AdTestKit.config(ADC,
                "{\"Splash2\":[" + ids + "]}"));
        // The model is scoped to this Host through the injector's splash factory for the Splash2
        // page.
        model = new ViewModelProvider(activity, DefaultViewModelProviderKt.getInjector()
                .provideSplashViewModelFactory(activity, AdKey.PAGE_SPLASH2)).get(FullAdViewModel.class);
        // observeForever has no lifecycle owner, so states keeps collecting across recreation; the
        // observer is never removed.
        model.loadFullScreenAd().observeForever(states::add);
        AdTestKit.waitUntil(() -> last() == AdShowState.LOADED);
        assertTrue(model.isAdReady());
    }

    private AdShowState last() {
        // Null before any state has been emitted.
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }
}
