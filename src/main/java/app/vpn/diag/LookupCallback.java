package app.vpn.diag;

import java.io.File;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.log.AppLog;

/** 国家码查询结果的回调；另一种用法是配置 OpenVPN 进程的环境变量。 */
public final class LookupCallback implements s8.b_2 {
    /**
     * 0 = ipinfo result, 1 = ip-api result, any other value = process environment setup; the first
     * constructor always uses 2.
     */
    public final int kind;
    public final Serializable first;
    public final Serializable second;
    /**
     * In the environment path this flag adds ANDROID_16KB_PAGE_SIZE; in the lookup paths it is
     * passed on to GeoManager.
     */
    public final boolean afterDisconnect;

    public LookupCallback(t8.r_2 libraryPathRef, boolean afterDisconnect, t8.r_2 executableRef) {
        this.kind = 2;
        this.first = libraryPathRef;
        this.afterDisconnect = afterDisconnect;
        this.second = executableRef;
    }

    /**
     * Shared counter and flag come from one GeoManager.refresh run; i must be 0 or 1 for the
     * lookup paths.
     */
    public LookupCallback(AtomicInteger remaining, AtomicBoolean done, boolean afterDisconnect, int i) {
        this.kind = i;
        this.first = remaining;
        this.second = done;
        this.afterDisconnect = afterDisconnect;
    }

    @Override
    public final Object j(Object objResp) {
        switch (this.kind) {
            case 0: /* ipinfo:locationInfoIpinfo */ {
                GeoManager.handleResult((AtomicInteger) this.first, (AtomicBoolean) this.second, this.afterDisconnect, "ipinfo", (String) objResp);
                break;
            }
            case 1: /* ip-api:locationInfoIpApi */ {
                GeoManager.handleResult((AtomicInteger) this.first, (AtomicBoolean) this.second, this.afterDisconnect, "ipapi", (String) objResp);
                break;
            }
            default: {
                t8.r_2 libraryPathRef = (t8.r_2) this.first;
                t8.r_2 executableRef = (t8.r_2) this.second;
                final ProcessBuilder pb = (ProcessBuilder) objResp;
                t8.j.e("it", pb);
                final Map<String, String> env = pb.environment();
                String str1 = env.get("LD_LIBRARY_PATH");
                if (str1 == null) {
                    str1 = (String) libraryPathRef.i;
                } else {
                    // Appends rather than replaces, so existing entries stay first, e.g.
                    // "/system/lib:" followed by libraryPathRef.i.
                    str1 = str1 + ":" + libraryPathRef.i;
                }
                env.put("LD_LIBRARY_PATH", str1);
                if (this.afterDisconnect) {
                    env.put("ANDROID_16KB_PAGE_SIZE", "1");
                    AppLog.log("OpenVpn", "16KB设备：设置ANDROID_16KB_PAGE_SIZE=1" );
                }
                // 把 libcrypto.so 的 NEON 加速禁掉，走通用 C 路径
                env.put("OPENSSL_armcap", "0");
                // Merges stderr into stdout so one stream carries all process output.
                pb.redirectErrorStream(true);
                AppLog.log("OpenVpn", "Process environment LD_LIBRARY_PATH = " + env.get("LD_LIBRARY_PATH"));
                AppLog.log("OpenVpn", "执行命令: " + ((File) executableRef.i).getAbsolutePath() + " [config]");
                break;
            }
        }
        return f8.n_2.a;
    }
}
