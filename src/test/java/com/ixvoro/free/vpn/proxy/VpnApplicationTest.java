/*
 * Checks the application Robolectric creates from the manifest: it has saved an install time in
 * its default preferences file, starts with no connections and inside the grace period, and has
 * set CrashGuardHandler as the default handler for uncaught exceptions on any thread.
 */
package com.ixvoro.free.vpn.proxy;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.garvatix.CrashGuardHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VpnApplicationTest {

    @Test
    public void startsFromTheManifestWithInstallTimeAndCrashGuard() {
        VpnApplication app = (VpnApplication) RuntimeEnvironment.getApplication();
        // The file name is the package name plus "_preferences", the default preferences file; a
        // missing key reads as 0, which the next assertion rejects.
        long installed = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getLong("app_installed_time", 0L);
        assertTrue(installed > 0L);
        assertEquals(0L, app.getConnectedCount());
        // A first run with no connection is inside the grace period.
        assertFalse(app.isGracePeriodOver());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashGuardHandler);
    }
}
