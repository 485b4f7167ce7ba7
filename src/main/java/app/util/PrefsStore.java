/*
 * Wraps one SharedPreferences file named after the package plus "_preferences", shared as a lazily
 * created singleton. getProxyApps reads a comma-separated list, and each put method writes one
 * value through apply(), which commits asynchronously.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PrefsStore {
    public static final Object lock = new Object();
    private static volatile PrefsStore instance;
    public final SharedPreferences prefs;

    public PrefsStore(Context appContext) {
        Intrinsics.checkNotNullParameter(appContext, "context");
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", 0);
    }

    /** The one instance, over the application context; SPUtil reads and writes the same file. */
    public static PrefsStore getInstance(Context context) {
        // Double-checked locking: the volatile field makes the built instance visible to other
        // threads. Once it is built, later calls ignore their context.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PrefsStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public final ArrayList getProxyApps() {
        ArrayList apps = new ArrayList();
        String stored = this.prefs.getString("proxy_apps_pass", null);
        // A missing or empty value gives an empty list. Kotlin's split keeps empty pieces, so
        // "a,,b" gives ["a", "", "b"] and "a," gives ["a", ""].
        if (!TextUtils.isEmpty(stored) && stored != null) {
            Iterator iterator = StringsKt.split(stored, new String[]{","}, false, 0).iterator();

            while (iterator.hasNext()) {
                apps.add((String) iterator.next());
            }
        }

        return apps;
    }

    public final void putBoolean(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Unlike the other setters, this one takes the value first and the key second.
     */
    public final void putInt(int value, String key) {
        this.prefs.edit().putInt(key, value).apply();
    }

    public final void putLong(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    public final void putString(String key, String value) {
        // A null value fails this check with an exception before anything is written.
        Intrinsics.checkNotNullParameter(value, "value");
        this.prefs.edit().putString(key, value).apply();
    }
}
