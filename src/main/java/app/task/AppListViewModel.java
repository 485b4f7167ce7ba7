/*
 * Holds the app list state and the stored show-system-apps choice.
 */
package app.task;

import android.content.pm.ApplicationInfo;

import androidx.lifecycle.f0_2;
import androidx.lifecycle.z0_2;

import app.ui.AppGlobals;

import repo.Settings;

public final class AppListViewModel extends z0_2 {

    public final f0_2 appsLiveData = new f0_2();
    public boolean showSystemApps;

    public AppListViewModel() {
        this.showSystemApps = Settings.prefs.of(AppGlobals.application()).preferences.getBoolean("key_show_system_apps", false);

        // Writes the value just read back, so the key is stored even on the first run.
        Settings.prefs.of(AppGlobals.application()).putBoolean("key_show_system_apps", this.showSystemApps);
    }

    public static boolean isSystemApp(ApplicationInfo applicationInfo) {
        // For example, a preinstalled app that received an update has both flags set, so it is not
        // counted as a system app.
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 &&
                (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
    }
}
