/*
 * Tests the daily caps on native ad shows and clicks. Each test stores a config through
 * AdTestKit.allow, then loads and shows the main page's ad and counts it through SPUtil. A further
 * load must then fail without asking for an ad id, unless a day-old load time has reset the
 * counts. AdLoader.requestedIds logs every id requested from the SDK, so comparing it shows
 * whether a load reached the SDK. events holds only the callbacks of the latest load.
 */
package com.ixvoro.free.vpn.proxy.ad;

import com.ixvoro.free.vpn.proxy.WithBackend;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ixvoro.free.vpn.proxy.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Daily show and click caps of native ads (config maxShow / maxClick), counted in SPUtil. */
@RunWith(RobolectricTestRunner.class)
public class AdCapTest extends WithBackend {
    /**
     * The main page has one id, so a second request would show up as a second "main-1" entry.
     */
    private static final String IDS = "{\"Mainpage\":[{\"pri\":1,\"id\":\"main-1\"}]}";

    private final List<String> events = new ArrayList<>();
    private FragmentActivity activity;

    @Test
    public void pastShowCapNoAdIsRequested() {
        // With maxShow 1, the single show in loadAndShow reaches the cap, so the next load fails
        // and the log still holds only the first request.
        allow("{\"maxClick\":5,\"maxShow\":1,\"adDelayMinutes\":0}");
        loadAndShow();
        load("failed");
        assertEquals(Collections.singletonList("main-1"), new ArrayList<>(AdLoader.requestedIds()));
    }

    @Test
    public void pastClickCapNoAdIsRequested() {
        allow("{\"maxClick\":1,\"maxShow\":5,\"adDelayMinutes\":0}");
        NativeAdView adView = loadAndShow();
        // A click on the headline counts as an ad click, and with maxClick 1 it reaches the cap.
        adView.getHeadlineView().performClick();
        assertEquals(1, SPUtil.Companion.getInstance(activity).getAdActiveClickCount());
        load("failed");
        assertEquals(Collections.singletonList("main-1"), new ArrayList<>(AdLoader.requestedIds()));
    }

    @Test
    public void countsResetOnNewDay() {
        allow("{\"maxClick\":1,\"maxShow\":1,\"adDelayMinutes\":0}");
        SPUtil sp = SPUtil.Companion.getInstance(activity);
        sp.setAdActiveShowCount(1);
        sp.setAdActiveClickCount(1);
        // The last load is set exactly 24 hours back, so this load counts as a new day: both
        // counts drop from 1 to 0 and the request goes out.
        sp.setLastNativeAdLoadTime(System.currentTimeMillis() - 24L * 3600 * 1000);
        load("loaded");
        assertEquals(Arrays.asList("main-1"), new ArrayList<>(AdLoader.requestedIds()));
        assertEquals(0, sp.getAdActiveShowCount());
        assertEquals(0, sp.getAdActiveClickCount());
        // Shown, so the next test finds no ad left in AdHelper's cache.
        AdHelper.INSTANCE.showNativeAd(new FrameLayout(activity), AdKey.PAGE_MAIN, null);
    }

    /**
     * Uses a fresh activity for each test, and clears the log after allow so that only this test's
     * requests count.
     */
    private void allow(String adc) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdTestKit.allow(activity, AdTestKit.config(adc, IDS));
        AdLoader.requestedIds().clear();
    }

    private NativeAdView loadAndShow() {
        load("loaded");
        FrameLayout container = new FrameLayout(activity);
        AdHelper.INSTANCE.showNativeAd(container, AdKey.PAGE_MAIN, null);
        assertEquals(1, SPUtil.Companion.getInstance(activity).getAdActiveShowCount());
        return (NativeAdView) container.getChildAt(0);
    }

    private void load(String expected) {
        // Cleared first so that a callback from an earlier load cannot end the wait.
        events.clear();
        AdHelper.INSTANCE.loadNativeAd(activity, AdKey.PAGE_MAIN, new AdLoadListener() {
            @Override
            public void onLoaded(NativeAd ad) {
                events.add("loaded");
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        });
        // Waits for the first callback of any kind, then checks that it was the expected one.
        AdTestKit.waitUntil(() -> !events.isEmpty());
        assertTrue(events.contains(expected));
    }
}
