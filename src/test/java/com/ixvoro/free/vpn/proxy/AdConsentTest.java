/*
 * Robolectric tests of VpnApplication's ad gates. Each test builds a FragmentActivity and uses its
 * application. The first runs the consent check twice and expects the callback each time, with the
 * ads SDK started only once. The second stores a config with a post-install delay and checks that
 * no ad ids come back and nothing is loaded, then drops the delay to 0 and waits for the stored
 * placement to appear. The third drives the activity lifecycle and checks that isBackground
 * follows it.
 */
package com.ixvoro.free.vpn.proxy;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.ixvoro.free.vpn.proxy.ad.AdHelper;
import com.ixvoro.free.vpn.proxy.ad.AdKey;
import com.ixvoro.free.vpn.proxy.ad.AdTestKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The application's ad gates: consent, the grace period after install, and the background flag. */
@RunWith(RobolectricTestRunner.class)
public class AdConsentTest extends WithBackend {
    /**
     * One Mainpage placement, "main-1" with pri 1. The grace-period test expects this id once ads
     * are allowed.
     */
    private static final String IDS = "{\"Mainpage\":[{\"pri\":1,\"id\":\"main-1\"}]}";

    @Test
    public void consentGateStartsSdkOnceAndGoesOn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VpnApplication app = (VpnApplication) activity.getApplication();
        int before = MobileAds.getInitCount();
        // An array so the lambdas can increment a count captured from the method.
        int[] ready = {0};
        app.initAdmobWithCheckUMP(activity, false, () -> {
            ready[0]++;
            return Unit.INSTANCE;
        });
        // Waits for both the first callback and readyFlag, because the consent and SDK start may
        // finish asynchronously.
        AdTestKit.waitUntil(() -> ready[0] == 1 && app.readyFlag.get());
        // Again, as a hot start does: consent already allows ads, so it goes straight on.
        app.initAdmobWithCheckUMP(activity, true, () -> {
            ready[0]++;
            return Unit.INSTANCE;
        });
        AdTestKit.waitUntil(() -> ready[0] == 2);
        // Both calls together started the SDK only once.
        assertEquals(before + 1, MobileAds.getInitCount());
    }

    @Test
    public void noAdIdsInGracePeriodAfterInstall() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VpnApplication app = (VpnApplication) activity.getApplication();
        // A 5-minute delay right after install keeps canShowAds false, so getIds returns null and
        // loadNativeAd requests nothing.
        AdTestKit.storeConfig(app, AdTestKit.config("{\"adDelayMinutes\":5}", IDS));
        AdTestKit.consent(activity);
        assertFalse(app.canShowAds());
        assertNull(AdKey.INSTANCE.getIds(AdKey.PAGE_MAIN));
        // Clears earlier requests so only this load is counted.
        AdLoader.requestedIds().clear();
        AdHelper.INSTANCE.loadNativeAd(activity, AdKey.PAGE_MAIN, null);
        assertTrue(AdLoader.requestedIds().isEmpty());

        AdTestKit.storeConfig(app, AdTestKit.config("{\"adDelayMinutes\":0}", IDS));
        // Polls because the new delay may take effect only after the stored config is read again.
        AdTestKit.waitUntil(app::canShowAds);
        assertEquals("main-1", AdKey.INSTANCE.getIds(AdKey.PAGE_MAIN).get(0).getPlacementId());
    }

    @Test
    public void lifecycleTrackerFlipsBackgroundFlag() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        VpnApplication app = (VpnApplication) controller.get().getApplication();
        assertEquals(Boolean.FALSE, app.isBackground().getValue());
        // Pausing and stopping the only activity sets the flag to true, and starting and resuming
        // it sets it back to false.
        controller.pause().stop();
        assertEquals(Boolean.TRUE, app.isBackground().getValue());
        controller.start().resume();
        assertEquals(Boolean.FALSE, app.isBackground().getValue());
    }
}
