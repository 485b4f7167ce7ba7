/*
 * Runs a single HTTP GET against the testing URL and tracks it through static state shared by
 * every caller. runTest arms a timeout task on the main handler, sets TESTING, sends a TestEvent
 * on the event bus, builds the client and request, records network diagnostics and starts the call
 * with a callback that carries the caller's generation. reportResult cancels the timeout, sends a
 * report with the tunnel, server and outcome, and passes the outcome to pendingCallback only if
 * the generation still matches. reset bumps the generation, cancels timer and call, and rolls
 * TESTING back to NONE. TestEvents reach stateLiveData through onEventTestStatusChanged once this
 * instance has registered.
 */
package app.vpn.diag;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.cloud.CloudRepository;
import app.dispatch.ItemFormatter;
import app.dispatch.TaskRunnable;
import app.serverload.ServerManager;
import app.task.ResultCallback;
import app.task.ResultRunnable;
import app.ui.AppGlobals;
import app.util.ShowCallback;

import com.ixvoro.free.vpn.proxy.R;
import com.google.android.gms.internal.ads.ex1;
import com.google.android.gms.internal.ads.y0;

import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 连接测试：状态 NONE → TESTING，通过事件总线同步状态，并带超时计时与网络诊断日志。
 */
public final class ConnectionTester {

    public static final ConnectionTester INSTANCE = new ConnectionTester();

    public static final int DEFAULT_MODE = 1;

    // ── 可观察的状态 ──────────────────────────────
    public static TestState state = TestState.NONE;
    /**
     * Wall-clock start of the latest runTest in milliseconds. elapsedSeconds reads it, and
     * reportResult reads it only when it is positive.
     */
    public static long testStartTime;

    /** 当前测试状态的可观察值。 */
    public static final androidx.lifecycle.f0_2 stateLiveData =
            new androidx.lifecycle.f0_2(new TestEvent(TestState.NONE));

    // ── 内部状态 ──────────────────────────────────────
    public static zb.l_2 connectTest;
    public static int retryCount = 0;
    /**
     * Pending timeout runnable on the main handler. Every path that replaces or clears it first
     * removes it from the handler, so at most one stays scheduled.
     */
    public static TaskRunnable timeoutTask;
    /**
     * Set the first time runTest registers this instance on the event bus, so later runs do not
     * register it again.
     */
    public static boolean registered;

    /** 测试代号：reset 时自增，用于丢弃过期的回调 / 定时任务。 */
    public static final AtomicInteger generation = new AtomicInteger(0);

    /**
     * Receives the outcome at most once. reportResult nulls it before posting it, and reset drops
     * it so an abandoned test never calls back.
     */
    public static ResultCallback pendingCallback;

    /** 取消当前测试：中断请求、停止计时，状态由 TESTING 回退到 NONE。 */
    public static void reset() {
        // Bump the generation before anything else. A result or timeout still in flight for the
        // old generation then fails the equality check in reportResult and is not delivered.
        generation.incrementAndGet();
        TaskRunnable currentTimeoutTask = timeoutTask;
        if (currentTimeoutTask != null) {
            AppGlobals.getHandler().removeCallbacks(currentTimeoutTask);
        }
        timeoutTask = null;
        zb.l_2 currentConnectTest = connectTest;
        if (currentConnectTest != null) {
            // The stored call is cancelled and then forgotten, so a later reset does not cancel it
            // twice.
            currentConnectTest.cancel();
        }
        connectTest = null;
        pendingCallback = null;
        // Only an active test is rolled back, and only then is an event sent. Calling reset while
        // idle changes nothing observable.
        if (state == TestState.TESTING) {
            state = TestState.NONE;
            kc.d_2.b().e(new TestEvent(state));
        }
    }

    // ── 启动测试 ──────────────────────────────────────

    public static void startTest(Context context) {
        t8.j.e("context", context);
        // A fresh start is never a retry, and it passes no generation, so its result is reported
        // but never handed to pendingCallback.
        INSTANCE.runTest(context, false, null);
    }

    /** 连接测试超时时间（秒）。 */
    public static int getTimeoutSeconds() {
        return ua.w_2.d(CloudRepository.config.getSettings().getTestTimeout(), 8, 60);
    }

    // ── 诊断 ──────────────────────────────────────────

