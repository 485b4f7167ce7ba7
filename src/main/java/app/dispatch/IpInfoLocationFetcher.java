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

/**
 * Each type is one step of a location lookup chain. Types 2 and 4 handle an error by trying the
 * next source, 3 and 5 show that source's result, and 0 shows the failure text once the last
 * source fails. Type 1 shows a result parsed from a comma-separated location.
 */
public final class IpInfoLocationFetcher implements s8.b_2 {
    public final IpInfoActivity activity;
    public final int type;

    public IpInfoLocationFetcher(IpInfoActivity ipInfoActivity, int i) {
        this.type = i;
        this.activity = ipInfoActivity;
    }

    @Override // s8.b_2
    public final Object j(Object obj) {
        switch (this.type) {
            case 0:
                Throwable th = (Throwable) obj;
                int i = IpInfoActivity.REQUEST_CODE;
                th.printStackTrace();
                String string = this.activity.getString(R.string.ip_info_failed);
                t8.j.d("getString(...)", string);
                // On failure the coordinates are 0,0, and the failure text fills both the label
                // and the first geo field.
                float[] fArr = {0.0f, 0.0f};
                String string2 = this.activity.getString(R.string.ip_info_failed);
                t8.j.d("getString(...)", string2);
                this.activity.showLocation(new LocationInfoBean(string, fArr, new GeoBean(string2, "", "", "")));
                break;
            case 1:
                LocationInfoIpinfoBean locationInfoIpinfoBean = (LocationInfoIpinfoBean) obj;
                int i2 = IpInfoActivity.REQUEST_CODE;
                // An empty location string leaves the screen unchanged.
                if (locationInfoIpinfoBean.d().length() > 0) {
                    List listSplit = jb.h_2.f1(locationInfoIpinfoBean.d(), new String[]{","});
                    // "12.5,-3.25" gives 12.5 and -3.25. Fewer than two parts gives 0,0, and a
                    // non-numeric part throws NumberFormatException.
                    float fParseFloat = (listSplit.size() >= 2 ? Float.parseFloat((String) listSplit.get(0)) : 0.0f);
                    float fParseFloat2 = listSplit.size() >= 2 ? Float.parseFloat((String) listSplit.get(1)) : 0.0f;
                    this.activity.showLocation(new LocationInfoBean(locationInfoIpinfoBean.c(), new float[]{fParseFloat, fParseFloat2}, new GeoBean(locationInfoIpinfoBean.a(), locationInfoIpinfoBean.b(), locationInfoIpinfoBean.f(), locationInfoIpinfoBean.e())));
                    break;
                } else {
                    return f8.n_2.a;
                }
            case 2:
                Throwable th2 = (Throwable) obj;
                int i3 = IpInfoActivity.REQUEST_CODE;
                th2.printStackTrace();
                ObservableInterface observableInterfaceCreate2 = ServiceFactory.create("http://ip-api.com");
                // If the service cannot be created, the chain stops here and nothing is shown.
                if (observableInterfaceCreate2 != null) {
                    p7.b_2 ipApiSource = observableInterfaceCreate2.getLocationInfoIpApi().d(e8.f_2.a);
                    q7.e_2 mainScheduler = q7.b_2.a;
                    // Without a main scheduler this fails at once with a NullPointerException.
                    if (mainScheduler == null) {
                        throw new NullPointerException("scheduler == null");
                    }
                    // Success goes to type 3 and failure to type 4, through dispatcher types 4 and
                    // 5.
                    ipApiSource.a(mainScheduler).b(new x7.c_2(new CallbackDispatcher(4, new IpInfoLocationFetcher(this.activity, 3)), new CallbackDispatcher(5, new IpInfoLocationFetcher(this.activity, 4))));
                    break;
                }
                break;
            case 3:
                LocationInfoIpApiBean locationInfoIpApiBean = (LocationInfoIpApiBean) obj;
                int i4 = IpInfoActivity.REQUEST_CODE;
                this.activity.showLocation(new LocationInfoBean(locationInfoIpApiBean.c(), new float[]{locationInfoIpApiBean.d(), locationInfoIpApiBean.e()}, new GeoBean(locationInfoIpApiBean.a(), locationInfoIpApiBean.b(), locationInfoIpApiBean.g(), locationInfoIpApiBean.f())));
                break;
            case 4:
                Throwable th3 = (Throwable) obj;
                int i5 = IpInfoActivity.REQUEST_CODE;
                th3.printStackTrace();
                ObservableInterface observableInterfaceCreate3 = ServiceFactory.create("https://i.sample-app.example/");
                if (observableInterfaceCreate3 != null) {
                    p7.b_2 locationSource = observableInterfaceCreate3.getLocationInfo().d(e8.f_2.a);
                    q7.e_2 mainScheduler2 = q7.b_2.a;
                    if (mainScheduler2 == null) {
                        throw new NullPointerException("scheduler == null");
                    }
                    // Last source: success goes to type 5 and failure to type 0, which shows the
                    // failed text.
                    locationSource.a(mainScheduler2).b(new x7.c_2(new CallbackDispatcher(0, new IpInfoLocationFetcher(this.activity, 5)), new CallbackDispatcher(1, new IpInfoLocationFetcher(this.activity, 0))));
                    break;
                }
                break;
            default:
                LocationInfoOstrichNetBean locationInfoOstrichNetBean = (LocationInfoOstrichNetBean) obj;
                int i6 = IpInfoActivity.REQUEST_CODE;
                this.activity.showLocation(new LocationInfoBean(locationInfoOstrichNetBean.b(), locationInfoOstrichNetBean.a().c(), new GeoBean(locationInfoOstrichNetBean.a().a(), locationInfoOstrichNetBean.a().b(), locationInfoOstrichNetBean.a().d(), locationInfoOstrichNetBean.a().e())));
                break;
        }
        return f8.n_2.a;
    }
}
