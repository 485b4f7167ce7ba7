/*
 * Builds ConnReportActivity from the exact intent produced by ConnReportActivity.Companion.launch,
 * captured from a plain caller activity. The tests check the title, the timer, the IP, region and
 * traffic fields, and what each tap starts. The connection start time is set in SPUtil beforehand
 * on the elapsed-realtime clock. Robolectric's looper time is then advanced to see whether the
 * displayed duration ticks or stays fixed. tearDown destroys any activity still held and resets
 * stored preferences, so start times do not leak between tests.
 */
package com.ixvoro.free.vpn.proxy.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.Singletons;
import com.ixvoro.free.vpn.proxy.util.SPUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Connection report (ConnReportActivity): the connected and the disconnected report. */
@RunWith(RobolectricTestRunner.class)
public class ConnReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ConnReportActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // Runs the rest of the lifecycle so the activity's timer stops before the next test.
            controller.pause().stop().destroy();
        }
        // Clears stored preferences, including the connection start time each test sets.
        Singletons.resetPrefs();
    }

    @Test
    public void connectedReportShowsTitleLiveTimerIpRegionAndOpensIpInfo() {
        // Connected 1 h 2 min 5 s ago, on the elapsed-realtime clock the app stores.
        SPUtil.Companion.getInstance(app).setStartConnectTime(SystemClock.elapsedRealtime() - 3_725_000L);
        ConnReportActivity screen = open(ConnReportActivity.TYPE_CONNECT_SUCCESS, "Germany", "Frankfurt 1", "DE", "203.0.113.9");

        assertEquals(app.getString(R.string.connect_report_success), screen.getSupportActionBar().getTitle());
        assertEquals("01:02:05", text(screen, R.id.tv_connect_time));
        assertEquals("203.0.113.9", text(screen, R.id.tv_server_ip));
        assertEquals("Germany", text(screen, R.id.tv_country_name));
        assertNotNull("flag", ((ImageView) screen.findViewById(R.id.ivCurrentCountryFlag)).getDrawable());
        // Advancing the paused main looper by one second also moves the clock, so a running timer
        // reads "01:02:06".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:02:06", text(screen, R.id.tv_connect_time));

        screen.findViewById(R.id.ipInfoLayout).performClick();
        assertEquals(IpInfoActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Destroyed without finishing, as when recreated: the timer stops.
        controller.pause().stop().destroy();
        // Cleared so tearDown does not run the lifecycle a second time on a destroyed activity.
        controller = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Read after the timer's last chance to tick; three more seconds must leave it unchanged.
        String stopped = text(screen, R.id.tv_connect_time);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(stopped, text(screen, R.id.tv_connect_time));
    }

    @Test
    public void connectedReportWithEmptyIpStillOpens() {
        // Null region, server, country and IP must still open the screen, with the IP shown as an
        // empty string.
        ConnReportActivity screen = open(ConnReportActivity.TYPE_CONNECT_SUCCESS, null, null, null, null);

        assertEquals(app.getString(R.string.connect_report_success), screen.getSupportActionBar().getTitle());
        assertEquals("", text(screen, R.id.tv_server_ip));
    }

    @Test
    public void disconnectedReportShowsDurationAndTotals() {
        SPUtil sp = SPUtil.Companion.getInstance(app);
        // 65,000 ms is 1 minute 5 seconds, so the report shows "00:01:05".
        sp.setStartConnectTime(SystemClock.elapsedRealtime() - 65_000L);
        Intent intent = launched(ConnReportActivity.TYPE_DISCONNECT, "Germany", "Frankfurt 1", "DE", "203.0.113.9");
        // Traffic totals travel as preformatted strings and are shown verbatim.
        intent.putExtra("downloaded", "5.0 MB").putExtra("uploaded", "2.0 KB");
        ConnReportActivity screen = start(intent);

        assertEquals(app.getString(R.string.connect_report_disconnect), screen.getSupportActionBar().getTitle());
        assertEquals("00:01:05", text(screen, R.id.tv_connect_time));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_disconnect).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_connect).getVisibility());
        assertEquals("5.0 MB", text(screen, R.id.tv_data_download));
        assertEquals("2.0 KB", text(screen, R.id.tv_data_upload));
        // Opening the disconnect report resets the stored start time to 0.
        assertEquals(0L, sp.getStartConnectTime());
        // A fixed value: no timer runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:01:05", text(screen, R.id.tv_connect_time));
    }

    @Test
    public void rateCardRoutesByStarsAndShareOpensChooser() {
        ConnReportActivity screen = open(ConnReportActivity.TYPE_CONNECT_SUCCESS, "Germany", "Frankfurt 1", "DE", "203.0.113.9");
        RatingBar stars = screen.findViewById(R.id.rate_bar);

        // Three stars start a send intent addressed to the feedback mailbox.
        stars.setRating(3f);
        Intent mail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Five stars open the store detail page, its URL formatted from the package name.
        stars.setRating(5f);
        assertEquals(String.format(app.getString(R.string.google_play_detail), app.getPackageName()),
                shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.btnShare).performClick();
        // Share opens a chooser instead of a fixed target app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).getNextStartedActivity().getAction());
    }

    private ConnReportActivity open(int type, String region, String server, String country, String ip) {
        return start(launched(type, region, server, country, ip));
    }

    /** The intent ConnReportActivity.launch starts (from an activity, as the main screen calls it). */
    private Intent launched(int type, String region, String server, String country, String ip) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ConnReportActivity.Companion.launch(caller, type, region, server, country, ip);
        // Pops the intent launch asked for without starting it, so the test can start it itself.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(ConnReportActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private ConnReportActivity start(Intent intent) {
        controller = Robolectric.buildActivity(ConnReportActivity.class, intent).setup();
        // Runs tasks posted during setup so views are filled before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String text(ConnReportActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
