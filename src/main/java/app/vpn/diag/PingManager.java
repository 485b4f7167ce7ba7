/*
 * Measures server latency and keeps the results. measureLatency times a TCP connect over candidate
 * ports and, outside the free plan, falls back to the system ping command; startPing starts a
 * batch job on a scope built once at class load. Results live in the concurrent pingResults map
 * alongside lastPingTime; both are restored from the pings_cache preference when the class loads
 * and written back by savePingCache. hasFreshPings judges them against a three-minute window, and
 * notifyListeners calls the listeners kept by addListener.
 */
package app.vpn.diag;

import android.net.Network;
import android.net.VpnService;
import android.os.Build;
import android.os.SystemClock;

import app.ads3.PingBatchSuspend;
import app.log.AppLog;
import app.serverload.LoadResult;
import app.serverload.ServerManager;
import app.ui.AppGlobals;
import app.util.PrefsStore;

import com.ixvoro.free.vpn.proxy.connect.PingManager$PingData;
import com.ixvoro.free.vpn.proxy.connect.VpnControlService;
import com.google.android.gms.internal.ads.y0;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import lb.j0_2;
import lb.o1;
import lb.p1_2;

public final class PingManager {

    public static final qb.e_2 scope;
    /**
     * Incremented once per startPing call; the new value is handed to the batch as its id.
     */
    public static final AtomicInteger jobCounter;

    /**
     * Volatile so a write by one thread is seen by others; startPing sets it to true before
     * notifying listeners.
     */
    public static volatile boolean pinging;
    public static o1 currentJob;
    public static final CopyOnWriteArrayList listeners;
    /**
     * Wall-clock milliseconds; it stays 0 when no cache is restored, which makes hasFreshPings
     * return false because the gap then far exceeds three minutes.
     */
    public static long lastPingTime;
    /**
     * Keyed by the strings that hasFreshPings looks up from ServerManager; readers treat a missing
     * or non-positive value as no result.
     */
    public static final ConcurrentHashMap pingResults;
    
    static {
        pingResults = new ConcurrentHashMap<String, Integer>();
        k8.i context = new p1_2(null);
        sb.d_2 ioDispatcher = j0_2.b;
        t8.j.e("context", ioDispatcher);
        k8.j emptyContext = k8.j.i;
        // Combines the job with the dispatcher, keeping any continuation interceptor last
        if (ioDispatcher != emptyContext) {
            k8.i remaining = context.h(ioDispatcher.getKey());
            if (remaining == emptyContext) {
                context = ioDispatcher;
            } else {
                k8.e_2 interceptorKey = k8.e_2.i;
                k8.f_2 interceptor = (k8.f_2) remaining.x(interceptorKey);
                if (interceptor == null) {
                    context = new k8.c_2(remaining, ioDispatcher);
                } else {
                    k8.i withoutInterceptor = remaining.h(interceptorKey);
                    if (withoutInterceptor == emptyContext) {
                        context = new k8.c_2(ioDispatcher, interceptor);
                    } else {
                        context = new k8.c_2(new k8.c_2(withoutInterceptor, ioDispatcher), interceptor);
                    }
                }
            }
        }
        scope = lb.b0_2.a(context);
        jobCounter = new AtomicInteger(0);
        listeners = new CopyOnWriteArrayList<s8.a_2>();

        // Restores what savePingCache wrote under pings_cache; a null value skips parsing, and any
        // failure is swallowed so class loading goes on with an empty map and lastPingTime 0.
        try {
            PrefsStore prefsStore = PrefsStore.lock.getInstance(AppGlobals.getApplication());
            String cached = prefsStore.prefs.getString("pings_cache", "");
            String cacheJson = cached != null && !jb.h_2.Y0(cached) ? cached : null;
            if (cacheJson != null) {
                PingManager$PingData cacheData = (PingManager$PingData)
                        new y0(1).d(PingManager$PingData.class, cacheJson);
                if (cacheData != null) {
                    lastPingTime = cacheData.getLastPingTime();
                    pingResults.putAll(cacheData.getPingResults());
                }
            }
        } catch (final Exception e) {
            e.getMessage();
        }
    }
    
