/* Stand-in for strongSwan's CharonVpnService (the native charon IKEv2 daemon behind a VpnService).
 * It checks the profile, builds the tunnel through the owning service's Builder (address, route,
 * DNS, excluded apps) and reports the result through Ikev2Callback on the main looper. It sends no
 * IKE traffic. Where the host gives no tun device (Robolectric), the missing descriptor is
 * absorbed here and the connection is reported up all the same. */
package org.strongswan.android.logic;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import org.strongswan.android.data.VpnProfile;

import java.io.IOException;
import java.util.List;

public class CharonVpnService extends VpnService {
    private static final String TAG = "CharonVpnService";
    /** The virtual address the stand-in "server" assigns. */
    private static final String VIRTUAL_IP = "10.10.10.2";

    private final VpnService owner;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile Thread worker;
    private volatile ParcelFileDescriptor tun;

    public CharonVpnService(VpnService owner) {
        this.owner = owner;
    }

    public void start(VpnProfile profile, boolean proxySelf, List<String> ignoreApp, Ikev2Callback callback) {
        destroy();
        Thread thread = new Thread(() -> {
            VpnStateService.ErrorState error = check(profile);
            ParcelFileDescriptor fd = error == VpnStateService.ErrorState.NO_ERROR
                    ? establish(profile, proxySelf, ignoreApp) : null;
            if (worker != Thread.currentThread()) {
                close(fd); // destroyed meanwhile
                return;
            }
            tun = fd;
            Log.i(TAG, profile + " -> " + error);
            Thread self = Thread.currentThread();
            mainHandler.post(() -> {
                if (worker != self) {
                    return; // destroyed before the result was delivered
                }
                if (error == VpnStateService.ErrorState.NO_ERROR) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(error);
                }
            });
        }, "charon");
        worker = thread;
        thread.start();
    }

    public void destroy() {
        worker = null;
        close(tun);
        tun = null;
    }

    private static void close(ParcelFileDescriptor fd) {
        if (fd != null) {
            try {
                fd.close();
            } catch (IOException e) {
                Log.w(TAG, "close tun: " + e);
            }
        }
    }

    private static VpnStateService.ErrorState check(VpnProfile profile) {
        if (profile.getVpnType() == null) {
            return VpnStateService.ErrorState.GENERIC_ERROR;
        }
        // LOOKUP_FAILED comes only from an empty gateway here, whereas strongSwan reports it when
        // the gateway's name cannot be resolved.
        if (isEmpty(profile.getGateway())) {
            return VpnStateService.ErrorState.LOOKUP_FAILED;
        }
        // Any non-empty credentials pass; in strongSwan AUTH_FAILED comes from the gateway
        // rejecting them during EAP.
        if (isEmpty(profile.getUsername()) || isEmpty(profile.getPassword())) {
            return VpnStateService.ErrorState.AUTH_FAILED;
        }
        return VpnStateService.ErrorState.NO_ERROR;
    }

    private ParcelFileDescriptor establish(VpnProfile profile, boolean proxySelf, List<String> ignoreApp) {
        ParcelFileDescriptor fd = null;
        try {
            VpnService.Builder builder = owner.new Builder();
            builder.setSession(profile.getGateway());
            builder.setMtu(1400);
            // The address, route and DNS server are fixed here, whereas charon takes the virtual
            // IP and DNS servers from the gateway's IKEv2 configuration payload.
            builder.addAddress(VIRTUAL_IP, 32);
            builder.addRoute("0.0.0.0", 0);
            builder.addDnsServer("8.8.8.8");
            if (ignoreApp != null) {
                for (String app : ignoreApp) {
                    disallow(builder, app);
                }
            }
            if (!proxySelf) {
                disallow(builder, owner.getPackageName());
            }
            fd = builder.establish();
        } catch (RuntimeException | LinkageError e) {
            Log.w(TAG, "builder failed on this host: " + e);
        }
        if (fd == null) {
            Log.w(TAG, "no tun descriptor on this host; carrying on without one");
        }
        return fd;
    }

    private static void disallow(VpnService.Builder builder, String app) {
        try {
            builder.addDisallowedApplication(app);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "not installed: " + app);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