    public static void logNetworkState(Context context) {
        // Every failure here is caught and turned into a diagnostic message, so diagnostics can
        // never break the connection test that calls this method.
        try {
            Object connectivityManagerObj =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.ConnectivityManager connectivityManager =
                    connectivityManagerObj instanceof android.net.ConnectivityManager
                            ? (android.net.ConnectivityManager) connectivityManagerObj
                            : null;
            if (connectivityManager == null) return;
            Network activeNetwork = connectivityManager.getActiveNetwork();
            Network boundNetwork = connectivityManager.getBoundNetworkForProcess();
            // Both the active network and the network bound to the process are inspected. Either
            // may be null, and the helpers that build the list from this array decide what is
            // kept.
            Network[] nets = new Network[] {activeNetwork, boundNetwork};
            String headline =
                    "vpn diag activeNetwork="
                            + activeNetwork
                            + " boundNetwork="
                            + boundNetwork;
            t8.j.e("msg", headline);
            List<Network> networks = (List<Network>) g8.n_2.G0(g8.n_2.I0(g8.j.M0(nets)));
            for (Network net : networks) {
                NetworkCapabilities caps;
                try {
                    caps = connectivityManager.getNetworkCapabilities(net);
                } catch (SecurityException statePermErr) {
                    String capsPermMsg =
                            "vpn diag net=" + net + " caps unavailable: " + statePermErr.getMessage();
                    t8.j.e("msg", capsPermMsg);
                    continue;
                }
                LinkProperties link;
                try {
                    link = connectivityManager.getLinkProperties(net);
                } catch (SecurityException se) {
                    String linkPermMsg =
                            "vpn diag net=" + net + " linkProps unavailable: " + se.getMessage();
                    t8.j.e("msg", linkPermMsg);
                    link = null;
                }
                String iface = link != null ? link.getInterfaceName() : null;
                List<InetAddress> dns = link != null ? link.getDnsServers() : null;
                String dnsText =
                        dns != null
                                ? g8.n_2.q0(dns, null, null, null, new ItemFormatter(9), 31)
                                : null;
                if (dnsText == null) dnsText = "none";
                h8.c_2 transports = new h8.c_2(10);
                // The constants 4, 1 and 0 are NetworkCapabilities TRANSPORT_VPN, TRANSPORT_WIFI
                // and TRANSPORT_CELLULAR. A network with none of them yields an empty transports
                // list.
                if (caps != null && caps.hasTransport(4)) transports.add("VPN");
                if (caps != null && caps.hasTransport(1)) transports.add("WIFI");
                if (caps != null && caps.hasTransport(0)) transports.add("CELL");
                String transportsText =
                        g8.n_2.q0(s5.d_2.a(transports), ",", null, null, null, 62);
                String routeMsg =
                        "vpn diag net="
                                + net
                                + " iface="
                                + iface
                                + " transports=["
                                + transportsText
                                + "] dns=["
                                + dnsText
                                + "]";
                t8.j.e("msg", routeMsg);
            }
        } catch (SecurityException se) {
            // A SecurityException thrown outside the per-network handlers, for example by
            // getActiveNetwork, ends the whole diagnostic.
            String skipMsg = "vpn diag skipped: " + se.getMessage();
            t8.j.e("msg", skipMsg);
        } catch (Exception e) {
            String failMsg = "vpn diag failed: " + e.getMessage();
            t8.j.e("msg", failMsg);
        }
    }

    // ── 核心测试流程 ──────────────────────────────────

    public final void runTest(Context context, boolean isRetry, Integer gen) {
        // Only a fresh run resets the retry count and re-arms the timeout. A retry keeps the
        // timeout already scheduled, so every retry shares the first attempt's deadline.
        if (!isRetry) {
            retryCount = 0;
            TaskRunnable timeoutCleanup = timeoutTask;
            if (timeoutCleanup != null) {
                AppGlobals.getHandler().removeCallbacks(timeoutCleanup);
            }
            timeoutTask = null;

            // Multiplying by 1000L keeps the arithmetic in long. For example, a timeout of 10 s
            // schedules the TaskRunnable 10000 ms later, tagged with this run's generation.
            long timeoutMs = getTimeoutSeconds() * 1000L;
            TaskRunnable task = new TaskRunnable(16, gen);
            timeoutTask = task;
            AppGlobals.getHandler().postDelayed(task, timeoutMs);
        }

        state = TestState.TESTING;
        testStartTime = System.currentTimeMillis();

        // Registration happens before the first event is sent, so this instance's handler can
        // receive that TESTING event.
        if (!registered) {
            registered = true;
            kc.d_2.b().i(this);
        }

        kc.d_2.b().e(new TestEvent(state));

        String url = context.getString(R.string.testing_url);
        t8.j.d("getString(...)", url);

        // Three client fields are fixed at 8 seconds. Only field s follows the configured timeout
        // seconds.
        long timeoutSeconds = getTimeoutSeconds();
        vb.u_2 clientBuilder = new vb.u_2();
        TimeUnit unit = TimeUnit.SECONDS;
        t8.j.e("unit", unit);
        clientBuilder.t = wb.g_2.b(8L);
        t8.j.e("unit", unit);
        clientBuilder.u = wb.g_2.b(8L);
        t8.j.e("unit", unit);
        clientBuilder.v = wb.g_2.b(8L);
        t8.j.e("unit", unit);
        clientBuilder.s = wb.g_2.b(timeoutSeconds);
        vb.v_2 client = new vb.v_2(clientBuilder);
        aa.c_2 builder = new aa.c_2();
        builder.r(url);
        builder.h("GET", null);
        n4.n_2 request = new n4.n_2(builder);

        zb.l_2 call = new zb.l_2(client, request);
        // The call is kept so that reset can cancel it.
        connectTest = call;

        String startMsg = "connect test start... " + call;
        t8.j.e("msg", startMsg);

        logNetworkState(context);

        // The callback is built with the caller's generation, which is what lets reportResult
        // discard stale outcomes.
        call.e(new ex1(context, 21, gen));
    }

