/*
 * Checks the start-up path with the backend set up by WithBackend. The launcher intent is resolved
 * from the package manager the way the system would resolve it, and then SplashActivity,
 * PrivacyActivity and the agree flag stored in SPUtil decide where the app goes. On a first run
 * the splash goes straight to privacy. Agreeing stores true and opens MainActivity, while
 * disagreeing kills the process and leaves the flag false. With the flag already true, the splash
 * waits before it opens MainActivity.
 */
package com.ixvoro.free.vpn.proxy.ui.activity;

import com.ixvoro.free.vpn.proxy.WithBackend;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.List;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.util.SPUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start: launcher -> splash -> privacy on a first run; agree, disagree; later runs. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyFlowTest extends WithBackend {

    /** The manifest's launcher activity, as the system would start it. */
    private static Intent launcherIntent(Application app) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Finds every MAIN/LAUNCHER activity in this package and takes the first; an empty result
        // throws IndexOutOfBoundsException.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        return launch.setClassName(app, found.get(0).activityInfo.name);
    }

    @Test
    public void firstRunGoesFromLauncherThroughSplashToPrivacy() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = launcherIntent(app);
        // Asserting the resolved class proves that the manifest declares the splash as the
        // launcher entry.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Read straight after setup without running the looper, so on a first run the splash
        // starts privacy at once, with no delay.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreeStoresTheChoiceAndOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        privacy.findViewById(R.id.btn_agree).performClick();

        assertTrue(SPUtil.Companion.getInstance(app).getAgreePrivacyState());
        Intent next = shadowOf(privacy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void disagreeQuitsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();

        privacy.findViewById(R.id.btn_disagree).performClick();

        // ShadowProcess records the kill request instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(privacy.isFinishing());
        assertFalse(SPUtil.Companion.getInstance(app).getAgreePrivacyState());
    }

    @Test
    public void laterRunSkipsPrivacyAndSplashGoesOnToMain() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the splash is built so that it reads true when it starts.
        SPUtil.Companion.getInstance(app).setAgreePrivacyState(true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent(app)).setup().get();
        TextView name = splash.findViewById(R.id.tv_app_name);
        assertEquals(app.getString(R.string.app_name), name.getText().toString());

        Intent next = null;
        // At most 40 rounds, each sleeping 50 ms of real time and moving the looper 250 ms: about
        // 10 s of looper time and 2 s of wall time. The sleeps let work on other threads post back
        // to the main thread.
        for (int step = 0; step < 40 && next == null; step++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("splash went nowhere", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
