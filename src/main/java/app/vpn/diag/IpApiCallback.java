/*
 * Converts one ip-api reply or error into a country-code string or null for LookupCallback.
 */
package app.vpn.diag;

import com.ixvoro.free.vpn.proxy.configs.bean.LocationInfoIpApiBean;
import app.log.AppLog;

public final class IpApiCallback implements s8.b_2 {
    public final int kind;
    public final LookupCallback next;

    public IpApiCallback(LookupCallback next, int kind) {
        this.kind = kind;
        this.next = next;
    }

    @Override
    public final Object j(Object result) {
        // Kind 0 handles a successful response and any other kind handles an error. GeoManager
        // wires kind 0 to the success dispatcher and kind 1 to the error dispatcher.
        switch (this.kind) {
            case 0: /* ip-api:locationInfoIpApi */ {
                LocationInfoIpApiBean bean = (LocationInfoIpApiBean) result;
                t8.j.e("bean", bean);
                // Only a reply whose h() matches "success" under the helper check passes b() on.
                // Any other status counts as a failed source.
                if (jb.p_2.I0(bean.h(), "success")) {
                    next.j(bean.b());
                } else {
                    next.j(null);
                }
                break;
            }
            default: {
                // An error is logged and reported as null, which decrements the shared counter.
                AppLog.log("GeoManager", "ip-api failed: " + ((Throwable) result).getMessage());
                next.j(null);
                break;
            }
        }
        return f8.n_2.a;
    }
}
