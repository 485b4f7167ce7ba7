/*
 * Starts MainActivity after binding the VPN service and checks what the user sees. This covers the
 * connect button, status and mode labels, the current region from ServersRepository, the native ad
 * slot, and the update dialog. Update info stored in SPUtil with a version code above the
 * installed one must open a dialog, and an equal code must not. For the return-from-background
 * test, the last-splash time is reset to 0 between stop and start. The resumed main screen must
 * then launch SplashActivity as a hot start, and that splash must finish without opening anything
 * further.
 */
package com.ixvoro.free.vpn.proxy.ui.activity;

import com.ixvoro.free.vpn.proxy.WithBackend;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.ad.AdTestKit;
import com.ixvoro.free.vpn.proxy.configs.bean.UpdateInfoBean;
import com.ixvoro.free.vpn.proxy.connect.ServersRepository;
import com.ixvoro.free.vpn.proxy.util.SPUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its update dialog, and the return from background. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends WithBackend {

    /** MainActivity with its VPN service bound. */
    private static ActivityController<MainActivity> startMain() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is bound before the activity is built and set up.
        bindVpnService(app);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void storeUpdateInfo(int versionCode) {
        // Only the title "New version" and the trailing version code are checked by the tests.
        SPUtil.Companion.getInstance(RuntimeEnvironment.getApplication()).setUpdateInfo(new UpdateInfoBean(
                "New version", "Please update", "", false, true, "Update", "Later", false, versionCode));
    }

    private static int appVersionCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed package's version code, the baseline the stored update info is compared
        // with.
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }

    @Test
    public void showsDisconnectedButtonAndCurrentRegion() throws InterruptedException {
        MainActivity main = startMain().get();
        TextView region = main.findViewById(R.id.current_server);
        String noRegion = main.getString(R.string.main_label_server_list);
        // Up to 40 rounds, about 2 s real time and 10 s of looper time, until the label leaves its
        // placeholder text.
        for (int step = 0; step < 40 && noRegion.contentEquals(region.getText()); step++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }

        // The label must match the region the repository currently holds, whichever it picked.
        assertEquals(ServersRepository.INSTANCE.getCurrentRegion().getRegion_name(), region.getText().toString());
        TextView status = main.findViewById(R.id.tv_connect_status);
        assertEquals(main.getString(R.string.status_format, main.getString(R.string.status_disconnect)),
                status.getText().toString());
        TextView connectText = main.findViewById(R.id.tvConnectText);
        assertEquals(View.VISIBLE, connectText.getVisibility());
        assertEquals(main.getString(R.string.btn_connect_text_start), connectText.getText().toString());
        TextView mode = main.findViewById(R.id.tvModeName);
        assertEquals(main.getString(R.string.connect_proxy_auto), mode.getText().toString());

        main.findViewById(R.id.btnMenu).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainAdShowsAsACardInItsSlot() {
        // A set-up FragmentActivity is passed in with an ad configuration naming a "Mainpage"
        // placement.
        AdTestKit.allow(Robolectric.buildActivity(FragmentActivity.class).setup().get(), AdTestKit.config(
                "{\"maxClick\":-1,\"maxShow\":-1,\"adDelayMinutes\":0}", "{\"Mainpage\":[{\"pri\":1,\"id\":\"main-ad\"}]}"));
        MainActivity main = startMain().get();
        ViewGroup slot = main.findViewById(R.id.native_ad_layout);
        // The ad fills its slot asynchronously, so the test waits for a child view.
        AdTestKit.waitUntil(() -> slot.getChildCount() > 0);

        assertEquals("Test Ad", ((TextView) slot.findViewById(R.id.ad_native_title)).getText().toString());
        // The slot wraps its ad: below the card the screen stays as it was.
        View root = main.getWindow().getDecorView();
        // Without an explicit measure and layout every view height stays zero and the comparison
        // below would mean nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        // The message shows both heights if the slot grows to fill its parent.
        assertTrue(slot.getHeight() + " of " + ((View) slot.getParent()).getHeight(),
                slot.getHeight() < ((View) slot.getParent()).getHeight());
    }

    @Test
    public void updateDialogShowsForANewerVersionCode() throws Exception {
        // One above the installed version code makes the stored update newer.
        storeUpdateInfo(appVersionCode() + 1);

        startMain();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.dialog_title);
        assertEquals("New version", title.getText().toString());
    }

    @Test
    public void noUpdateDialogForTheSameVersionCode() throws Exception {
        storeUpdateInfo(appVersionCode());

        startMain();

        // An equal version code must not show any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void returnFromBackgroundStartsTheHotSplash() throws InterruptedException {
        ActivityController<MainActivity> controller = startMain();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // A first start that took longer than the splash interval may open one already: drop it.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        controller.pause().stop();
        // The splash was last shown long ago.
        SPUtil.Companion.getInstance(main).putLong(SplashActivity.KEY_LAST_SPLASH, 0L);
        // Starting and resuming again is the return from background that must trigger the hot
        // splash.
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        Intent hot = shadowOf(main).getNextStartedActivity();
        assertNotNull(hot);
        assertEquals(SplashActivity.class.getName(), hot.getComponent().getClassName());
        assertTrue(hot.getBooleanExtra(SplashActivity.EXTRA_HOTSTART, false));

        // The hot splash finishes back to main without opening another MainActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, hot).setup().get();
        // Up to 40 rounds, about 2 s real time and 10 s of looper time, for the splash to finish
        // by itself.
        for (int step = 0; step < 40 && !splash.isFinishing(); step++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(splash.isFinishing());
        // Finishing back to main must not start another MainActivity or anything else.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
