/*
 * A Binder that carries the VpnControlService it was created with.
 */
package app.vpn.diag;

import android.os.Binder;

import com.ixvoro.free.vpn.proxy.connect.VpnControlService;

public final class LocalBinder extends Binder {

    public final VpnControlService service;
    public LocalBinder(VpnControlService service) {
        super();
        this.service = service;
    }

}
