/*
 * Runs the app's real connect and disconnect path from MainActivity's connect button.
 * bindVpnService binds the VPN service, and BackendServer serves the server list and config.
 * ShadowVpnServiceBuilder records the tunnel setup: addresses, excluded apps, the established
 * count and the tun file. Each test starts the main screen with a saved protocol through
 * startMain, presses buttons, and polls with waitFor. waitFor also moves the activity's newly
 * started intents into started, where assertReport and startedOf look for them. The @After
 * disconnects and resets ConnectStatus, CloudRepository.config and BackendServer, because this
 * static state outlives each test's application.
 */
package com.ixvoro.free.vpn.proxy.connect;

import com.ixvoro.free.vpn.proxy.WithBackend;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean;
import io.reactivex.plugins.RxJavaPlugins;
import tun2socks.Tun2socks;
import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.ad.AdHelper;
import com.ixvoro.free.vpn.proxy.ad.AdKey;
import com.ixvoro.free.vpn.proxy.ad.AdTestKit;
import com.ixvoro.free.vpn.proxy.configs.CloudDataBean;
import com.ixvoro.free.vpn.proxy.configs.CloudRepository;
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity;
import com.ixvoro.free.vpn.proxy.util.SPUtil;
import standin.ShadowVpnServiceBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connect and disconnect from the main screen's button, through MainViewModel, ConnectManager and
 * VpnControlService as the app joins them, on the backend stand-in's servers and the engine
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectFlowTest extends WithBackend {
    /** A server list whose only VMess server has no usable port: the engine refuses it. */
    private static final String UNRUNNABLE_VMESS = "{\"code\":0,\"data\":{\"age\":60,\"ver\":1,\"rv\":[],\"r\":[{"
            + "\"cc\":\"US\",\"n\":\"United States\",\"ws\":false,\"latency\":\"80\",\"usage\":20,\"isVipRegion\":false,"
            + "\"ikev2Servers\":[],\"openVpnServers\":[],\"wsVmessServers\":[],\"vmessServers\":[{\"i\":\"127.0.0.2\","
            + "\"p\":\"0\",\"u\":\"b831381d-6324-4d53-ad4f-8cda48b30811\",\"pa\":\"\",\"rid_d\":\"\",\"name\":\"New York 1\","
            + "\"pr\":2,\"usage\":20,\"serverLatency\":\"80\"}]}]}}";

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Intents started by the main activity, collected in order by waitFor; some tests clear it so
     * that only later starts are counted.
     */
    private final List<Intent> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A null prepare result means VPN consent is already granted, so connects go ahead without
        // asking; connectWithConsent sets it non-null for a single press.
        ShadowVpnService.setPrepareResult(null);
        // Clears the addresses and counts the builder recorded in the previous test.
        ShadowVpnServiceBuilder.reset();
        bindVpnService(app);
    }

    @After
    public void tearDown() throws Exception {
        // Disconnects and runs the looper before destroying the screen, so no connection carries
        // over into the next test.
        ConnectManager.INSTANCE.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) {
            // Skipped when a test has already destroyed the screen itself and set controller to
            // null.
            controller.pause().stop().destroy();
        }
        ConnectStatus.Companion.setStatus(ConnectStatus.STATE_GETTING_SERVER);
        // Replaced with a fresh object because cnHoursBlockTheConnect changes the policies of the
        // shared config.
        CloudRepository.config = new CloudDataBean();
        BackendServer.reset();
    }

    @Test
    public void ikev2ConnectAsksConsentReachesConnectedAndOpensReport() throws Exception {
        startMain(1);
        connectWithConsent();

        assertTrue("connected", waitFor(() -> ConnectStatus.Companion.isConnected(), 10_000));
        assertTrue("IKEv2 tunnel built", ShadowVpnServiceBuilder.addresses.contains("10.10.10.2/32"));
        assertReport(0);
    }

    @Test
    public void openVpnConnectRunsTheExecutableToConnectedAndDisconnectEndsIt() throws Exception {
        startMain(3);
        List<Long> states = new ArrayList<>();
        // observeForever records every state the view model emits, including short-lived ones that
        // polling on ConnectStatus would miss.
        activity.getMViewModel().getMVpnState().observeForever(event -> states.add(event.state));
        connectWithConsent();

        assertTrue("connected", waitFor(() -> ConnectStatus.Companion.isConnected(), 20_000));
        // State 2 must appear before the first state 1; if 1 never came, indexOf returns -1 and
        // the second comparison fails.
        assertTrue("connecting shown on the way: " + states, states.indexOf(2L) >= 0 && states.indexOf(2L) < states.indexOf(1L));
        assertEquals("pushed address", List.of("10.8.0.6/24"), ShadowVpnServiceBuilder.addresses);
        // Exactly one OpenVpnStandIn child process is running while connected.
        assertEquals(1, openVpnProcesses());
        assertReport(0);

        activity.findViewById(R.id.connect_button).performClick();
        // The disconnect dialog is found by its cancel button, and pressing its OK button confirms
        // the disconnect.
        shownDialogWith(R.id.action_cancel_btn).findViewById(R.id.action_ok_btn).performClick();
        assertTrue("disconnected", waitFor(() -> ConnectStatus.Companion.getStatus() == ConnectStatus.STATE_DISCONNECT, 10_000));
        // The child process may exit a little after the state changes, so it gets a separate wait.
        assertTrue("process ended", waitFor(() -> openVpnProcesses() == 0, 5_000));
    }

    @Test
    public void vmessConnectReachesConnectedAndOpensReport() throws Exception {
        startMain(2);
        activity.findViewById(R.id.connect_button).performClick();

        assertTrue("connected", waitFor(() -> ConnectStatus.Companion.isConnected(), 10_000));
        assertTrue("V2Ray tunnel built", ShadowVpnServiceBuilder.addresses.contains("10.233.233.233/30"));
        assertReport(0);
    }

    @Test
    public void vmessTunPacketsReachTheEngineAtTheirLength() throws Exception {
        startMain(2);
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue("connected", waitFor(() -> ConnectStatus.Companion.isConnected(), 10_000));

        // Appends a 20-byte packet to the tun file the builder created, which the engine reads.
        Files.write(ShadowVpnServiceBuilder.tun.toPath(), new byte[20], StandardOpenOption.APPEND);
        assertTrue("packet read", waitFor(() -> Tun2socks.bytesIn() > 0, 5_000));
        // Exactly 20 shows the engine received the packet's own length rather than a larger buffer
        // size.
        assertEquals(20, Tun2socks.bytesIn());
    }

    @Test
    public void unknownProtocolStartsNothingAndRaisesNoError() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        // Collects RxJava errors that would otherwise go to the default handler, so an error on a
        // worker thread appears in the list.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            startMain(2);
            // An empty ServerBean with protocol 5, a value none of the other tests use.
            ConnectManager.INSTANCE.connect(activity, new ServerBean(), 5);
            // A condition that is never true makes waitFor run the looper and real time for the
            // full 500 ms.
            waitFor(() -> false, 500);
            assertEquals(List.of(), errors);
            assertEquals(0, ShadowVpnServiceBuilder.established);
        } finally {
            // Restores the default error handler even when an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void mainScreenDestroyUnbindsTheService() throws Exception {
        startMain(2);
        // A single binding after setup shows that MainActivity bound the service while starting.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        controller.pause().stop().destroy();
        controller = null;
        assertEquals(List.of(), shadowOf(app).getBoundServiceConnections());
    }

    @Test
    public void disconnectAfterDialogOkReachesDisconnectedAndOpensReport() throws Exception {
        startMain(1);
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue("connected", waitFor(() -> ConnectStatus.Companion.isConnected(), 10_000));
        // Cleared so that assertReport(1) finds the report opened by the disconnect, not the
        // type-0 report from the connect.
        started.clear();

        activity.findViewById(R.id.connect_button).performClick();
        Dialog dialog = shownDialogWith(R.id.action_cancel_btn);
        assertNotNull("disconnect dialog", dialog);
        dialog.findViewById(R.id.action_ok_btn).performClick();

        assertTrue("disconnected", waitFor(() -> ConnectStatus.Companion.getStatus() == ConnectStatus.STATE_DISCONNECT, 10_000));
        assertReport(1);
    }

    @Test
    public void connectAdShowsOverMainAndItsCloseOpensTheReportOnce() throws Exception {
        // Ads are allowed first on a separate plain activity, with an id for the connect page, so
        // MainActivity can preload that ad when it starts.
        AdTestKit.allow(Robolectric.buildActivity(FragmentActivity.class).setup().get(), AdTestKit.config(
                "{\"maxClick\":-1,\"maxShow\":-1,\"adDelayMinutes\":0}", "{\"DidconFull\":[{\"pri\":1,\"id\":\"connect-ad\"}]}"));
        startMain(2);
        assertTrue("connect ad preloaded", waitFor(() -> AdHelper.INSTANCE.isReady(AdKey.PAGE_CONNECTED_FULL), 10_000));
        activity.findViewById(R.id.connect_button).performClick();
        assertTrue("connected", waitFor(() -> ConnectStatus.Companion.isConnected(), 10_000));

        View container = activity.findViewById(R.id.full_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Right after connecting, the ad covers the screen and no report has started yet.
        assertNull("report waits for the ad", startedOf("ConnReportActivity"));
        container.findViewById(R.id.ad_native_close).performClick();
        assertReport(0);
        // Counting the started intents shows that the close opened the report exactly once.
        assertEquals(1, started.stream().filter(i -> i.getComponent().getClassName().endsWith(".ConnReportActivity")).count());
    }

    @Test
    public void disconnectShowsTheFullScreenAdAndItsDismissalOpensTheReportOnce() throws Exception {
        AdTestKit.allow(Robolectric.buildActivity(FragmentActivity.class).setup().get(), AdTestKit.config(
                "{\"conWait\":3,\"maxClick\":-1,\"maxShow\":-1,\"adDelayMinutes\":0}",
                "{\"Anyfull\":[{\"pri\":1,\"type\":\"inter\",\"id\":\"any-inter\"}]}"));
        startMain(2);
        activity.findViewById(R.id.connect_button).performClick();
        assertReport(0);
        SPUtil sp = SPUtil.Companion.getInstance(app);
        // Set to zero so the assertion below can tell that a new dismissal was recorded.
        sp.setLastFullAdDismissed(0);
        started.clear();

        activity.findViewById(R.id.connect_button).performClick();
        shownDialogWith(R.id.action_cancel_btn).findViewById(R.id.action_ok_btn).performClick();
        assertReport(1);
        assertTrue("full-screen ad shown and dismissed", sp.getLastFullAdDismissed() > 0);
        // Gives any second start time to happen; after the clear above, exactly one started intent
        // must remain.
        waitFor(() -> false, 500);
        assertEquals(1, started.size());
    }

    @Test
    public void engineFailureOpensFailureScreen() throws Exception {
        // Both server-list paths serve a list whose only server has port 0, so whichever path is
        // used, the engine refuses it.
        BackendServer.setBody("/v/aos_servers.json", UNRUNNABLE_VMESS);
        BackendServer.setBody("/a/s", UNRUNNABLE_VMESS);
        startMain(2);
        activity.findViewById(R.id.connect_button).performClick();

        assertTrue("failure screen", waitFor(() -> startedOf("ConnectFailedActivity") != null, 10_000));
        assertEquals(ConnectStatus.STATE_CONNECT_ERROR, ConnectStatus.Companion.getStatus());
    }

    @Test
    public void cnHoursBlockTheConnect() throws Exception {
        // Both config paths fail, so no fetched config replaces the policy set below.
        BackendServer.failPath("/v/aos_config.json");
        BackendServer.failPath("/a/rc");
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        startMain(1);
        // The SIM country reads cn and the deny window 0 to 24 covers every hour. So the press
        // must show the dialog, stay disconnected and establish no tunnel.
        CloudRepository.config.getPolicies().setCnDeny(new int[]{0, 24});
        activity.findViewById(R.id.connect_button).performClick();
        // Waits a fixed 500 ms because nothing is expected to start.
        waitFor(() -> false, 500);

        assertNotNull("CN dialog", shownDialogWith(R.id.tv_dialog_sub_title));
        assertEquals(ConnectStatus.STATE_DISCONNECT, ConnectStatus.Companion.getStatus());
        assertEquals(0, ShadowVpnServiceBuilder.established);
    }

    @Test
    public void protocolChoiceIsSavedAndUsedByTheNextConnect() throws Exception {
        startMain(2);
        // The mode row opens the protocol dialog, which is found by its IKEv2 item.
        activity.findViewById(R.id.modeLayout).performClick();
        Dialog dialog = shownDialogWith(R.id.item_ikev2);
        assertNotNull("protocol dialog", dialog);
        dialog.findViewById(R.id.item_ikev2).performClick();

        SPUtil sp = SPUtil.Companion.getInstance(app);
        // Choosing IKEv2 turns auto off, saves protocol 1, and puts the IKEv2 label on the mode
        // row.
        assertFalse(sp.isAuto());
        assertEquals(1, sp.getProtocol());
        assertEquals(activity.getString(R.string.connect_proxy_ike_v2),
                ((TextView) activity.findViewById(R.id.tvModeName)).getText().toString());

        activity.findViewById(R.id.connect_button).performClick();
        assertTrue("connected", waitFor(() -> ConnectStatus.Companion.isConnected(), 10_000));
        // The next connect uses the saved choice: the builder recorded only the IKEv2 address.
        assertEquals(List.of("10.10.10.2/32"), ShadowVpnServiceBuilder.addresses);
    }

    @Test
    public void excludedAppsReachTheBuilder() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.bypass";
        // The package is installed in the shadow package manager before its name is saved in the
        // ignore list.
        shadowOf(app.getPackageManager()).installPackage(other);
        SPUtil.Companion.getInstance(app).setProxyIgnore(new ArrayList<>(List.of("com.example.bypass")));
        startMain(2);
        activity.findViewById(R.id.connect_button).performClick();

        assertTrue("connected", waitFor(() -> ConnectStatus.Companion.isConnected(), 10_000));
        assertTrue(ShadowVpnServiceBuilder.disallowedApplications.toString(),
                ShadowVpnServiceBuilder.disallowedApplications.contains("com.example.bypass"));
    }

    /** Starts the main screen with the protocol saved (0: auto) and waits for its server list. */
    private void startMain(int protocol) throws InterruptedException {
        // 0 leaves the saved auto setting and protocol as they are.
        if (protocol > 0) {
            SPUtil sp = SPUtil.Companion.getInstance(app);
            sp.setAuto(false);
            sp.setProtocol(protocol);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Server loading ends with the status at STATE_DISCONNECT, which the tests treat as ready
        // to connect.
        assertTrue("servers loaded", waitFor(() -> ConnectStatus.Companion.getStatus() == ConnectStatus.STATE_DISCONNECT, 10_000));
    }

    /** Presses Connect, as a first connect is asked for the VPN consent, and allows it. */
    private void connectWithConsent() {
        // A non-null prepare intent makes the app ask for consent; the next activity started for a
        // result must be that request, with code 1001.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        activity.findViewById(R.id.connect_button).performClick();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("VPN consent asked", consent);
        assertEquals(1001, consent.requestCode);

        // Cleared before RESULT_OK is delivered, so the connect that follows the result finds
        // consent already granted.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
    }

    /** The OpenVPN executables (stand-ins) this test JVM has running, by their whole command line. */
    private static long openVpnProcesses() {
        // Reads /proc/<pid>/cmdline for every descendant process, so it works only where /proc
        // exists; a process that exits during the read counts as not matching.
        return ProcessHandle.current().descendants().filter(p -> {
            try {
                return Files.readString(Path.of("/proc", String.valueOf(p.pid()), "cmdline")).contains("OpenVpnStandIn");
            } catch (IOException e) {
                return false;
            }
        }).count();
    }

    private void assertReport(int type) throws InterruptedException {
        assertTrue("report opened", waitFor(() -> startedOf("ConnReportActivity") != null, 10_000));
        // The default -1 is returned when the extra is missing, and it never equals a report type.
        assertEquals(type, startedOf("ConnReportActivity").getIntExtra("key_report_type", -1));
    }

    /**
     * Returns the first started intent whose class name ends with "." plus the name, so a class
     * that merely ends with the same letters does not match.
     */
    private Intent startedOf(String simpleName) {
        for (Intent intent : started) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith("." + simpleName)) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Returns the first shown dialog that is still showing and contains the given view id, or null
     * if none does.
     */
    private static Dialog shownDialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Runs the main looper with real time for the worker threads, up to maxMs, until done. */
    private boolean waitFor(BooleanSupplier done, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (true) {
            // Each round advances the main looper by 100 ms of virtual time, moves newly started
            // activities into started, and then checks the condition. Because the check comes
            // after a round, it always runs at least once. The 50 ms real sleeps let worker
            // threads progress, and false is returned only after maxMs of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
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
