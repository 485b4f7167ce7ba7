/*
 * Tests the remote config flow. getConfig first tries the static GET path and falls back to the
 * POST path when that fails. It stores the parsed values in SPUtil together with a last-update
 * time, and a later call compares that time with the stored interval. OutsideCallGuard is active
 * for the whole class, and every test ends by checking that no outside call was caught.
 * BackendServer logs each request as "METHOD path", which the tests compare with GET and POST.
 */
package com.ixvoro.free.vpn.proxy.configs;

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

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.ixvoro.free.vpn.proxy.http.OutsideCallGuard;
import com.ixvoro.free.vpn.proxy.util.SPUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote config: fetched from the backend stand-in, stored in SPUtil, kept for its interval. */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest extends WithBackend {
    private static final String GET = "GET /v/aos_config.json";
    private static final String POST = "POST /a/rc";

    private Application app;
    private SPUtil sp;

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
        // Each test starts from a fresh BackendServer state, so requests() holds only this test's
        // requests.
        BackendServer.reset();
        app = RuntimeEnvironment.getApplication();
        sp = SPUtil.Companion.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test: an empty list means no call outside the local backend was caught.
        assertEquals(Collections.emptyList(), OutsideCallGuard.outsideCalls());
    }

    @Test
    public void fetchedConfigLandsInPrefsAndServesTheApplication() throws Exception {
        CloudRepository.INSTANCE.getConfig(app);
        // The fetch completes asynchronously; a positive last-update time shows that it has stored
        // its results.
        waitUntil(() -> sp.getCloudConfigLastUpdate() > 0);

        // A single GET shows the POST fallback was not used while the static path answered.
        assertEquals(Collections.singletonList(GET), BackendServer.requests());
        assertTrue(sp.getConfigAdId().contains("ca-app-pub-3940256099942544/2247696110"));
        assertEquals(5, sp.getConWaitTime());
        assertEquals(20, sp.getAdConfigShowCount());
        assertEquals(3, sp.getAdConfigClickCount());
        assertEquals(30, sp.getCloudConfigIntervalTime());
        assertArrayEquals(new int[]{0, 8}, sp.getPoliciesData().getCnDeny());
        assertEquals(1, sp.getAutoProtocol());
        assertTrue(sp.getProxySelf());
        assertEquals(204010283, sp.getUpdateInfo().getVersioncode());
        // The one config the application reads for its ad request settings.
        assertEquals("PG", CloudRepository.config.adConfig().getMaxAdContent());
    }

    @Test
    public void errorOnTheStaticPathFallsBackToThePost() throws Exception {
        // With the static path failing, the log must show GET and then POST. The stored ad id
        // differs from the first test's, which shows the values came from the POST body.
        BackendServer.failPath("/v/aos_config.json");
        CloudRepository.INSTANCE.getConfig(app);
        waitUntil(() -> sp.getCloudConfigLastUpdate() > 0);

        assertEquals(Arrays.asList(GET, POST), BackendServer.requests());
        assertEquals(1, sp.getPoliciesData().getAutoProtocol());
        assertTrue(sp.getConfigAdId().contains("ca-app-pub-3940256099942544/1033173712"));
    }

    @Test
    public void secondFetchWithinTheIntervalAsksNothing() throws Exception {
        CloudRepository.INSTANCE.getConfig(app);
        waitUntil(() -> sp.getCloudConfigLastUpdate() > 0);
        // Reset after the first fetch so the log shows only what the second call requests.
        BackendServer.reset();

        CloudRepository.INSTANCE.getConfig(app);
        // Nothing should happen here, so there is no event to wait for; a fixed 300 ms pause gives
        // any background request time to reach the log.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.emptyList(), BackendServer.requests());
    }

    /**
     * Polls with a 10 s wall-clock deadline, running whatever the main looper has queued between
     * 50 ms sleeps.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
