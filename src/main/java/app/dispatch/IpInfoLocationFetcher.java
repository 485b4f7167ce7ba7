/*
 * Handles the results of a chain of location lookups for the IP info screen, with type naming the
 * step. The success steps (1, 3 and the default) convert a service's response into a
 * LocationInfoBean and show it. The error steps (2 and 4) print the error and start a lookup
 * against the next service, wiring up new dispatchers whose targets are the next success and error
 * steps. Type 0 ends the chain and shows a failure text, and every path returns the same constant
 * value.
 */
package app.dispatch;

import com.ixvoro.free.vpn.proxy.R;
import com.ixvoro.free.vpn.proxy.configs.bean.GeoBean;
import com.ixvoro.free.vpn.proxy.configs.bean.LocationInfoBean;
import com.ixvoro.free.vpn.proxy.configs.bean.LocationInfoIpApiBean;
import com.ixvoro.free.vpn.proxy.configs.bean.LocationInfoIpinfoBean;
import com.ixvoro.free.vpn.proxy.configs.bean.LocationInfoOstrichNetBean;
import com.ixvoro.free.vpn.proxy.http.ObservableInterface;
import com.ixvoro.free.vpn.proxy.ui.activity.IpInfoActivity;

import java.util.List;

import app.net.ServiceFactory;

public final class IpInfoLocationFetcher implements s8.b_2 {
    public final IpInfoActivity activity;
    /**
     * Picks the step: 0 is the final failure, 1 reads a LocationInfoIpinfoBean, 2 and 4 are the
     * fallbacks, 3 reads a LocationInfoIpApiBean, and any other value reads the third service's
     * bean.
     */
    public final int type;

    public IpInfoLocationFetcher(IpInfoActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // s8.b_2
    public final Object j(Object result) {
        switch (this.type) {
            case 0:
                Throwable lastError = (Throwable) result;
                lastError.printStackTrace();
                String failedText = this.activity.getString(R.string.ip_info_failed);
                t8.j.d("getString(...)", failedText);
                // Coordinates fall back to 0,0, and the failure text fills both the label and the
                // first geo field, with the other geo fields left empty.
                float[] coordinates = {0.0f, 0.0f};
                String failedGeoText = this.activity.getString(R.string.ip_info_failed);
                t8.j.d("getString(...)", failedGeoText);
                this.activity.showLocation(new LocationInfoBean(failedText, coordinates, new GeoBean(failedGeoText, "", "", "")));
                break;
            case 1:
                LocationInfoIpinfoBean locationInfoIpinfoBean = (LocationInfoIpinfoBean) result;
                // An empty d() means there are no coordinates, so the step returns without calling
                // showLocation.
                if (locationInfoIpinfoBean.d().length() > 0) {
                    List parts = jb.h_2.f1(locationInfoIpinfoBean.d(), new String[]{","});
                    // Both coordinates need a list of at least two entries; with fewer, for
                    // example a single entry, both become 0. An entry that is not a number makes
                    // parseFloat throw a NumberFormatException.
                    float latitude = (parts.size() >= 2 ? Float.parseFloat((String) parts.get(0)) : 0.0f);
                    float longitude = parts.size() >= 2 ? Float.parseFloat((String) parts.get(1)) : 0.0f;
                    this.activity.showLocation(new LocationInfoBean(locationInfoIpinfoBean.c(), new float[]{latitude, longitude}, new GeoBean(locationInfoIpinfoBean.a(), locationInfoIpinfoBean.b(), locationInfoIpinfoBean.f(), locationInfoIpinfoBean.e())));
                    break;
                } else {
                    return f8.n_2.a;
                }
            case 2:
                Throwable error = (Throwable) result;
                error.printStackTrace();
                // If the factory yields null, the chain stops here and no location is shown.
                ObservableInterface ipApiService = ServiceFactory.create("http://ip-api.com");
                if (ipApiService != null) {
                    p7.b_2 ipApiSource = ipApiService.getLocationInfoIpApi().d(e8.f_2.a);
                    q7.e_2 mainScheduler = q7.b_2.a;
                    if (mainScheduler == null) {
                        // A null scheduler field fails here with an explicit message, rather than
                        // later inside the subscription.
                        throw new NullPointerException("scheduler == null");
                    }
                    // Dispatcher type 4 targets step 3, which reads a LocationInfoIpApiBean;
                    // dispatcher type 5 targets step 4, the next fallback, which reads a
                    // Throwable.
                    ipApiSource.a(mainScheduler).b(new x7.c_2(new CallbackDispatcher(4, new IpInfoLocationFetcher(this.activity, 3)), new CallbackDispatcher(5, new IpInfoLocationFetcher(this.activity, 4))));
                    break;
                }
                break;
            case 3:
                LocationInfoIpApiBean locationInfoIpApiBean = (LocationInfoIpApiBean) result;
                this.activity.showLocation(new LocationInfoBean(locationInfoIpApiBean.c(), new float[]{locationInfoIpApiBean.d(), locationInfoIpApiBean.e()}, new GeoBean(locationInfoIpApiBean.a(), locationInfoIpApiBean.b(), locationInfoIpApiBean.g(), locationInfoIpApiBean.f())));
                break;
            case 4:
                Throwable ipApiError = (Throwable) result;
                ipApiError.printStackTrace();
                ObservableInterface locationService = ServiceFactory.create("https://i.sample-app.example/");
                if (locationService != null) {
                    p7.b_2 locationSource = locationService.getLocationInfo().d(e8.f_2.a);
                    q7.e_2 mainScheduler2 = q7.b_2.a;
                    if (mainScheduler2 == null) {
                        throw new NullPointerException("scheduler == null");
                    }
                    // Queries the third service. Dispatcher type 0 targets the default step, which
                    // reads a LocationInfoOstrichNetBean, and dispatcher type 1 targets step 0,
                    // the final failure.
                    locationSource.a(mainScheduler2).b(new x7.c_2(new CallbackDispatcher(0, new IpInfoLocationFetcher(this.activity, 5)), new CallbackDispatcher(1, new IpInfoLocationFetcher(this.activity, 0))));
                    break;
                }
                break;
            default:
                LocationInfoOstrichNetBean locationInfoOstrichNetBean = (LocationInfoOstrichNetBean) result;
                // The coordinates come straight from the nested bean's c() as the float array,
                // unlike step 1, which parses them from text.
                this.activity.showLocation(new LocationInfoBean(locationInfoOstrichNetBean.b(), locationInfoOstrichNetBean.a().c(), new GeoBean(locationInfoOstrichNetBean.a().a(), locationInfoOstrichNetBean.a().b(), locationInfoOstrichNetBean.a().d(), locationInfoOstrichNetBean.a().e())));
                break;
        }
        return f8.n_2.a;
    }
}
