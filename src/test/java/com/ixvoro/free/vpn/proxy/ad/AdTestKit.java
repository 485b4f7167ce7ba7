/*
 * Puts the app in a state where it may show ads. storeConfig serves a config body on both config
 * paths and waits until CloudRepository has stored its ad ids. consent runs the app's consent gate
 * until its started flag is set. allow runs both of these in that order and then waits for
 * canShowAds. waitUntil is the shared poll: it sleeps in real time so that background threads can
 * run, and it advances the main looper's clock.
 */
package com.ixvoro.free.vpn.proxy.ad;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.ixvoro.free.vpn.proxy.VpnApplication;
import com.ixvoro.free.vpn.proxy.configs.CloudRepository;
import com.ixvoro.free.vpn.proxy.util.SPUtil;

import kotlin.Unit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Makes ads allowed the way the app does: the backend stand-in serves a config that the app fetches
 * and stores (CloudRepository), and the consent gate (initAdmobWithCheckUMP) starts the SDK.
 */
public final class AdTestKit {
    private AdTestKit() {
    }

    /** A config body with the given "adc" and "adid" objects. */
    public static String config(String adc, String adid) {
        // The arguments are inserted as they are, so each one must already be a valid JSON object.
        return "{\"adc\":" + adc + ",\"adid\":" + adid + "}";
    }

    /** Serves the config and lets the app fetch and store it. */
    public static void storeConfig(VpnApplication app, String json) {
        // The GET path and the POST path serve the same body, so whichever path the fetch takes
        // returns it.
        BackendServer.setBody("/v/aos_config.json", json);
        BackendServer.setBody("/a/rc", json);
        SPUtil sp = SPUtil.Companion.getInstance(app);
        // Clearing the stored ids makes the wait below pass only after this fetch has stored ids;
        // a config whose adid is empty would make it time out.
        sp.setConfigAdId(null);
        CloudRepository.INSTANCE.fetchCloudConfigs(app, true);
        waitUntil(() -> !sp.getConfigAdId().isEmpty());
    }

    /** Passes the consent gate as the splash screen does. */
    public static void consent(Activity activity) {
        VpnApplication app = (VpnApplication) activity.getApplication();
        // The callback returns Unit.INSTANCE because the Kotlin function type it implements
        // returns Unit.
        app.initAdmobWithCheckUMP(activity, false, () -> Unit.INSTANCE);
        waitUntil(() -> app.getStartedFlag().get());
    }

    /** Stores the config, passes consent and waits until the app may show ads. */
    public static void allow(Activity activity, String json) {
        VpnApplication app = (VpnApplication) activity.getApplication();
        storeConfig(app, json);
        consent(activity);
        waitUntil(app::canShowAds);
    }

    /** Runs the main looper (and lets other threads work) until the condition holds, at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // At most 200 rounds, each a 50 ms sleep plus 50 ms of looper time, which is about 10 s;
        // it stops early once the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops waiting; the final assertion then decides
                // the result.
                Thread.currentThread().interrupt();
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }
}
