/*
 * Callback whose behaviour depends on which constructor built it. Kinds 0 and 1 carry the shared
 * counter and flag of one GeoManager.refresh and forward a country code to handleResult, tagged
 * "ipinfo" or "ipapi". Kind 2 carries two references and adjusts a ProcessBuilder's environment
 * and output before it starts. The first and second fields change type with kind, so every cast in
 * j must match the constructor used.
 */
package app.vpn.diag;

import java.io.File;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.log.AppLog;

/** 国家码查询结果的回调；另一种用法是配置 OpenVPN 进程的环境变量。 */
public final class LookupCallback implements s8.b_2 {
    public final int kind;
    public final Serializable first;
    public final Serializable second;
    /**
     * Kinds 0 and 1 treat this as the after-disconnect flag. Kind 2 reads it as the switch for
     * setting ANDROID_16KB_PAGE_SIZE.
     */
    public final boolean afterDisconnect;

    public LookupCallback(t8.r_2 libraryPathRef, boolean afterDisconnect, t8.r_2 executableRef) {
        // Always kind 2, so j takes the default branch and casts the result to ProcessBuilder.
        this.kind = 2;
        this.first = libraryPathRef;
        this.afterDisconnect = afterDisconnect;
        this.second = executableRef;
    }

    /**
     * Shared counter and flag come from one GeoManager.refresh run; kind must be 0 or 1 for the
     * lookup paths.
     */
    public LookupCallback(AtomicInteger remaining, AtomicBoolean done, boolean afterDisconnect, int kind) {
        this.kind = kind;
        this.first = remaining;
        this.second = done;
        this.afterDisconnect = afterDisconnect;
    }

    @Override
    public final Object j(Object result) {
        switch (this.kind) {
            case 0: /* ipinfo:locationInfoIpinfo */ {
                // Passes the counter and flag from the constructor unchanged, so this callback
                // consumes one of the two slots in remaining.
                GeoManager.handleResult((AtomicInteger) this.first, (AtomicBoolean) this.second, this.afterDisconnect, "ipinfo", (String) result);
                break;
            }
            case 1: /* ip-api:locationInfoIpApi */ {
                GeoManager.handleResult((AtomicInteger) this.first, (AtomicBoolean) this.second, this.afterDisconnect, "ipapi", (String) result);
                break;
            }
            default: {
                t8.r_2 libraryPathRef = (t8.r_2) this.first;
                t8.r_2 executableRef = (t8.r_2) this.second;
                // Here the result must be the ProcessBuilder about to start, and the environment
                // map is changed in place.
                final ProcessBuilder pb = (ProcessBuilder) result;
                t8.j.e("it", pb);
                final Map<String, String> env = pb.environment();
                String libraryPath = env.get("LD_LIBRARY_PATH");
                if (libraryPath == null) {
                    libraryPath = (String) libraryPathRef.i;
                } else {
                    // An existing path is kept, and the reference value is appended after a colon.
                    // For example, "/a" plus "/b" gives "/a:/b"; with no existing path the result
                    // is just "/b".
                    libraryPath = libraryPath + ":" + libraryPathRef.i;
                }
                env.put("LD_LIBRARY_PATH", libraryPath);
                if (this.afterDisconnect) {
                    env.put("ANDROID_16KB_PAGE_SIZE", "1");
                    AppLog.log("OpenVpn", "16KB设备：设置ANDROID_16KB_PAGE_SIZE=1" );
                }
                // 把 libcrypto.so 的 NEON 加速禁掉，走通用 C 路径
                env.put("OPENSSL_armcap", "0");
                // Merges the child's stderr into stdout, so a single stream carries all of its
                // output.
                pb.redirectErrorStream(true);
                AppLog.log("OpenVpn", "Process environment LD_LIBRARY_PATH = " + env.get("LD_LIBRARY_PATH"));
                AppLog.log("OpenVpn", "执行命令: " + ((File) executableRef.i).getAbsolutePath() + " [config]");
                break;
            }
        }
        return f8.n_2.a;
    }
}
