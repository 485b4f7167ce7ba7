/*
 * Binder that carries a VpnStateService reference, so whoever holds this binder can reach the
 * service through its service field.
 */
package app.garvatix;

import android.os.Binder;

import org.strongswan.android.logic.VpnStateService;

public final class ServiceBinder extends Binder {
    public final VpnStateService service;
    public ServiceBinder(VpnStateService service) {
        super();
        this.service = service;
    }
}
