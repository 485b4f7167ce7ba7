/*
 * A deferred call: e() passes the stored name and list to the service's updateList and returns
 * f8.n_2.a.
 */
package app.vpn.diag;

import com.ixvoro.free.vpn.proxy.connect.VpnControlService;

import java.util.ArrayList;

public final class ServiceCallTask implements s8.a_2 {
    public final VpnControlService service;

    public final String name;

    public final ArrayList items;

    public ServiceCallTask(VpnControlService service, String name, ArrayList items) {

        this.service = service;
        this.name = name;
        this.items = items;
    }

    @Override

    public final Object e() {
        // The list object given to the constructor is passed as is.
        this.service.updateList(this.name, this.items);
        return f8.n_2.a;
    }

}
