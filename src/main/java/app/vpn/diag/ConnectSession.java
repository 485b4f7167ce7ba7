/*
 * Tracks a single connect run in static state: the route list, the current index and total, the
 * phase, and flags for starting, retrying and a failed test. buildRoutes turns the two mode flags
 * into an ordered list of ConnectAttempt values, and applyAttempt installs one attempt into
 * ServerManager and VpnHelper. publishState turns the current fields into a UiState for
 * uiStateLive. end clears the run fields, increments sessionId, records a FailureReport when all
 * routes failed, and then publishes the idle state.
 */
package app.vpn.diag;

import android.os.Build;

import com.ixvoro.free.vpn.proxy.ad.AdConfigBean;

import app.cloud.CloudRepository;
import app.log.AppLog;
import app.serverload.ProtocolChooser;
import app.serverload.ServerManager;
import app.startup.IllegalStateError;
import app.ui.AppGlobals;
import app.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class ConnectSession {

    public static volatile boolean starting;

    public static volatile boolean retrying;

    public static int routeIndex;

    public static int routeTotal;

    public static boolean active;

    public static long sessionId;

    /**
     * Wall-clock milliseconds at the start of the run; end turns the gap into elapsed seconds and
     * then resets it to 0.
     */
    public static long startTime;

    /**
     * In FAILED_MOVING_ON this flag chooses between the test-failed and connect-failed labels; it
     * is also copied into UiState.lastFailWasTest.
     */
    public static boolean routeTestFailed;

    public static ConnectResult lastResult;

    public static FailureReport lastFailure;

    public static final ConnectSession instance = new ConnectSession();

    public static final androidx.lifecycle.f0_2 uiStateLive;

    public static final androidx.lifecycle.f0_2 uiState;

    public static List routes;

    public static ConnectPhase phase;

    /**
     * Together with useServerRoutes this flag selects the buildRoutes mode; both flags start true,
     * which selects the mixed mode.
     */
    public static boolean useProtocolRoutes;

    public static boolean useServerRoutes;
    static {
        ConnectPhase idle;
        // The first snapshot is idle, with zero index and total, not active and not retrying, and
        // has no label or detail.
        uiStateLive = new androidx.lifecycle.f0_2(new UiState(idle = ConnectPhase.IDLE, 0, 0, false, false, null, null, false));
        // uiState and uiStateLive refer to the same object.
        uiState = uiStateLive;
        routes = g8.v_2.i_2;
        phase = idle;
        useProtocolRoutes = true;
        useServerRoutes = true;
    }

    /**
     * Sets the attempt's server as current in ServerManager, sets the protocol there only when
     * useServerRoutes is off, and copies the protocol and the server's code, message and title
     * into VpnHelper.
     */
    public static void applyAttempt(ConnectAttempt attempt) {
        ServerManager.setCurrentServer(attempt.server);
        if (!useServerRoutes) {
            ServerManager.setProtocol(attempt.protocol);
        }
        ProtocolChooser server = attempt.server;
        int protocol = attempt.protocol;
        t8.j.e("server", server);
        VpnHelper.state = protocol;
        VpnHelper.serverCountry = server.code;
        VpnHelper.serverCity = server.message;
        VpnHelper.serverIp = server.title;
        // autoConnect is true only when the title is non-empty and the character that jb.h_2.R0
        // returns for it is a digit.
        VpnHelper.autoConnect = server.title.length() > 0 && Character.isDigit(jb.h_2.R0(server.title));
    }

    /**
     * Returns the attempts in trying order. Protocol-only mode pairs one protocol with each sorted
     * server, server-only mode pairs the current server with each protocol it offers, and both-off
     * mode gives at most the current server with ServerManager's protocol. When both flags are on,
     * the mixed mode at the end walks protocols and servers and drops repeated keys. In the mixed
     * mode a non-null limit stops the list at that size.
     */
    public static List buildRoutes(boolean usePing, Integer limit) {
        int preferred;
        if (!useProtocolRoutes || !useServerRoutes) {
            if (useProtocolRoutes) {
                // One protocol across the sorted servers.
                int protocol = CloudRepository.config.getSettings().getPreferredProtocol();
                // A preferred protocol of 0 falls back to protocol 4.
                if (protocol == 0) {
                    protocol = 4;
                }
                ArrayList sortedServers = ServerManager.getSortedServers(protocol, usePing);
                ArrayList attempts = new ArrayList(g8.p_2.Y(sortedServers));
                // Adds one attempt per sorted server, all with the same protocol; unlike the mixed
                // mode, this branch does not call isAvailable.
                for (ProtocolChooser server : (ArrayList<ProtocolChooser>) sortedServers) {
                    attempts.add(new ConnectAttempt(server, protocol));
                }
                return (limit != null ? g8.n_2.E0(attempts, limit) : attempts);
            }
            if (useServerRoutes) {
                // Every protocol the current server offers, preferred one first.
                ProtocolChooser protocolChooser = ServerManager.currentServer;
                // A current server with an empty title gets none of these attempts and falls
                // through to the value returned at the end.
                if (protocolChooser.title.length() != 0) {
                    ArrayList protocols = new ArrayList();
                    // Titles that fail the digit test offer 4 and then 2. Digit titles offer 2,
                    // then 3 and 1 when allowAllProtocols is set, then 4. Each protocol is offered
                    // only when its config is non-null.
                    if (protocolChooser.title.length() <= 0 || !Character.isDigit(jb.h_2.R0(protocolChooser.title))) {
                        if (protocolChooser.protocol4Config != null) {
                            protocols.add(4);
                        }
                        if (protocolChooser.protocol2Config != null) {
                            protocols.add(2);
                        }
                    } else {
                        if (protocolChooser.protocol2Config != null) {
                            protocols.add(2);
                        }
                        if (CloudRepository.config.getSettings().allowAllProtocols()) {
                            if (protocolChooser.protocol3Config != null) {
                                protocols.add(3);
                            }
                            if (protocolChooser.protocol1Config != null) {
                                protocols.add(1);
                            }
                        }
                        if (protocolChooser.protocol4Config != null) {
                            protocols.add(4);
                        }
                    }
                    preferred = CloudRepository.config.getSettings().getPreferredProtocol();
                    // With protocols [2, 3, 1, 4] and preferred 1, the list becomes [1, 2, 3, 4];
                    // a preferred protocol that the server lacks leaves the order unchanged.
                    if (preferred != 0 && protocols.contains(Integer.valueOf(preferred))) {
                        protocols.remove(Integer.valueOf(preferred));
                        protocols.add(0, Integer.valueOf(preferred));
                    }
                    ArrayList attempts = new ArrayList(g8.p_2.Y(protocols));
                    Iterator it = protocols.iterator();
                    while (it.hasNext()) {
                        attempts.add(new ConnectAttempt(protocolChooser, ((Number) it.next()).intValue()));
                    }
                    if (limit != null) {
                        return g8.n_2.E0(attempts, limit);
                    }
                    return attempts;
                }
            } else {
                int protocol = ServerManager.protocol;
                ProtocolChooser current = ServerManager.currentServer;
                // A single attempt is returned only when the server has a title and isAvailable
                // accepts the protocol.
                if (current.title.length() != 0 && current.isAvailable(protocol)) {
                    return s5.d_2.z(new ConnectAttempt(current, protocol));
                }
            }
            return g8.v_2.i_2;
        }
        // Both modes: protocols in order, each across the sorted servers, without duplicates.
        ArrayList attempts = new ArrayList();
        HashSet seen = new HashSet();
        ArrayList protocolOrder = new ArrayList();
        // Puts the preferred protocol first when set, then the defaults in their order, skipping
        // any already added. Preferred 2 with allowAllProtocols gives [2, 4, 3, 1]; preferred 3
        // without it gives [3, 4, 2].
        preferred = CloudRepository.config.getSettings().getPreferredProtocol();
        if (preferred != 0) {
            protocolOrder.add(Integer.valueOf(preferred));
        }

        List defaults = CloudRepository.config.getSettings().allowAllProtocols()
                ? g8.o_2.U(new Integer[]{4, 2, 3, 1})
                : g8.o_2.U(new Integer[]{4, 2});
        Iterator it2 = defaults.iterator();
        while (it2.hasNext()) {
            int protocol = ((Number) it2.next()).intValue();
            if (!protocolOrder.contains(Integer.valueOf(protocol))) {
                protocolOrder.add(Integer.valueOf(protocol));
            }
        }
        Iterator it3 = protocolOrder.iterator();
        t8.j.d("iterator(...)", it3);
        // For each protocol, sorted servers are added when isAvailable accepts the protocol and
        // their key is new. Once the list reaches limit, the do-while exits and the break ends the
        // outer loop too. With limit 3, two servers under protocol 4 and five under protocol 2
        // (all available), the result is both protocol-4 attempts plus the first protocol-2 one;
        // limit 0 gives an empty list.
        loop1: while (it3.hasNext()) {
            Object next = it3.next();
            t8.j.d("next(...)", next);
            int protocol = ((Number) next).intValue();
            Iterator it4 = ServerManager.getSortedServers(protocol, usePing).iterator();
            do {
                if (!it4.hasNext()) {
                    continue loop1;
                }
                ProtocolChooser server = (ProtocolChooser) it4.next();
                if ((limit == null || attempts.size() < limit.intValue()) && server.isAvailable(protocol)) {
                    ConnectAttempt attempt = new ConnectAttempt(server, protocol);
                    // seen stores key() strings, so a later server with the same title under the
                    // same protocol is dropped.
                    if (seen.add(attempt.key())) {
                        attempts.add(attempt);
                    }
                }
            } while (limit == null || attempts.size() < limit.intValue());
            break;
        }
        return attempts;
    }

    public static FailureReport buildFailureReport(ConnectSession session, int routesTried, int elapsedSeconds) {
        long rewardUntil = PrefsStore.lock.getInstance(AppGlobals.getApplication()).prefs.getLong("reward_city_until", 0L);
        long now = System.currentTimeMillis();
        int configVer = 0;
        // The stored reward_city_until time defaults to 0, so a device without one always gets
        // isVip false.
        boolean isVip = now < rewardUntil;
        String country = GeoManager.countryCode;
        // A missing country is reported as "X", and configVer stays 0 when the ad config or its
        // version is absent.
        String clientCountry = country == null ? "X" : country;
        String systemVersion = t8.i.g("Android ", Build.VERSION.RELEASE);
        AdConfigBean adConfigBean = CloudRepository.config.getAdConfig();
        if (adConfigBean != null) {
            Integer version = adConfigBean.getConfigVersion();
            if (version != null) {
                configVer = version;
            }
        }
        long serverVer = ServerManager.serverCache.version;
        return new FailureReport(routesTried, elapsedSeconds, isVip, clientCountry, systemVersion, configVer, serverVer);
    }

    /**
     * Returns null unless a run is active with a positive total and a phase other than IDLE.
     * Otherwise it picks a prefix by phase and builds the label from the prefix, the route number
     * and the total.
     */
    public static String buildProgressLabel() {
        if (active) {
            int total = routeTotal;
            if (total > 0) {
                // Turns the zero-based index into a 1-based route number capped at the total:
                // index 0 of 3 shows 1, and index 5 of 5 shows 5, not 6.
                int current = Math.min(routeIndex + 1, total);
                int ordinal = phase.ordinal();
                if (ordinal != 0) {
                    int shownTotal;
                    String prefix;
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                // Reached only for an ordinal outside 0 to 3, which the four
                                // current phases never produce.
                                throw new IllegalStateError(8, (byte) 0);
                            }
                            if (routeTestFailed) {
                                shownTotal = routeTotal;
                                prefix = "Test failed, trying another .. ";
                            } else {
                                shownTotal = routeTotal;
                                prefix = "Connect failed, trying another .. ";
                            }
                        } else {
                            // The first route gets a plain label without a counter; later routes
                            // get the counted form.
                            if (routeIndex == 0) {
                                return "Testing ..";
                            }
                            shownTotal = routeTotal;
                            prefix = "Testing .. ";
                        }
                    } else {
                        if (routeIndex == 0) {
                            return "Connecting ..";
                        }
                        shownTotal = routeTotal;
                        prefix = "Connecting .. ";
                    }
                    return t8.i.d(current, shownTotal, prefix, "/");
                }
            }
        }
        return null;
    }

    /**
     * Reads the phase, index, total and active flag into locals, builds the label and detail from
     * the same statics, and passes the resulting UiState to uiStateLive.j.
     */
    public static void publishState() {
        ConnectPhase currentPhase = phase;
        int index = routeIndex;
        int total = routeTotal;
        boolean isActive = active;
        boolean retryingUi = false;
        // retryingUi uses the same test as the detail text (past the first route, or in
        // FAILED_MOVING_ON) but does not need a positive total.
        if (isActive && (index >= 1 || currentPhase == ConnectPhase.FAILED_MOVING_ON)) {
            retryingUi = true;
        }
        String label = buildProgressLabel();
        String detail = null;
        if (active) {
            int currentIndex = routeIndex;
            int currentTotal;
            // With routeIndex 2 and routeTotal 4, the detail text reads "Route 3 of 4"; on the
            // first route, outside FAILED_MOVING_ON, no detail is shown.
            if ((currentIndex >= 1 || phase == ConnectPhase.FAILED_MOVING_ON) && (currentTotal = routeTotal) > 0) {
                detail = "To make sure the VPN actually works online, we verify each route after it connects \u2014 not only that the tunnel is up. Route " + Math.min(currentIndex + 1, currentTotal) + " of " + routeTotal + ". This can take a few minutes. You can skip verify and enter now (the test still finishes in the background), or cancel the whole connection.";
            }
        }
        uiStateLive.j(new UiState(currentPhase, index, total, isActive, retryingUi, label, detail, routeTestFailed));
    }

    public final void end(ConnectResult result) {
        // The report must be built before the clearing below, because it reads startTime,
        // routeTotal and routeIndex.
        if (result == ConnectResult.ALL_ROUTES_FAILED) {
            int elapsed = (int) ((System.currentTimeMillis() - startTime) / 1000L);
            int seconds = elapsed < 0 ? 0 : elapsed;
            // routeTotal 4 with routeIndex 5 reports 6 routes tried; a negative elapsed time is
            // clamped to 0 seconds.
            lastFailure = buildFailureReport(this, Math.max(routeTotal, routeIndex + 1), seconds);
        }
        active = false;
        starting = false;
        phase = ConnectPhase.IDLE;
        retrying = false;
        routeTestFailed = false;
        routes = g8.v_2.i_2;
        routeIndex = 0;
        routeTotal = 0;
        startTime = 0L;
        // Each end moves sessionId on, so the next run carries a different id.
        sessionId += 1L;
        int ordinal = result.ordinal();
        // SUCCESS and CANCELLED clear lastResult; every other result is kept.
        lastResult = (ordinal != 0 && ordinal != 1) ? result : null;
        AppLog.log("ConnectSession", "end " + result);
        // Publishing last means the snapshot shows the cleared idle fields.
        publishState();
    }

}
