/*
 * Resolves the client's country code and caches it in a volatile field backed by the
 * "client_geo_cc" preference, which the static block reloads when the class loads. refresh blocks
 * overlapping runs with the refreshing flag, then starts two lookups that share a remaining
 * counter set to 2 and a done flag. Each lookup's answer, or null on any failure, flows through
 * its callback chain into handleResult. There the first code that normalizes wins and is saved,
 * and the second failure starts a third lookup. A lookup that cannot even be built counts as a
 * null answer, so the counter still reaches zero.
 */
package app.vpn.diag;

import com.ixvoro.free.vpn.proxy.configs.bean.LocationInfoIpApiBean;
import com.ixvoro.free.vpn.proxy.configs.bean.LocationInfoIpinfoBean;
import com.ixvoro.free.vpn.proxy.configs.bean.LocationInfoOstrichNetBean;
import com.ixvoro.free.vpn.proxy.http.ObservableInterface;

import app.dispatch.CallbackDispatcher;
import app.dispatch.ServerFetchHandler;
import app.log.AppLog;
import app.net.ApiClients;
import app.task.ResultCallback;
import app.ui.AppGlobals;
import app.util.PrefsStore;
import app.util.ServiceFactory;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 客户端地理定位：并行向 ipinfo / ip-api 查询国家码，都失败时再走备用接口；结果保存在本地偏好中。
 */
public abstract class GeoManager {

    // ── 存储 ──────────────────────
    public static final AtomicBoolean refreshing = new AtomicBoolean(false);
    public static volatile String countryCode;
    /**
     * Set once a country is saved after a disconnect. From then on refresh(true) returns
     * immediately, while refresh(false) ignores the flag.
     */
    public static boolean pendingRefresh = false;

    static {
        String saved = PrefsStore.Companion.getInstance(AppGlobals.getContext()).prefs.getString("client_geo_cc", null);
        if (saved != null && !jb.h_2.Y0(saved)) {
            // A stored value that fails normalization leaves countryCode null.
            countryCode = normalizeCountryCode(saved);
        }
    }

    // ── 写入 ───────────────────────────────────────────

    public static void saveCountry(String from, String code, boolean afterDisconnect) {
        // The code is stored exactly as passed. Callers in handleResult pass an already normalized
        // value.
        countryCode = code;
        PrefsStore.Companion.getInstance(AppGlobals.getContext()).putString("client_geo_cc", code);
        if (afterDisconnect) pendingRefresh = true;
        String logMessage =
                "geo cc=" + code + " from " + from + " (afterDisconnect=" + afterDisconnect + ")";
        AppLog.log("GeoManager", logMessage);
    }

    // ── 公共工具 ─────────────────────────────────────

    /** 去空白并转大写；只接受 2~3 位 A-Z 字母，否则返回 null。 */
    public static String normalizeCountryCode(String code) {
        String trimmed = code != null ? jb.h_2.l1(code).toString() : null;
        String codeForCheck =
                trimmed != null ? trimmed.toUpperCase(Locale.US) : null;
        String upper = codeForCheck != null ? codeForCheck : "";
        // A null or blank input becomes "", and length 0 is rejected. For example, " us " gives
        // "US" and "usa" gives "USA".
        if (upper.length() < 2 || upper.length() >= 4) return null;
        for (int idx = 0; idx < upper.length(); idx++) {
            char ch = upper.charAt(idx);
            // '[' is the character right after 'Z', so only A to Z pass. For example, "U1" is
            // rejected because '1' sorts before 'A'.
            if (ch < 'A' || ch >= '[') return null;
        }
        return upper;
    }

    // ── 刷新地理位置 ──────────────────────────────────

