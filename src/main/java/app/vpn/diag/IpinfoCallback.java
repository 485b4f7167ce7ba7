/*
 * Converts one ipinfo reply or error into a country-code string or null for LookupCallback.
 */
package app.vpn.diag;

import com.ixvoro.free.vpn.proxy.configs.bean.LocationInfoIpinfoBean;
import app.log.AppLog;

public final class IpinfoCallback implements s8.b_2 {
    public final int kind;
    public final LookupCallback next;

    public IpinfoCallback(LookupCallback next, int kind) {
        this.kind = kind;
        this.next = next;
    }

    @Override
    public final Object j(Object result) {
        switch (this.kind) {
            case 0: /* ipinfo:locationInfoIpinfo */ {
                LocationInfoIpinfoBean bean = (LocationInfoIpinfoBean) result;
                t8.j.e("bean", bean);
                // The code is passed on without checks. GeoManager.handleResult normalizes it, and
                // an invalid value there counts as a failure.
                String cc = bean.b();
                next.j(cc);
                break;
            }
            default: {
                // Any kind other than 0 treats the result as a Throwable, logs it and forwards
                // null.
                AppLog.log("GeoManager", "ipinfo failed: " + ((Throwable) result).getMessage());
                next.j(null);
                break;
            }
        }
        return f8.n_2.a;
    }
}
