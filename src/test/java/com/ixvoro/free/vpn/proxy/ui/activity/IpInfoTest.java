/*
 * Starts IpInfoActivity and, with real sleeps plus looper advances, waits until the IP field shows
 * an expected text. It then checks which requests BackendServer recorded and what the location
 * fields and the map view received. BackendServer.failPath forces the fallback chain: failing
 * "/json" breaks both the GET and the POST source, and failing "/a/ll" as well leaves only the
 * failure text. tearDown destroys the activity and resets the server, so failed paths never carry
 * into the next test.
 */
package com.ixvoro.free.vpn.proxy.ui.activity;

import com.ixvoro.free.vpn.proxy.WithBackend;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;
import com.ixvoro.free.vpn.proxy.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * IP info (IpInfoActivity): the look-up chain (GET /json, then POST /json, then GET /a/ll) served
 * by the backend stand-in, each tried only when the one before fails.
 */
@RunWith(RobolectricTestRunner.class)
public class IpInfoTest extends WithBackend {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<IpInfoActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Failed paths and recorded requests live on the server, so they are cleared after each
        // test.
        BackendServer.reset();
    }

    @Test
    public void firstSourceFillsIpLocationFlagAndMap() throws Exception {
        IpInfoActivity screen = startAndWaitFor("203.0.113.10");

        // Only the first source is asked when it answers.
        assertEquals(Arrays.asList("GET /json"), BackendServer.requests());
        assertEquals("Frankfurt", text(screen, R.id.tv_city));
        assertEquals("Hesse", text(screen, R.id.tv_region));
        assertEquals("DE", text(screen, R.id.tv_country));
        assertEquals("60311", text(screen, R.id.tv_postal));
        assertEquals("50.1109", text(screen, R.id.tv_lat));
        assertEquals("8.6821", text(screen, R.id.tv_lng));
        assertNotNull("flag", ((ImageView) screen.findViewById(R.id.iv_country_flag)).getDrawable());
        // The map URL is formatted from float latitude and longitude, so the expected value uses
        // the same float arguments.
        assertEquals(String.format(app.getString(R.string.google_map_url), 50.1109f, 8.6821f),
                shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void failingSourcesFallBackInOrder() throws Exception {
        // Failing "/json" breaks both the first and the second source at once.
        BackendServer.failPath("/json"); // the first and the second source
        IpInfoActivity screen = startAndWaitFor("203.0.113.10");

        assertEquals(Arrays.asList("GET /json", "POST /json", "GET /a/ll"), BackendServer.requests());
        // The last source's answer: its region code and, in the postal field, its time zone.
        assertEquals("HE", text(screen, R.id.tv_region));
        assertEquals("Europe/Berlin", text(screen, R.id.tv_postal));
        assertEquals(String.format(app.getString(R.string.google_map_url), 50.1109f, 8.6821f),
                shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void allSourcesFailingShowsFailureText() throws Exception {
        BackendServer.failPath("/json");
        BackendServer.failPath("/a/ll");
        // With every source failing, the failure text takes the place of the IP, so the wait looks
        // for that text.
        IpInfoActivity screen = startAndWaitFor(app.getString(R.string.ip_info_failed));

        // Two "/json" attempts plus the "/a/ll" attempt make three requests.
        assertEquals(3, BackendServer.requests().size());
        assertEquals(app.getString(R.string.ip_info_failed), text(screen, R.id.tv_city));
    }

    /** Starts the screen and runs the looper (real time for the requests, at most 10 s) until the IP shows. */
    private IpInfoActivity startAndWaitFor(String ip) throws InterruptedException {
        controller = Robolectric.buildActivity(IpInfoActivity.class).setup();
        IpInfoActivity screen = controller.get();
        // The real-time deadline bounds the wait at ten seconds even if the looper never updates
        // the field.
        long end = System.currentTimeMillis() + 10_000;
        while (!ip.equals(text(screen, R.id.tv_ip)) && System.currentTimeMillis() < end) {
            // Real sleep lets the HTTP threads progress; idleFor then delivers their posted
            // results on the main looper.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(ip, text(screen, R.id.tv_ip));
        return screen;
    }

    private static String text(IpInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
