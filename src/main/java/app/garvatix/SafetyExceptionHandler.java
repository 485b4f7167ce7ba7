/*
 * Uncaught-exception handler that only logs the throwable; it does not pass the throwable on to
 * any other handler.
 */
package app.garvatix;

import android.util.Log;

public final class SafetyExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        Log.e("StrongswanSafetyWrapper", "Strongswan安全线程异常: " + e.getMessage(), e);
    }
}
