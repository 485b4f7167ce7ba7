package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import checks.NullChecks;

import java.util.ArrayList;
import java.util.Iterator;

import repository.AppRepository;

import text.StringUtils;

public final class PrefsStore {
    public static final AppRepository lock = new AppRepository();
    public final SharedPreferences prefs;

    public PrefsStore(Context appContext) {
        NullChecks.requireParameter("context", appContext);
        // Uses the same file as the default shared preferences (package name plus "_preferences"),
        // in private mode 0.
        SharedPreferences preferences = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", 0);
        this.prefs = preferences;
    }

    /**
     * Returns an empty list when nothing or an empty string is stored. Otherwise it returns the
     * comma-separated entries in stored order.
     */
    public final ArrayList getProxyApps() {
        ArrayList apps = new ArrayList();
        String stored = this.prefs.getString("proxy_apps_pass", (String) null);
        if (!TextUtils.isEmpty(stored) && stored != null) {
            Iterator iterator = StringUtils.split(stored, new String[]{","}).iterator();

            while (iterator.hasNext()) {
                apps.add((String) iterator.next());
            }
        }

        return apps;
    }

    public final void putBoolean(String key, boolean value) {
        // apply() writes to disk asynchronously, but reads in this process see the new value at
        // once.
        this.prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Takes the value before the key, unlike the other setters.
     */
    public final void putInt(int value, String key) {
        this.prefs.edit().putInt(key, value).apply();
    }

    public final void putLong(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    public final void putString(String key, String value) {
        NullChecks.requireParameter("value", value);
        this.prefs.edit().putString(key, value).apply();
    }
}