    public static void refresh(boolean afterDisconnect) {
        if (afterDisconnect) {
            if (pendingRefresh) return;
        } else {
            // A plain refresh is skipped while the VPN is connected. The lookup would otherwise
            // see the tunnel rather than the client.
            if (VpnHelper.isConnected()) {
                AppLog.log("GeoManager", "skip refresh while connected");
                return;
            }
        }
        // Only one refresh runs at a time. handleResult clears the flag when a code is saved.
        if (!refreshing.compareAndSet(false, true)) return;

        AtomicBoolean done = new AtomicBoolean(false);
        // Counts the lookups that have not yet failed. Two null answers bring it to zero, which
        // triggers the fallback.
        AtomicInteger remaining = new AtomicInteger(2);

        LookupCallback ipinfoCb = new LookupCallback(remaining, done, afterDisconnect, 0);
        try {
            ObservableInterface client = ApiClients.create("https://ipinfo.io/");
            if (client == null) {
                // A missing client or observable is reported as a failed ipinfo lookup. That keeps
                // the counter in step.
                ipinfoCb.j(null);
            } else {
                p7.b_2<LocationInfoIpinfoBean> observable = client.getLocationInfoIpinfo();
                if (observable == null) {
                    ipinfoCb.j(null);
                } else {
                    p7.b_2 onIo = observable.d(e8.f_2.a);
                    q7.e_2 mainScheduler = q7.b_2.a;
                    if (mainScheduler == null) {
                        throw new NullPointerException("scheduler == null");
                    }
                    onIo
                            .a(mainScheduler)
                            .b(new x7.c_2(new CallbackDispatcher(20, new IpinfoCallback(ipinfoCb, 0)), new CallbackDispatcher(21, new IpinfoCallback(ipinfoCb, 1))));
                }
            }
        } catch (Exception e) {
            e.getMessage();
            // An exception here, including the scheduler null check, also counts as one failed
            // source.
            ipinfoCb.j(null);
        }

        // Uses the same counter and flag as ipinfoCb, so both sources race toward a single result.
        LookupCallback ipapiCb = new LookupCallback(remaining, done, afterDisconnect, 1);
        try {
            ObservableInterface client = ApiClients.create("http://ip-api.com");
            if (client == null) {
                ipapiCb.j(null);
            } else {
                p7.b_2<LocationInfoIpApiBean> observable = client.getLocationInfoIpApi();
                if (observable == null) {
                    ipapiCb.j(null);
                } else {
                    p7.b_2 onIo = observable.d(e8.f_2.a);
                    q7.e_2 mainScheduler = q7.b_2.a;
                    if (mainScheduler == null) {
                        throw new NullPointerException("scheduler == null");
                    }
                    onIo
                            .a(mainScheduler)
                            .b(new x7.c_2(new CallbackDispatcher(22, new IpApiCallback(ipapiCb, 0)), new CallbackDispatcher(17, new IpApiCallback(ipapiCb, 1))));
                }
            }
        } catch (Exception e2) {
            e2.getMessage();
            ipapiCb.j(null);
        }
    }

    /** 两路查询都没有结果时改用备用接口；首个有效结果被保存。 */
    public static final void handleResult(AtomicInteger remaining, AtomicBoolean done, boolean afterDisconnect, String src, String result) {
        String code = normalizeCountryCode(result);
        if (code == null) {
            // Example: ipinfo fails (2 becomes 1), then ip-api fails (1 becomes 0), and only then
            // does the fallback start. A failure that arrives after a success still decrements,
            // but done stops the fallback.
            int left = remaining.decrementAndGet();
            if (left == 0) {
                if (!done.get()) {
                    // The gate receives the fallback's outcome. Any failure to build the lookup
                    // calls gate.fallback directly.
                    final ServiceFactory gate = new ServiceFactory(4);
                    try {
                        ObservableInterface client = ApiClients.create("https://i.geo-fallback.example/");
                        if (client == null) {
                            gate.fallback();
                        } else {
                            p7.b_2<LocationInfoOstrichNetBean> observable = client.getLocationInfo();
                            if (observable == null) {
                                gate.fallback();
                            } else {
                                p7.b_2 onIo = observable.d(e8.f_2.a);
                                q7.e_2 mainScheduler = q7.b_2.a;
                                if (mainScheduler == null) {
                                    throw new NullPointerException("scheduler == null");
                                }
                                onIo
                                        .a(mainScheduler)
                                        .b(new x7.c_2(new CallbackDispatcher(18, new ResultCallback(afterDisconnect, gate)), new CallbackDispatcher(19, new ServerFetchHandler(7, gate))));
                            }
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        gate.fallback();
                    }
                }
            }
        } else {
            // The compare-and-set lets only the first valid code through. For example, if ip-api
            // answers "de" first, "DE" is saved with source "ipapi" and a later ipinfo code is
            // ignored.
            if (done.compareAndSet(false, true)) {
                saveCountry(src, code, afterDisconnect);
                refreshing.set(false);
            }
        }
    }

}
