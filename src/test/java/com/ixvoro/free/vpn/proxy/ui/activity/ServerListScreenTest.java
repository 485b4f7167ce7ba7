/*
 * Tests the server list screen against servers from BackendServer through the WithBackend set-up.
 * setUp turns automatic choice off and fixes the protocol to IKEV2 before any screen starts.
 * loadServers fetches and caches that protocol's list in SPUtil before a screen reads it. start
 * builds each activity and keeps its controller for tearDown, and waitFor runs the main looper
 * while worker threads do their work. The tests cover the grouped regions with latency and the
 * fastest server picked and saved, a zero latency never counting as fastest, the dialog that
 * refresh shows while connected, and a chosen server that MainActivity then connects to.
 */
package com.ixvoro.free.vpn.proxy.ui.activity;

import com.ixvoro.free.vpn.proxy.WithBackend;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.connect.ConnectManager;
import com.ixvoro.free.vpn.proxy.connect.ConnectStatus;
import com.ixvoro.free.vpn.proxy.connect.ServersRepository;
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean;
import com.ixvoro.free.vpn.proxy.connect.bean.RegionBean;
import com.ixvoro.free.vpn.proxy.connect.bean.ServerDataBean;
import com.ixvoro.free.vpn.proxy.util.SPUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Server list screen (ServerActivity with ServerViewModel and ServerAdapter) on the backend
 * stand-in's IKEv2 servers: the list, refresh while connected, and a choice the main screen
 * connects to.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerListScreenTest extends WithBackend {
    /**
     * The protocol code passed to SPUtil and ServersRepository, both to save and to read the
     * server list.
     */
    private static final int IKEV2 = 1;

    private Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SPUtil sp = SPUtil.Companion.getInstance(app);
        // Set before any screen starts, so every test works with the list cached for IKEV2.
        sp.setAuto(false);
        sp.setProtocol(IKEV2);
    }

    @After
    public void tearDown() throws Exception {
        // Disconnects and drains the looper before the screens are destroyed, so work posted by
        // the disconnect runs while they exist.
        ConnectManager.INSTANCE.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // ConnectStatus is shared across tests, so it is put back to getting-server for the next
        // test.
        ConnectStatus.Companion.setStatus(ConnectStatus.STATE_GETTING_SERVER);
        BackendServer.reset();
    }

    @Test
    public void listShowsStandInRegionsWithLatencyAndFastestSelected() throws Exception {
        // Loading the servers first gives the screen its data on its first layout.
        ServerDataBean data = loadServers();
        ServerActivity screen = start(ServerActivity.class, new Intent(app, ServerActivity.class));
        ExpandableListView list = screen.findViewById(R.id.list_view);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();

        // The three free regions, then the VIP one.
        assertEquals(4, adapter.getGroupCount());
        // Group views are built straight from the adapter with no view to reuse, whatever the list
        // itself has laid out.
        View us = adapter.getGroupView(0, false, null, list);
        // A group header is the region name followed by its server count in parentheses, here 2.
        assertEquals("United States (2)", text(us, R.id.item_group_name));
        // With its radio button gone, the row still lays the name out between flag and arrow.
        us.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        us.layout(0, 0, us.getMeasuredWidth(), us.getMeasuredHeight());
        assertTrue(us.findViewById(R.id.item_group_name).getWidth() > 0);
        // Group 3, the last one, is the VIP region with one server.
        assertEquals("United Kingdom (1)", text(adapter.getGroupView(3, false, null, list), R.id.item_group_name));

        // Germany (Frankfurt) is the fastest: with nothing saved it is chosen, saved, opened and marked.
        int de = 1;
        assertEquals("Germany", data.getGroups().get(de).getRegion_name());
        assertTrue(list.isGroupExpanded(de));
        ServerBean saved = SPUtil.Companion.getInstance(app).getCurrentServer();
        // Nothing was saved before, so the fastest server chosen by the screen is the one stored.
        assertEquals("127.0.0.4", saved.getIp());
        View frankfurt = adapter.getChildView(de, 0, false, null, list);
        // Only the saved server's radio button is selected, and the next server in the same region
        // is not.
        assertTrue(frankfurt.findViewById(R.id.item_radio_button).isSelected());
        assertFalse(adapter.getChildView(de, 1, false, null, list).findViewById(R.id.item_radio_button).isSelected());
        String latency = data.getGroups().get(de).getServers().get(0).getServerLatency();
        // The ping text is the server's latency followed by " ms".
        assertEquals(latency + " ms", text(frankfurt, R.id.item_ping_time));
    }

    @Test
    public void failedLatencyIsNotPickedAsFastest() throws Exception {
        ServerDataBean data = loadServers();
        RegionBean germany = data.getNormalRegionData().get(1);
        // The region and every server in it get a latency of "0", and the changed data is saved
        // back for the screen to read.
        germany.setLatency("0");
        germany.getServers().forEach(server -> server.setServerLatency("0"));
        SPUtil.Companion.getInstance(app).setServerConfig(data);
        start(ServerActivity.class, new Intent(app, ServerActivity.class));

        // With Germany's zero latencies excluded, the pick lands in another region and on a server
        // other than Frankfurt.
        assertNotEquals("Germany", SPUtil.Companion.getInstance(app).getCurrentRegion().getRegion_name());
        assertNotEquals("127.0.0.4", SPUtil.Companion.getInstance(app).getCurrentServer().getIp());
    }

    @Test
    public void refreshWhileConnectedAsksFirstAndCancelStopsSpinner() throws Exception {
        loadServers();
        ServerActivity screen = start(ServerActivity.class, new Intent(app, ServerActivity.class));
        // Set to connected only after the screen has started, and the backend is reset so the
        // later check sees only requests made after this point.
        ConnectStatus.Companion.setStatus(ConnectStatus.STATE_CONNECTED);
        BackendServer.reset();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        // The spinner is set by hand, as a pull would set it.
        swipe.setRefreshing(true); // the spinner a pull starts

        // While connected, the refresh menu item shows a confirm dialog rather than reloading.
        shadowOf(screen).clickMenuItem(R.id.refresh);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("asks before disconnecting", dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.disconnect_refresh_msg),
                ((TextView) dialog.findViewById(R.id.tv_dialog_sub_title)).getText().toString());

        dialog.findViewById(R.id.action_cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel stops the spinner, keeps the connection and sends no request.
        assertFalse(swipe.isRefreshing());
        assertTrue(ConnectStatus.Companion.isConnected());
        assertTrue("nothing reloaded", BackendServer.requests().isEmpty());

        // Asked again on the recreated screen, the answer reaches that screen.
        screen = (ServerActivity) controllers.get(controllers.size() - 1).recreate().get();
        swipe = screen.findViewById(R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);
        shadowOf(screen).clickMenuItem(R.id.refresh);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The spinner that stops is the recreated screen's own, so the dialog's answer reached the
        // new instance.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void selectedServerIsSavedScreenClosesAndMainConnectsToIt() throws Exception {
        // A null prepare result lets the connect go ahead without a permission screen.
        ShadowVpnService.setPrepareResult(null);
        bindVpnService(app);
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // DISCONNECT is the status after the main screen has loaded its servers.
        assertTrue("servers loaded", waitFor(() -> ConnectStatus.Companion.getStatus() == ConnectStatus.STATE_DISCONNECT));

        main.findViewById(R.id.server_region_layout).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ServerActivity.class.getName(), opened.getComponent().getClassName());
        // The screen is started with the intent MainActivity built, so anything that intent
        // carries is kept.
        ServerActivity screen = start(ServerActivity.class, opened);
        ExpandableListView list = screen.findViewById(R.id.list_view);

        // Dallas, in the United States: not the fastest, so not the one saved before.
        list.getExpandableListAdapter().getChildView(0, 1, true, null, list)
                .findViewById(R.id.item_radio_button).performClick();

        // Choosing a server closes the list screen.
        assertTrue(screen.isFinishing());
        SPUtil sp = SPUtil.Companion.getInstance(app);
        assertEquals("127.0.0.3", sp.getCurrentServer().getIp());
        assertEquals("United States", sp.getCurrentRegion().getRegion_name());
        // The connect starts 400 ms after the choice.
        assertEquals(ConnectStatus.STATE_DISCONNECT, ConnectStatus.Companion.getStatus());
        // Either status is accepted because the connect can already have finished while waitFor
        // was polling.
        assertTrue("connecting", waitFor(() -> ConnectStatus.Companion.getStatus() == ConnectStatus.STATE_CONNECTING
                || ConnectStatus.Companion.isConnected()));
        // The main screen shows the region of the new choice.
        assertEquals("United States", ((TextView) main.findViewById(R.id.current_server)).getText().toString());
    }

    /** Fetches the IKEv2 list from the stand-in into the cache the screen reads, as the main screen does. */
    private ServerDataBean loadServers() throws InterruptedException {
        // Loading runs off the main thread, and the cache for IKEV2 becoming non-null marks when
        // it is done.
        ServersRepository.INSTANCE.loadAndRefreshServerConfig(app, IKEV2, true);
        assertTrue("servers cached", waitFor(() -> SPUtil.Companion.getInstance(app).getServerConfig(IKEV2) != null));
        return SPUtil.Companion.getInstance(app).getServerConfig(IKEV2);
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        // Runs what setup posted to the main looper before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper with real time for the worker threads, at most 10 s, until done. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s of wall time. Each round moves the looper 100 ms and checks the
        // condition before the deadline, then sleeps 50 ms for the worker threads.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }
}