    /**
     * The subscription runs on the main thread, so stateLiveData is always updated from the main
     * thread.
     */
    @kc.j(threadMode = ThreadMode.MAIN)
    public final void onEventTestStatusChanged(TestEvent requestEvent) {
        t8.j.e("event", requestEvent);
        stateLiveData.i(requestEvent);
    }

    public static void reportResult(boolean success, Integer gen) {
        // The timeout is cancelled first, so a result and a timeout cannot both complete the same
        // run.
        TaskRunnable timeoutTask = ConnectionTester.timeoutTask;
        if (timeoutTask != null) {
            AppGlobals.getHandler().removeCallbacks(timeoutTask);
        }
        ConnectionTester.timeoutTask = null;
        if (testStartTime > 0L) {
            long elapsed = (System.currentTimeMillis() - testStartTime) / 1000;
        }
        y0 tracker = ShowCallback.tracker;

        // Maps the outcome to the "ok" parameter: 1 on success and 0 on failure.
        int payload = (success ? "success" : "failed").equals("success") ? 1 : 0;
        int tunnelType = VpnHelper.state;
        // A tunnel state of 0 falls back to the protocol chosen in ServerManager. For example,
        // state 0 with protocol 3 reports "ov", and any value outside 1 to 4 reports "auto".
        if (tunnelType == 0) tunnelType = ServerManager.protocol;
        String tunnelValue;
        switch (tunnelType) {
            case 1:
                tunnelValue = "ikev";
                break;
            case 2:
                tunnelValue = "vm";
                break;
            case 3:
                tunnelValue = "ov";
                break;
            case 4:
                tunnelValue = "ws";
                break;
            default:
                tunnelValue = "auto";
                break;
        }
        String ip = VpnHelper.serverIp;
        // When the helper check on the tunnel's server IP holds, the current server's address is
        // used instead. The same value fills both "host" and "ip".
        if (jb.h_2.Y0(ip)) ip = ServerManager.currentServer.address;
        long configVersion = ServerManager.serverCache.version;
        String cc = ShowCallback.countryCode();
        LinkedHashMap params = ShowCallback.newParams("gt");
        params.put("tunnel", tunnelValue);
        params.put("sver", ShowCallback.encode(configVersion));
        params.put("cc", cc);
        params.put("host", ShowCallback.encode(ip));
        params.put("ip", ShowCallback.encode(ip));
        params.put("ok", payload);
        ShowCallback.report(params);
        // 只把结果交给同一代号发起的测试
        if (gen != null) {
            // Example: a test started with generation 3 is followed by reset, which moves the
            // counter to 4. Its late result is still reported, but it is not delivered.
            int current = generation.get();
            if (gen.intValue() == current) {
                ResultCallback callback = pendingCallback;
                // The callback is read and cleared before it is posted, so a second matching
                // result posts a null callback instead of repeating the first.
                pendingCallback = null;
                AppGlobals.getHandler().post(new ResultRunnable(callback, success));
            }
        }
    }

    public static int elapsedSeconds() {
        // Returns -1 when no test is running. Otherwise it returns whole seconds truncated, so
        // 2500 ms gives 2.
        if (state != TestState.TESTING) return -1;
        return (int) ((System.currentTimeMillis() - testStartTime) / 1000);
    }
}
