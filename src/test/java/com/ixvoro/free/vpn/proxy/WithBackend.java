/*
 * Base class for tests that use the local BackendServer. It starts the server once before a
 * subclass's tests and stops it after them, and it resets the preference singletons after every
 * test. bindVpnService connects the app's VPN service so that activities that bind to it get a
 * working binder. JUnit runs these superclass hooks before the subclass's own @BeforeClass methods
 * and after its own @After methods.
 */
package com.ixvoro.free.vpn.proxy;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.ixvoro.free.vpn.proxy.connect.VpnControlService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import backend.BackendServer;
import openvpn.OpenVpnStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run against the local backend stand-in: it serves the class's tests, and
 * the app's preference singletons are reset after each test.
 */
public abstract class WithBackend {

    @BeforeClass
    public static void startBackend() {
        BackendServer.startAndUse();
    }

    @AfterClass
    public static void stopBackend() {
        BackendServer.stop();
    }

    @After
    public void resetPrefsAfterTest() throws ReflectiveOperationException {
        Singletons.resetPrefs();
    }

    /**
     * Robolectric binds no service by itself: the app's VPN service answers MainActivity's binds.
     * As a device's install would, the app gets a native library dir holding the OpenVPN
     * executable (its stand-in).
     */
    public static void bindVpnService(Application app) {
        ApplicationInfo info = app.getApplicationInfo();
        // The library dir sits under the app's data dir, so each test's application gets its own
        // copy of the executable.
        info.nativeLibraryDir = new File(app.getDataDir(), "lib").getPath();
        try {
            OpenVpnStandIn.install(new File(info.nativeLibraryDir));
        } catch (IOException e) {
            // Wrapped as unchecked so that callers in @Before need not declare IOException.
            throw new UncheckedIOException(e);
        }
        // A single service instance is set up, and its binder is registered for the component, so
        // every bind to VpnControlService receives that same binder.
        VpnControlService service = Robolectric.setupService(VpnControlService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnControlService.class),
                service.onBind(new Intent(app, VpnControlService.class)));
    }
}
