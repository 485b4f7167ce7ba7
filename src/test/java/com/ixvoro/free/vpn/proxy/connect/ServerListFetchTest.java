/*
 * Drives ServersRepository.INSTANCE through loadAndRefreshServerConfig against the local
 * BackendServer, then checks three things: what reaches a registered GetConfigListener, which
 * requests were recorded, and what SPUtil cached. Each test starts from BackendServer.reset() and
 * a listener registered in setUp, whose callbacks fill two thread-safe lists. Asynchronous fetches
 * are awaited by polling those lists while draining the main looper. BackendServer.failPath breaks
 * paths one at a time to walk from the static GET to the POST fallback and then to a reported
 * failure. The outside-call guard is installed once per class, and tearDown requires that no test
 * planned a request to a non-local host.
 */
package com.ixvoro.free.vpn.proxy.connect;

import com.ixvoro.free.vpn.proxy.WithBackend;
import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.ixvoro.free.vpn.proxy.configs.GetConfigListener;
import com.ixvoro.free.vpn.proxy.connect.bean.RegionBean;
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean;
import com.ixvoro.free.vpn.proxy.connect.bean.ServerDataBean;
import com.ixvoro.free.vpn.proxy.http.OutsideCallGuard;
import com.ixvoro.free.vpn.proxy.util.SPUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Server list: fetched from the backend stand-in, pinged, fastest region and server marked,
 * cached per protocol, listeners told.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerListFetchTest extends WithBackend {
    /**
     * Protocol number handed to the repository and expected back on the delivered data; the cache
     * check further down walks protocols 1 through 4.
     */
    private static final int IKEV2 = 1;
    /**
     * Request lines in the form BackendServer.requests() records them, method then path, so the
     * tests can compare the exact order of calls.
     */
    private static final String GET = "GET /v/aos_servers.json";
    private static final String POST = "POST /a/s";

    private Application app;
    /**
     * Callbacks may arrive on a thread other than the test's, hence copy-on-write lists;
     * waitForAnswer polls both.
     */
    private final List<ServerDataBean> successes = new CopyOnWriteArrayList<>();
    private final List<String> failures = new CopyOnWriteArrayList<>();
    private final GetConfigListener listener = new GetConfigListener() {
        @Override
        public void onSuccess(ServerDataBean data) {
            successes.add(data);
        }

        @Override
        public void onFailed(String errorMsg) {
            // A null message is dropped, so failures holds only reported texts and a null report
            // alone does not end waitForAnswer.
            if (errorMsg != null) {
                failures.add(errorMsg);
            }
        }
    };

    @BeforeClass
    public static void installGuard() {
        OutsideCallGuard.install();
    }

    @AfterClass
    public static void uninstallGuard() {
        OutsideCallGuard.uninstall();
    }

    @Before
    public void setUp() {
        BackendServer.reset();
        app = RuntimeEnvironment.getApplication();
        // The repository is a singleton, so the listener is added per test and removed in
        // tearDown; otherwise earlier tests' listeners would keep collecting answers.
        ServersRepository.INSTANCE.register(listener);
    }

    @After
    public void tearDown() throws Exception {
        ServersRepository.INSTANCE.unregister(listener);
        // Fails the test if any connection planned during it targeted a host other than 127.0.0.1.
        assertEquals(Collections.emptyList(), OutsideCallGuard.outsideCalls());
    }

    @Test
    public void fetchedListIsPingedFastestMarkedAndListenerTold() throws Exception {
        ServersRepository.INSTANCE.loadAndRefreshServerConfig(app, IKEV2, false);
        // The fetch answers asynchronously, so the test blocks until either list gets an entry or
        // ten seconds pass.
        waitForAnswer();

        assertEquals(Collections.emptyList(), failures);
        assertEquals(Collections.singletonList(GET), BackendServer.requests());
        ServerDataBean data = successes.get(0);
        assertEquals(IKEV2, data.getProtocolType());
        assertEquals(3, data.getNormalRegionData().size());
        RegionBean fastest = null;
        for (RegionBean region : data.getNormalRegionData()) {
            int best = Integer.MAX_VALUE;
            for (ServerBean server : region.getServers()) {
                // Latencies arrive as strings; parsing them here also fails the test on a
                // non-numeric value.
                int latency = Integer.parseInt(server.getServerLatency());
                assertTrue(latency > 0);
                best = Math.min(best, latency);
            }
            // A region's latency must equal its fastest server's, e.g. servers at 40 and 25 give
            // the region "25".
            assertEquals(best, Integer.parseInt(region.getLatency()));
            // Strict less-than keeps the earlier region on a tie.
            if (fastest == null || best < Integer.parseInt(fastest.getLatency())) {
                fastest = region;
            }
        }
        // The stand-in's data makes Germany (Frankfurt) the fastest.
        assertEquals("DE", fastest.getCountry());
        for (RegionBean region : data.getNormalRegionData()) {
            // Exactly the fastest region is marked selected and every other one unmarked.
            assertEquals(region == fastest, region.isSelected());
        }
        ServerBean selected = null;
        for (ServerBean server : fastest.getServers()) {
            if (server.isSelected()) {
                // A second selected server in the region trips this check, so at most one may be
                // marked.
                assertNull(selected);
                selected = server;
            }
        }
        assertEquals("Frankfurt 1", selected.getDescription());
        // One response fills the cache of every protocol.
        SPUtil sp = SPUtil.Companion.getInstance(app);
        // A single GET must have stored an entry for every protocol 1 to 4, each with age 60.
        for (int protocol = 1; protocol <= 4; protocol++) {
            assertEquals(60L, sp.getServerConfig(protocol).getAge());
        }
    }

    @Test
    public void errorOnTheStaticPathFallsBackToThePost() throws Exception {
        BackendServer.failPath("/v/aos_servers.json");
        ServersRepository.INSTANCE.loadAndRefreshServerConfig(app, IKEV2, false);
        waitForAnswer();

        // The static path is tried first and the POST only after it fails.
        assertEquals(Arrays.asList(GET, POST), BackendServer.requests());
        assertEquals(Collections.emptyList(), failures);
        assertEquals(3, successes.get(0).getNormalRegionData().size());
    }

    @Test
    public void failingFetchOnBothPathsReportsFailure() throws Exception {
        BackendServer.failPath("/v/aos_servers.json");
        BackendServer.failPath("/a/s");
        ServersRepository.INSTANCE.loadAndRefreshServerConfig(app, IKEV2, false);
        waitForAnswer();

        assertEquals(Arrays.asList(GET, POST), BackendServer.requests());
        // Both paths failing reaches the listener once, with the exact text "Failed".
        assertEquals(Collections.singletonList("Failed"), failures);
        assertEquals(Collections.emptyList(), successes);
        // A failed fetch leaves no cached entry for the protocol.
        assertNull(SPUtil.Companion.getInstance(app).getServerConfig(IKEV2));
    }

    @Test
    public void cachedListIsUsedWithinItsAge() {
        SPUtil sp = SPUtil.Companion.getInstance(app);
        ServerDataBean cached = new ServerDataBean();
        cached.setProtocolType(IKEV2);
        RegionBean region = new RegionBean();
        region.setCountry("FR");
        cached.setNormalRegionData(new ArrayList<>(Collections.singletonList(region)));
        sp.setServerConfig(cached);
        // Stamping the update time now keeps the cached entry inside its age, so the repository
        // must answer from it.
        sp.putLong("server_last_update_time", System.currentTimeMillis());

        // No waiting: the cached answer must reach the listener before this call returns.
        ServersRepository.INSTANCE.loadAndRefreshServerConfig(app, IKEV2, false);

        assertEquals(1, successes.size());
        assertEquals("FR", successes.get(0).getNormalRegionData().get(0).getCountry());
        assertEquals(Collections.emptyList(), BackendServer.requests());
    }

    private void waitForAnswer() throws InterruptedException {
        waitUntil(() -> !successes.isEmpty() || !failures.isEmpty());
    }

    /**
     * Polls every 50 ms of real time, running posted main-looper tasks between polls so callbacks
     * posted there get delivered; gives up after ten seconds.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Re-checks once more so a timeout fails with "timed out" instead of an index error
        // further on.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