    /**
     * Returns milliseconds or -1. Ports are tried one at a time in set order, and the first port
     * that yields a timing decides the result; the ping command runs only after every port fails
     * and only off the free plan.
     */
    public static int measureLatency(final String ip, final Network network) {
        int result = -1; // invalid
        boolean isFreeUser = VpnHelper.isFreePlan();

        // LinkedHashSet keeps insertion order and drops repeats, so 443 is always tried first and
        // a region port equal to 443 adds nothing.
        LinkedHashSet<Integer> tcpPortSet = new LinkedHashSet<Integer>();
        tcpPortSet.add(443);        // :443 is always in list
        // In each group only the first region whose country field equals ip is used; its positive
        // hostName and tcpProxy port values join the set.
        for (final LoadResult grp : ServerManager.serverCache.groups) {
            app.serverload.ProtocolChooser server = null;
            for (app.serverload.ProtocolChooser s : grp.regions) {
                if (t8.j.a(s.country, ip)) { server = s; break; }
            }
            if (server == null) continue;
            ac.j wc = server.hostName;
            if (wc != null) {
                Integer wsPort = wc.c > 0 ? wc.c : null;
                if (wsPort != null) tcpPortSet.add(wsPort);
            }
            e7.a_2 vm = server.tcpProxy;
            if (vm != null) {
                Integer vmPort = vm.b > 0 ? vm.b : null;
                if (vmPort != null) tcpPortSet.add(vmPort);
            }
        }
        List<Integer> tcpPorts = g8.n_2.G0(tcpPortSet);
        for (final int port : tcpPorts) {
            Socket socket = null;
            try {
                socket = new Socket();
                boolean isProtected = false;
                // VpnService.protect keeps the socket's traffic outside the VPN tunnel; when no
                // service is running or protect fails, the socket is bound to the given network
                // instead.
                try {
                    VpnService service = VpnControlService.instance;
                    isProtected = service != null && service.protect(socket);
                } catch (final Exception ignored) {}
                if (!isProtected) {
                    if (network != null) {
                        network.bindSocket(socket);
                    } else if (isFreeUser) {
                        continue;  // not protected and no network to bind: skip this port
                    }
                }
                long start = SystemClock.elapsedRealtime();
                // A refused connection still counts as a timing, and only an elapsed time of zero
                // or less moves on to the next port; timeouts and other errors reach the outer
                // catch and also move on.
                try { socket.connect(new InetSocketAddress(ip, port), 1000); } catch (final ConnectException e) {
                  int connTime = (int)(SystemClock.elapsedRealtime() - start);
                  if (connTime <= 0) continue;
                  return ua.w_2.d(connTime, 1, 1000); }
                int latency = (int)(SystemClock.elapsedRealtime() - start);
                return ua.w_2.d(latency, 1, 1000);
            } catch (final Exception e) {
                AppLog.log("PingManager", "tcpProbe " + ip + ":" + port + " failed: " + e.getMessage());
            } finally {
                // Runs on every path, including the continue statements above, so each port's
                // socket is closed before the next one is opened.
                if (socket != null) try { socket.close(); } catch (final Exception ignored) {}
            }
        }
        // Free-plan users never reach the ping command; if every TCP port failed, they get -1.
        if (VpnHelper.isFreePlan()) return -1;

        Process process = null;
        BufferedReader reader = null;
        try {
            String cmd = "ping";
            String countFlag = "-c";
            String countArg = "1";
            String timeoutFlag = "-W";
            String timeoutVal = "1"; // seconds
            String destination = ip;
            // Sends one echo request with a one-second wait; the output is read to the end before
            // the process is checked.
            process = Runtime.getRuntime().exec(new String[]{cmd, countFlag, countArg, timeoutFlag, timeoutVal, destination});
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            
            // Example: "rtt min/avg/max/mdev = 0.048/0.048/0.048/0.000 ms"
            Float avgTimeLine = null;
            List<Float> allRtt = new ArrayList<>();
            
            do {
                String line = reader.readLine();
                if (line == null) break;

                String trimmed = jb.h_2.l1(line).toString();
                boolean isAvgLine = jb.p_2.O0(trimmed, "rtt min/avg/max/mdev", false);
                
                if (isAvgLine) {
                    // The field at index 1 of the '/'-split pieces is taken as the average; when
                    // it parses to a positive number, it is used in place of the per-reply times
                    // gathered below.
                    List<String> parts = jb.h_2.f1(jb.h_2.g1(line, "=", line), new String[]{"/"});
                    if (parts.size() >= 2) {
                        String avgStr = jb.h_2.l1(parts.get(1)).toString();
                        Float avgVal = null;
                        try {
                            t8.j.e("<this>", avgStr);
                            avgVal = jb.n_2.F0(avgStr) ? Float.parseFloat(avgStr) : null;
                        } catch (final NumberFormatException ignored) {}
                        if (avgVal != null) {
                            Float val = avgVal.floatValue() > 0.0f ? avgVal : null;
                            if (val != null) {
                                avgTimeLine = val.floatValue();
                            }
                        }
                    }
                } else {
                    if (jb.h_2.P0(line, "time=", false)) {
                        // start is the search result plus 5, the length of "time=", so start > 4
                        // holds only for a result of 0 or more; end must lie past start so the
                        // number text is not empty.
                        int start = jb.h_2.W0(line, "time=", 0, false, 6) + 5;
                        int end = jb.h_2.W0(line, " ms", start, false, 4);
                        if (start > 4 && end > start) {
                            String timeStr = line.substring(start, end);
                            t8.j.d("substring(...)", timeStr);
                            Float timeVal = null;
                            try {
                                timeVal = jb.n_2.F0(timeStr) ? Float.parseFloat(timeStr) : null;
                            } catch (final NumberFormatException ignored) {}
                            if (timeVal != null) {
                                Float val = timeVal.floatValue() > 0.0f ? timeVal : null;
                                if (val != null) {
                                    allRtt.add(Float.valueOf(val.floatValue()));
                                }
                            }
                        }
                    }
                }
            } while (true);

            // If ping has not exited in time, the process is destroyed and -1 is returned,
            // discarding any values already parsed.
            boolean finished = waitForProcess(process);
            if (!finished) {
                destroyProcess(process);
                return result;
            }

            Integer latency = null;
            if (avgTimeLine != null) {
                float value = avgTimeLine.floatValue();
                // Throwing here lands in the catch below, so a NaN average ends as -1 like any
                // other failure.
                if (Float.isNaN(value)) {
                    throw new IllegalArgumentException("Cannot round NaN value.");
                }
                int latencyValue = Math.round(value);
                latency = ua.w_2.d(latencyValue, 1, 1000);
            } else {
                if (!allRtt.isEmpty()) {
                    double avgRtt = g8.n_2.f0(allRtt);
                    if (Double.isNaN(avgRtt)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    // Values beyond the int range are pinned to Integer.MAX_VALUE or MIN_VALUE
                    // instead of being rounded.
                    int latencyValue = avgRtt > Integer.MAX_VALUE ? Integer.MAX_VALUE
                            : avgRtt < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) Math.round(avgRtt);
                    latency = ua.w_2.d(latencyValue, 1, 1000);
                }
            }
            // No parsed timing gives -1, and a latency of 0 or less also leaves result at -1.
            if (latency == null) return -1;
            if (latency.intValue() > 0) {
                result = latency.intValue();
            }
            return result;
        } catch (final Exception e) {
            e.getMessage();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (final Exception ignored) {
                }
            }
            if (process != null) {
                destroyProcess(process);
            }
        }
        return result;
    }
    
    public static void savePingCache() {
        try {
            // pingResults is copied into a plain HashMap so the saved data reflects the map at
            // this moment; any failure is swallowed rather than rethrown.
            PingManager$PingData pingData = new PingManager$PingData(lastPingTime, new HashMap<>(pingResults));
            PrefsStore prefsStore = PrefsStore.lock.getInstance(AppGlobals.getApplication());
            String json = new y0(1).g(pingData);
            t8.j.d("toJson(...)", json);
            prefsStore.putString("pings_cache", json);
        } catch (final Exception e) {
            e.getMessage();
        }
    }
    
    public static void addListener(s8.a_2 listener) {
        t8.j.e("listener", listener);
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * SDK 26 and later delegate to uc.g0_2.h. Older versions poll exitValue every 50 ms for up to
     * 1500 ms, about 30 checks; exitValue throws IllegalThreadStateException while the process
     * runs. An interrupt during the sleep restores the interrupt flag and reports false.
     */
    public static boolean waitForProcess(final Process process) throws InterruptedException {
        if (Build.VERSION.SDK_INT >= 26) {
            return uc.g0_2.h(process);
        }
        long deadline = SystemClock.elapsedRealtime() + 1500;
        while (SystemClock.elapsedRealtime() < deadline) {
            try {
                process.exitValue();
                return true;
            } catch (final IllegalThreadStateException ignored) {
                try {
                    Thread.sleep(50);
                } catch (final InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return false;
    }

    public static void destroyProcess(final Process process) {
        if (Build.VERSION.SDK_INT >= 26) {
            uc.g0_2.g(process);
        } else {
            process.destroy();
        }
    }
    
    /**
     * True only when lastPingTime is at most 180000 ms before now and at least one address of the
     * group has a positive ping, with a missing entry counted as -1; with lastPingTime 200000 ms
     * ago it returns false before looking at any address.
     */
    public static boolean hasFreshPings(int serverGroup) {
        long ttl = 3 * 60 * 1000L;
        boolean isFresh = (System.currentTimeMillis() - lastPingTime) <= ttl;
        if (!isFresh) return false;
        ArrayList<String> serverGroups = ServerManager.getServerAddresses(serverGroup);
        if (serverGroups.isEmpty()) return false;
        int count = 0;
        for (final String country : serverGroups) {
            Integer ping = (Integer) pingResults.get(country);
            if ((ping != null ? ping : -1) > 0) {
                count++;
                if (count < 0) throw new ArithmeticException("Count overflow has happened.");
            }
        }
        return count >= 1;
    }
    
    public static void notifyListeners() {
        // The CopyOnWriteArrayList iterator walks a snapshot, so listeners added during
        // notification are not called in this pass.
        final Iterator<s8.a_2> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().e();
        }
    }
    
    /**
     * Any running job is passed to lb.b0_2.c first; then a fresh id is drawn, pinging is set and
     * listeners are told, before a PingBatchSuspend with the ips and id goes to lb.b0_2.k on the
     * shared scope and the result becomes currentJob.
     */
    public static void startPing(final ArrayList<String> ips) {
        AppLog.log("PingManager", "start pingIps (" + ips.size() + "), map count: " + pingResults.size());
        o1 job = PingManager.currentJob;
        if (job != null) {
            lb.b0_2.c(job);
        }
        int jobId = PingManager.jobCounter.incrementAndGet();
        PingManager.pinging = true;
        PingManager.notifyListeners();
        PingManager.currentJob = lb.b0_2.k(PingManager.scope, null, new PingBatchSuspend(ips, jobId, null), 3);
    }
}
