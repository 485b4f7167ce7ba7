/*
 * Exercises the per-app proxy screen against apps registered in Robolectric's package manager and
 * LauncherApps. setUp installs two launcher apps plus a launcher entry for this app itself.
 * startProxyApps waits until the progress bar is gone, and row lays the RecyclerView out so its
 * view holders show the adapter's current data. Unticked apps end up in SPUtil's proxyIgnore once
 * the screen is left. One test then connects through MainActivity and reads the VPN builder's
 * disallowed applications. Every controller goes into controllers, so tearDown can disconnect,
 * destroy the screens and reset ConnectStatus and BackendServer.
 */
package com.ixvoro.free.vpn.proxy.ui.activity;

import com.ixvoro.free.vpn.proxy.WithBackend;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.connect.ConnectManager;
import com.ixvoro.free.vpn.proxy.connect.ConnectStatus;
import com.ixvoro.free.vpn.proxy.util.SPUtil;
import standin.ShadowVpnServiceBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Proxy apps (ProxyAppsActivity with ProxyAppsViewModel and ProxyAppsAdapter): the launchable
 * apps, the choice saved to SPUtil.proxyIgnore, and that list left out of the tunnel at connect.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyAppsTest extends WithBackend {
    /**
     * These package names are used both to install the apps and to compare against the saved
     * ignore list.
     */
    private static final String NOTES = "com.example.notes";
    private static final String MAPS = "com.example.maps";

    private Application app;
    /**
     * Every started controller, MainActivity included, so that tearDown destroys all of them.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        installLauncherApp(NOTES, "Notes");
        installLauncherApp(MAPS, "Maps");
        // This app's own launcher entry, which the list leaves out.
        addLauncherActivity(app.getApplicationInfo(), SplashActivity.class.getName());
    }

    @After
    public void tearDown() throws Exception {
        // Disconnects and drains the looper before the screens are destroyed, so what the
        // disconnect posts runs while they still exist.
        ConnectManager.INSTANCE.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // The status is shared across tests, so it is put back to getting-server for the next main
        // screen.
        ConnectStatus.Companion.setStatus(ConnectStatus.STATE_GETTING_SERVER);
        BackendServer.reset();
    }

    @Test
    public void untickedAppIsSavedOnLeavingAndLeftOutOfTheTunnel() throws Exception {
        // A second launcher activity of Notes: the app is still listed once.
        addLauncherActivity(app.getPackageManager().getApplicationInfo(NOTES, 0), NOTES + ".Widgets");
        ProxyAppsActivity screen = startProxyApps();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Two rows, not four: the second Notes activity collapses into one entry and this app's
        // own entry is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        // Maps comes before Notes although Notes was installed first, so the rows do not follow
        // install order.
        assertEquals("Maps", rowText(list, 0));
        assertEquals("Notes", rowText(list, 1));
        // With nothing saved, every app starts ticked.
        assertTrue(rowBox(list, 1).isChecked());

        // Tapping anywhere on the row toggles its box.
        row(list, 1).performClick();
        assertFalse(rowBox(list, 1).isChecked());
        // Check-all follows the rows, so a single unticked app clears it.
        assertFalse(((CheckBox) screen.findViewById(R.id.check_all_app)).isChecked());
        screen.onBackPressed();
        // The saved list is read only after leaving with back, and it holds just the unticked app.
        assertEquals(Collections.singletonList(NOTES), SPUtil.Companion.getInstance(app).getProxyIgnore());

        // The next connect (IKEv2 here) builds its tunnel without the unticked app.
        SPUtil sp = SPUtil.Companion.getInstance(app);
        sp.setAuto(false);
        sp.setProtocol(1);
        // A null prepare result means VpnService.prepare reports that permission is already
        // granted, so connecting goes ahead without a consent screen.
        ShadowVpnService.setPrepareResult(null);
        // Clears what earlier tests recorded on the builder, so the checks below see only this
        // connect.
        ShadowVpnServiceBuilder.reset();
        bindVpnService(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(main);
        // DISCONNECT is the status once servers have loaded; the connect button is tapped only
        // after that.
        assertTrue("servers loaded", waitFor(() -> ConnectStatus.Companion.getStatus() == ConnectStatus.STATE_DISCONNECT));
        main.get().findViewById(R.id.connect_button).performClick();
        assertTrue("connected", waitFor(() -> ConnectStatus.Companion.isConnected()));
        // The unticked Notes is passed to the builder as disallowed, and the still-ticked Maps is
        // not.
        assertTrue(ShadowVpnServiceBuilder.disallowedApplications.contains(NOTES));
        assertFalse(ShadowVpnServiceBuilder.disallowedApplications.contains(MAPS));
    }

    @Test
    public void savedChoiceIsTickedAndCheckAllFlipsEveryApp() throws Exception {
        // A mutable list is stored so that the screen can change the saved value.
        SPUtil.Companion.getInstance(app).setProxyIgnore(new ArrayList<>(Collections.singletonList(MAPS)));
        ProxyAppsActivity screen = startProxyApps();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        CheckBox all = screen.findViewById(R.id.check_all_app);
        assertFalse(rowBox(list, 0).isChecked()); // Maps, saved as ignored
        assertTrue(rowBox(list, 1).isChecked());
        assertFalse(all.isChecked());

        // One row starts unticked, so the first click ticks every row.
        all.performClick(); // ticks all
        assertTrue(rowBox(list, 0).isChecked());
        all.performClick(); // unticks all
        assertFalse(rowBox(list, 0).isChecked());
        assertFalse(rowBox(list, 1).isChecked());

        // Leaving by the toolbar arrow saves too.
        ViewGroup toolbar = screen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(screen.isFinishing());
        // With every app unticked, both are saved, in list order: Maps, then Notes.
        assertEquals(Arrays.asList(MAPS, NOTES), SPUtil.Companion.getInstance(app).getProxyIgnore());
    }

    private ProxyAppsActivity startProxyApps() throws InterruptedException {
        // Apps load off the main thread, and the progress bar turning GONE marks the end of
        // loading.
        ActivityController<ProxyAppsActivity> controller = Robolectric.buildActivity(ProxyAppsActivity.class).setup();
        controllers.add(controller);
        ProxyAppsActivity screen = controller.get();
        View progress = screen.findViewById(R.id.progressBar);
        // The lambda captures the view, so each poll reads the live visibility.
        assertTrue("apps loaded", waitFor(() -> progress.getVisibility() == View.GONE));
        return screen;
    }

    private void installLauncherApp(String packageName, String label) {
        // nonLocalizedLabel gives the app a label without needing any resources, and that label is
        // the text shown in its row.
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        // Each installed app gets one launcher activity named after the package.
        addLauncherActivity(info, packageName + ".MainActivity");
    }

    /** Registers a launcher activity with LauncherApps, where the view model looks for apps. */
    private void addLauncherActivity(ApplicationInfo appInfo, String activityName) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = appInfo.packageName;
        activity.name = activityName;
        activity.applicationInfo = appInfo;
        // The internal info carries the activity and this process's user; its second argument is
        // left null.
        LauncherActivityInfoInternal internal = new LauncherActivityInfoInternal(activity, null, Process.myUserHandle());
        // The LauncherActivityInfo constructor that takes a Context and the internal info is
        // called through ReflectionHelpers rather than with new.
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(LauncherActivityInfoInternal.class, internal));
        // Registered under this process's user handle, the same one the internal info carries.
        shadowOf((LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE))
                .addActivity(Process.myUserHandle(), launcherInfo);
    }

    /** The row at position, laid out afresh so it shows the adapter's current data. */
    private static View row(RecyclerView list, int position) {
        // Idling first lets pending adapter updates post before the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 720 by 1280 size is given because a RecyclerView creates view holders only
        // during layout. Without it, findViewHolderForAdapterPosition would find nothing, and two
        // rows easily fit in that space.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_app_name)).getText().toString();
    }

    private static CheckBox rowBox(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.switch_proxy);
    }

    /** Runs the main looper with real time for the worker threads, at most 10 s, until done. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 s of wall time. Each round moves the looper 100 ms and then sleeps 50
        // ms of real time.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked before the deadline, so a round that finishes just at the
            // limit still counts as done.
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
