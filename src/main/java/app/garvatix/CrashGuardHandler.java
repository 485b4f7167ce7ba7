/*
 * Mode 0 passes the exception and the earlier handler to Strongswan16KBCompatManager and does
 * nothing else here. Any other mode, not just 1, logs under the CrashGuard tag and then forwards
 * to the earlier handler if one was set.
 */
package app.garvatix;

import android.util.Log;

import org.strongswan.android.logic.Strongswan16KBCompatManager;

/**
 * Logs an uncaught exception and hands it on to the handler that was default before. Mode 0 is the
 * strongSwan 16 KB compatibility handler that CompatBootstrap installs, which also records
 * strongSwan crashes; mode 1 is the app's global guard.
 */
public final class CrashGuardHandler implements Thread.UncaughtExceptionHandler {
    /**
     * May be null; then a non-zero mode only logs the exception.
     */
    public final Thread.UncaughtExceptionHandler previous;
    public final int mode;

    public CrashGuardHandler(Thread.UncaughtExceptionHandler previous, int mode) {
        this.previous = previous;
        this.mode = mode;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        if (mode == 0) {
            Strongswan16KBCompatManager.handleUncaughtException(previous, thread, exception);
            return;
        }
        Log.e("CrashGuard", "Uncaught exception in thread " + thread.getName(), exception);
        if (previous != null) {
            previous.uncaughtException(thread, exception);
        }
    }
}
