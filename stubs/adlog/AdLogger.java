/* Stand-in for the ad SDK's logger (the app names it adlog.AdLogger). */
package adlog;

import android.util.Log;

public final class AdLogger {
    private AdLogger() {
    }

    public static void warn(String msg) {
        Log.w("Ads", msg);
    }
}
