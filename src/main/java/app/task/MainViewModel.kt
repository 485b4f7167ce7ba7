/*
 * Coordinates connecting and disconnecting a VPN from the main screen. startConnect checks the
 * network, a configured blocked-hour window for SIMs reporting country CN, free quota and reward
 * validity. It then runs either a route session kept in ConnectSession or a legacy single-server
 * connect. State changes arrive as ConnectEvent posts on the EventBus; onEventVpnStateChanged uses
 * them to advance the session, schedule timeouts and connection checks, and republish into
 * vpnStateEvents for the UI. Shared state lives in singletons such as ConnectSession,
 * ServerManager, PingManager and VpnHelper, plus the runnables queued on AppGlobals.handler, so
 * create must run before events are received.
 */
package app.task

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.check.ConnectionCheckTask
import app.cloud.CloudRepository
import app.dispatch.DismissClickListener
import app.dispatch.ServerFetchHandler
import app.image.ImageLoader
import app.log.LogTags
import app.quota.RewardLimiter
import app.reward.RewardPrompt
import app.serverload.ProtocolChooser
import app.serverload.ServerLoadCache
import app.serverload.ServerManager
import app.ui.AppGlobals
import app.ui.listener.ClickActionListener
import app.util.PrefsStore
import app.util.ServiceFactory
import app.vpn.diag.ConnectEvent
import app.vpn.diag.ConnectFinishTask
import app.vpn.diag.ConnectPhase
import app.vpn.diag.ConnectResult
import app.vpn.diag.ConnectSession
import app.vpn.diag.ConnectionTester
import app.vpn.diag.FreeQuotaEvent
import app.vpn.diag.PingManager
import app.vpn.diag.RoutePingListener
import app.vpn.diag.ServerClickEvent
import app.vpn.diag.ServerMode
import app.vpn.diag.VpnHelper
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity
import com.google.android.gms.internal.ads.y5
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.Locale

class MainViewModel : ViewModel(), LifecycleObserver {

    /**
     * Screen used for dialogs and for starting the VPN; the methods that need it return early, or
     * skip their dialog, when it is null.
     */
    var activity: MainActivity? = null
    /**
     * At most one delayed runnable queued from here: doConnect queues a 35 s one and state 1 in a
     * session queues a 55 s one. Each replacement goes through cancelPendingTask first.
     */
    var pendingTask: Runnable? = null
    var pendingRetryTask: ActionRunnable? = null

    /**
     * UI-facing copy of the connection state. It also carries errors raised here: errorCode 0 when
     * there is no usable network and errorCode 1 when the current server is not in the server
     * list.
     */
    val vpnStateEvents = MutableLiveData<ConnectEvent>()

    val statusEvents = MutableLiveData<Any>()

    /**
     * Receives the session's lastResult once a failed session ends; lastResult is cleared as it is
     * read, so each result is delivered once.
     */
    val failureReasons = MutableLiveData<ConnectResult>()

    // Set while the legacy connect waits for a ping round to finish
    @Volatile var pendingConnect = false
    /**
     * Passed to scheduleReconnect as autoSwitchIfFailed, which picks a 3 s delay when true and 2 s
     * when false; set to true by every route loop start and every doConnect.
     */
    @Volatile var reconnectEnabled = true

    /**
     * Registered on PingManager only while a legacy connect waits for a ping round; connectLegacy,
     * disconnect and destroy remove it.
     */
    val listener = ConnectionManager(this, 0)

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        EventBus.getDefault().register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // Clears the waiting legacy connect, both queued runnables, the ping listener and the
        // connection-test state before leaving the EventBus.
        pendingConnect = false
        cancelPendingTask()
        cancelRetryTask()
        PingManager.removeListener(listener)
        ConnectionTester.reset()
        EventBus.getDefault().unregister(this)
    }

    fun cancelPendingTask() {
        // Removing the runnable from the handler keeps it from firing later; the field is nulled
        // even when nothing was queued.
        pendingTask?.let { AppGlobals.handler.removeCallbacks(it) }
        pendingTask = null
    }

    fun cancelRetryTask() {
        pendingRetryTask?.let { AppGlobals.handler.removeCallbacks(it) }
        pendingRetryTask = null
    }

    // Moves on to the next route of the session, or ends the session with a suggestion.
    fun handleConnectFailure() {
        cancelPendingTask()
        cancelRetryTask()
        val s = ConnectSession
        if (s.active) {
            // A failure counts as a failed route test when the VPN had already come up (state 1
            // sets connecting to true) or the session was in the TESTING phase.
            s.routeTestFailed = s.connecting || s.phase == ConnectPhase.TESTING
            s.connecting = false
            // Example: with 3 routes and routeIndex 0, nextIdx is 1, which is below 3, so the log
            // shows "2/3" and the next route is tried. At routeIndex 2, nextIdx is 3 and the
            // session ends instead.
            val nextIdx = s.routeIndex + 1
            if (nextIdx < s.routes.size) {
                s.routeIndex = nextIdx
                s.phase = ConnectPhase.FAILED_MOVING_ON
                // While verifying is set, a state 4 event applies the new route and reconnects,
                // and a state 3 event is swallowed without being forwarded.
                s.verifying = true
                LogTags.i("ConnectSession", "will retry ${nextIdx + 1}/${s.routes.size} \u2192 ${s.routes[nextIdx].routeKey()}")
                s.publishUiState()
                // The retry continues through ActionRunnable 2 on the handler. Returning here also
                // skips failureReasons and stopVpn for this attempt.
                AppGlobals.handler.post(ActionRunnable(this, 2))
                return
            }
            // Both flags set ends with ALL_ROUTES_FAILED. Auto server with a fixed protocol
            // suggests changing protocol. A fixed server with auto protocol suggests changing
            // server. Both fixed suggests changing either.
            val fail = when {
                s.useProtocolRoutes && s.useServerRoutes  -> ConnectResult.ALL_ROUTES_FAILED
                s.useProtocolRoutes && !s.useServerRoutes -> ConnectResult.SUGGEST_CHANGE_PROTOCOL
                !s.useProtocolRoutes && s.useServerRoutes -> ConnectResult.SUGGEST_CHANGE_SERVER
                else                                      -> ConnectResult.SUGGEST_CHANGE_SERVER_OR_PROTOCOL
            }
            s.endSession(fail)
        }
        cancelRetryTask()
        // Also reached when no session was active, so any result left by an earlier endSession is
        // still delivered.
        val last = s.lastResult; s.lastResult = null
        if (last != null) failureReasons.value = last
        VpnHelper.stopVpn()
    }

    // Legacy connect: in auto mode picks one of the fastest servers, then starts the VPN directly.
    fun connectLegacy() {
        if (ServerManager.useFastest) {
            val freshPingsAvailable = PingManager.hasFreshPings(ServerManager.protocol)

            // The first call without fresh pings starts a ping round, marks pendingConnect and
            // returns. On the next call pendingConnect is true, so the connect proceeds even if
            // pings are still missing, giving at most one ping round per connect.
            if (!pendingConnect && !freshPingsAvailable) {
                // No usable latency yet: ping first
                pendingConnect = true
                // Posting state 7 through the EventBus makes onEventVpnStateChanged record it as
                // the current state and forward it to the UI.
                EventBus.getDefault().post(ConnectEvent(7L))
                ServerLoadCache.refresh(false)
                PingManager.addListener(listener)
                PingManager.startPing(ServerManager.serversFor(ServerManager.protocol))
                return
            }

            pendingConnect = false
            PingManager.removeListener(listener)
            // Stops any ping round still running before scoring. The pinging flag change is
            // announced only when the flag was actually set.
            PingManager.generation.incrementAndGet()
            PingManager.pingJob?.cancel()
            PingManager.pingJob = null
            if (PingManager.pinging) {
                PingManager.pinging = false
                PingManager.notifyPingStateChanged()
            }
            ServerLoadCache.refresh(false)

            val scored = ArrayList<Pair<ProtocolChooser, Int>>()
            val available = ArrayList<ProtocolChooser>()
            for (result in ServerManager.serverCache.groups) {
                // Groups whose success flag is set are skipped unless reward_city_until lies in
                // the future; a missing preference reads as 0, so those groups are skipped.
                if (result.success) {
                    val rewardUntil = PrefsStore.get(AppGlobals.app).preferences.getLong("reward_city_until", 0L)
                    if (System.currentTimeMillis() >= rewardUntil) continue
                }
                for (item in result.items) {
                    if (item.isAvailable(ServerManager.protocol)) {
                        available.add(item)
                        val latency = PingManager.pingResults[item.title]
                        // Latencies below 5 are not scored, but such servers stay in available for
                        // the random fallback.
                        if (latency != null && latency >= 5) {
                            val score = ServerManager.serverScore(latency, ServerLoadCache.getLoad(item)?.busy)
                            scored.add(Pair(item, score))
                        }
                    }
                }
            }

            if (scored.isEmpty()) {
                if (available.isNotEmpty()) {
                    // With no available server, currentServer is left as it was and the
                    // containsCurrentServer check below decides.
                    ServerManager.currentServer = available.random()
                }
            } else {
                // Example: scores 40, 52 and 60 give a minimum of 40 and a cutoff of 55, so the
                // pick is random between the servers scoring 40 and 52.
                val minScore = scored.minOf { it.second }
                // Random pick among the servers scoring within 15 of the best one
                val topGroup = scored.filter { it.second <= minScore + 15 }
                ServerManager.currentServer = topGroup.map { it.first }.random()
                val current = ServerManager.currentServer
                LogTags.i(
                    ServerManager.TAG,
                    "selectFastest: ${current.title} ${current.code} latency=${PingManager.pingResults[ServerManager.currentServer.title]} busy=${ServerLoadCache.getLoad(ServerManager.currentServer)?.busy} score\u2248$minScore"
                )
            }
        }

        if (!ServerManager.containsCurrentServer()) {
            vpnStateEvents.value = ConnectEvent(3L).also { it.errorCode = 1 }
            return
        }
        val a = activity ?: return

        val server = ServerManager.currentServer
        var proto = ServerManager.protocol
        // Protocol 0 lets the server pick. If the server lacks the selected protocol, it picks
        // instead and the global choice is reset to 0, so later connects also let the server pick.
        if (proto == 0) proto = server.pickProtocol()
        else if (!server.isAvailable(proto)) { proto = server.pickProtocol(); ServerManager.protocol = 0 }

        LogTags.debug("doConnectLegacy to: ${server.title} ${server.code}, protocol=$proto")

        VpnHelper.state = proto
        VpnHelper.serverCountry = server.code
        VpnHelper.serverCity = server.message
        VpnHelper.serverIp = server.title

        // autoConnect is true only when the server title, which is also stored as serverIp, starts
        // with a digit.
        VpnHelper.autoConnect = if (server.title.isNotEmpty() && server.title[0].isDigit()) true else false
        PrefsStore.get(a).putLong("connect_start_time", 0L)
        VpnHelper.startVpn(a, server, proto)
    }

    // Posts a delayed connection check for the current attempt.
    fun scheduleReconnect(autoSwitchIfFailed: Boolean) {
        // Returns before touching ConnectionTester when there is no activity. Otherwise the
        // generation is bumped, its new value is handed to the check task, and the callback
        // replaces any earlier one.
        val delay = if (autoSwitchIfFailed) 3000L else 2000L
        val a = activity ?: return
        val callback = ReconnectCallback(this, autoSwitchIfFailed)
        val token = ConnectionTester.generation.incrementAndGet()
        ConnectionTester.callback = callback
        AppGlobals.handler.postDelayed(ConnectionCheckTask(a, token), delay)
    }

    // ── Start: main entry point ─────────────────────────────────────────
    // Network, region and quota checks, then either the route session or the legacy connect.
    fun startConnect() {
        val connMgr = AppGlobals.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network must report both available and connected; anything else, including no
        // network at all, publishes errorCode 0.
        if (connMgr.activeNetworkInfo?.isAvailable != true ||
            (AppGlobals.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .activeNetworkInfo?.let { it.isAvailable && it.isConnected } != true
        ) {
            vpnStateEvents.value = ConnectEvent(3L).also { it.errorCode = 0 }
            return
        }

        // Blocked hours for devices with a CN SIM
        val hourRange = CloudRepository.config.cnHourRange
        // The window is [start, end) in local hours. Example: [1, 7] blocks 01:00 to 06:59. A
        // range whose start is not below its end blocks nothing. The connect stops inside the
        // window even when no dialog can be shown.
        if (hourRange != null && hourRange.size == 2) {
            val tm = AppGlobals.app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (tm.simCountryIso.uppercase(Locale.ROOT) == "CN") {
                val cal = Calendar.getInstance()
                val h = cal.get(Calendar.HOUR_OF_DAY)
                if (h >= hourRange[0] && h < hourRange[1]) {
                    val onConfirm = ConnectionManager(this, 1)
                    val a = activity
                    if (a != null && !a.isFinishing) {
                        val dv = LayoutInflater.from(activity).inflate(R.layout.dialog_layout_cn_not_allowed, null)
                        val dd = y5(activity as Context, 0).b()
                        dd.j(dv)
                        dd.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        dv.findViewById<TextView>(R.id.action_ok_btn).setOnClickListener(ClickActionListener(dd, 2, onConfirm))
                        dd.show()
                    }
                    return
                }
            }
        }

        // When hasFreeQuotaLeft returns true the connect stops and the quota dialog is shown.
        // connecting is set first because showFreeQuotaDialog otherwise requires hasFreeQuotaLeft
        // to hold.
        if (VpnHelper.hasFreeQuotaLeft(AppGlobals.app)) {
            VpnHelper.connecting = true
            showFreeQuotaDialog()
            return
        }

        // A manually chosen server that is no longer listed falls back to auto selection.
        if (!ServerManager.useFastest && !ServerManager.containsCurrentServer()) ServerManager.useFastest = true

        // A premium-city server needs a valid reward before connecting
        if (!ServerManager.useFastest && ServerManager.isCurrentServerEnabled()) {
            val rewardUntil = PrefsStore.get(AppGlobals.app).preferences.getLong("reward_city_until", 0L)
            if (System.currentTimeMillis() >= rewardUntil) {
                activity?.let { RewardPrompt.show(it, ServiceFactory(5)) }
                return
            }
        }

        // The allowBusyServers config flag decides between the route session and the legacy
        // connect.
        if (CloudRepository.config.allowBusyServers) {
            connectRouteLoop()
            return
        }
        connectLegacy()
    }

    // ── Route loop ───────────────────────────────────────────────────────
    // Resets the session, settles auto/manual scope, then builds the routes at once
    // or after a ping round when there is no latency data yet.
    private fun connectRouteLoop() {
        EventBus.getDefault().post(ConnectEvent(7L))
        ServerLoadCache.refresh(false)
        reconnectEnabled = true
        val onFinished = ServerFetchHandler(2, this)

        val s = ConnectSession
        // The session is first cleared and published as IDLE, then published again as active in
        // CONNECTING with fresh start times and no last error or result.
        s.active = false
        s.connecting = false
        s.phase = ConnectPhase.IDLE
        s.verifying = false
        s.routeTestFailed = false
        s.routes = emptyList()
        s.routeIndex = 0
        s.routeTotal = 0
        s.phaseStartTime = 0L
        s.publishUiState()
        val startTime = System.currentTimeMillis()
        s.sessionStartTime = startTime
        // Set here for the first publish and recomputed below, after manual mode may have switched
        // to auto.
        s.useProtocolRoutes = ServerManager.useFastest
        s.useServerRoutes = ServerManager.protocol == 0
        s.active = true
        s.phase = ConnectPhase.CONNECTING
        s.connecting = false
        s.verifying = false
        s.phaseStartTime = System.currentTimeMillis()
        s.lastError = null
        s.lastResult = null
        s.publishUiState()
        val finishTask = ConnectFinishTask(startTime, onFinished)

        if (!ServerManager.useFastest) {
            // Manual mode switches to auto when the premium-city reward has expired or the server
            // does not support the chosen protocol.
            val rewardExpired = ServerManager.isCurrentServerEnabled() &&
                System.currentTimeMillis() >= PrefsStore.get(AppGlobals.app).preferences.getLong("reward_city_until", 0L)
            if (rewardExpired) {
                ServerManager.useFastest = true
            } else {
                val selProto = ServerManager.protocol
                if (selProto != 0 && !ServerManager.currentServer.isAvailable(selProto)) {
                    ServerManager.useFastest = true
                }
            }
        }

        s.useProtocolRoutes = ServerManager.useFastest
        s.useServerRoutes = ServerManager.protocol == 0

        // rewardRestrict holds while the reward is still valid; busyCapPct is null when the config
        // value is missing or not positive.
        val rewardRestrict = System.currentTimeMillis() < PrefsStore.get(AppGlobals.app).preferences.getLong("reward_city_until", 0L)
        val busyCapPct: Int? = CloudRepository.config.routeBusyMax?.takeIf { it > 0 }

        val useProtocolRoutes = s.useProtocolRoutes
        // A fixed server needs no latency data, so its routes are built at once.
        if (!useProtocolRoutes) {
            finishTask.onRoutesReady(s.buildRoutes(rewardRestrict, busyCapPct))
            return
        }
        val allServers = useProtocolRoutes && s.useServerRoutes
        val protocol = if (s.useServerRoutes) 0 else ServerManager.protocol

        // With both auto modes, any stored ping of at least 5 for any server is enough; otherwise
        // fresh pings for the chosen protocol are required.
        val havePings = if (allServers) {
            PingManager.pingResults.any { it.value >= 5 }
        } else {
            PingManager.hasFreshPings(protocol)
        }
        if (havePings) {
            finishTask.onRoutesReady(s.buildRoutes(rewardRestrict, busyCapPct))
            return
        }

        // The holder gives the listener a reference to itself
        val listenerHolder = Ref.ObjectRef<RoutePingListener>()
        // The listener gets the same finishTask, reward restriction and busy cap, so routes built
        // after the ping round follow the same limits.
        val routeListener = RoutePingListener(listenerHolder, finishTask, rewardRestrict, busyCapPct)
        listenerHolder.element = routeListener
        PingManager.addListener(routeListener)
        if (allServers) {
            // The all-servers case pings serversFor(null); otherwise only the servers for the
            // chosen protocol are pinged.
            PingManager.startPing(ServerManager.serversFor(null))
            return
        }
        PingManager.startPing(ServerManager.serversFor(protocol))
    }

    // ── Event handlers ──────────────────────────────────────────────────

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFreeQuotaExceeded(@Suppress("UNUSED_PARAMETER") ev: FreeQuotaEvent) {
        // Setting connecting lets showFreeQuotaDialog pass its guard even when hasFreeQuotaLeft is
        // false.
        VpnHelper.connecting = true
        showFreeQuotaDialog()
    }

    // ── UI button / disconnect ───────────────────────────────────────────

    // Shows a dialog offering reward-based extra quota or premium.
    fun showFreeQuotaDialog() {
        val a = activity ?: return
        if (a.isFinishing || a.isDestroyed) return
        // The dialog appears only while the screen is resumed; the early returns leave connecting
        // unchanged.
        if (!a.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        if (!VpnHelper.connecting && !VpnHelper.hasFreeQuotaLeft(AppGlobals.app)) return
        // The flag is consumed once the dialog is actually built.
        VpnHelper.connecting = false
        val dv = LayoutInflater.from(a).inflate(R.layout.dialog_layout_free_quota, null)

        val prefsForQuota = PrefsStore.get(AppGlobals.app)
        RewardLimiter.refresh(prefsForQuota)
        val prefs = prefsForQuota
        val rewardCount = prefs.preferences.getInt("reward_count", 0)
        // Five rewards are offered in all. Example: reward_count 3 leaves 2 and 7 leaves 0; a
        // negative count is clamped to 0 and leaves 5.
        val remainingRewards = maxOf(0, 5 - maxOf(0, rewardCount))
        val hasPremiumReward = remainingRewards > 0 && !RewardLimiter.isCapped()
        val title = dv.findViewById<TextView>(R.id.tv_dialog_sub_title)
        title.text = when {
            RewardLimiter.isCapped() -> a.getString(R.string.free_quota_used_capped)
            // The cost shown falls back to 30 when the config value is missing or not positive.
            hasPremiumReward -> a.getString(R.string.free_quota_used, CloudRepository.config.rewardCost?.takeIf { it > 0 } ?: 30)
            else -> a.getString(R.string.premium_reward_none)
        }

        val dd = y5(a, 0).b()
        dd.j(dv)
        dd.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dv.findViewById<TextView>(R.id.action_later).setOnClickListener(DismissClickListener(dd, 1))
        dv.findViewById<TextView>(R.id.action_premium).apply {
            // The premium button is hidden when no rewards remain or the limiter is capped.
            visibility = if (hasPremiumReward) View.VISIBLE else View.GONE
            setOnClickListener(ClickActionListener(dd, 3, a))
        }
        dd.show()
    }

    fun onConnectButtonClick() {
        LogTags.i("MainViewModel", "current status: ${ServerMode.currentState}")
        val sessionStatus = ConnectSession
        // True while the session's UI state reports an active session.
        val connectingFlag = sessionStatus.uiState.value?.isActive == true
        val state = ServerMode.currentState
        // In state 0, loaded server groups move the state to 4 and start a connect; without any
        // groups, only ConnectEvent(0) is published.
        if (state == 0L) {
            // servers not loaded yet — cannot connect
            if (ServerManager.serverCache.groups.isNotEmpty()) {
                ServerMode.currentState = 4L
                startConnect()
                return
            }
            vpnStateEvents.value = ConnectEvent(0L)
            return
        }

        // State 7 is posted when a ping round starts and state 2 when the VPN comes up inside a
        // session; both disconnect at once.
        if (state == 2L || state == 7L) {
            disconnect()
            return
        }

        if (state == 1L) {
            // In state 1, an active session whose VPN is up and under test disconnects without
            // asking; otherwise a confirmation dialog is shown, whose OK button is given this view
            // model.
            if (connectingFlag && sessionStatus.connecting) {
                disconnect()
                return
            }
            // confirm before disconnecting
            val a = activity
            if (a != null && !a.isFinishing) {
                val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_layout_disconnect_confirm, null)
                val dd = y5(activity as Context, 0).b()
                dd.j(dialogView)
                dd.window?.setBackgroundDrawableResource(android.R.color.transparent)
                val btn = dialogView.findViewById<Button>(R.id.action_cancel_btn)
                val btn2 = dialogView.findViewById<Button>(R.id.action_ok_btn)
                btn.setOnClickListener(DismissClickListener(dd, 2))
                btn2.setOnClickListener(ClickActionListener(dd, 1, this))
                activity?.let { it.prepareDialog(it.dialogState) }
                dd.show()
            }
            return
        }

        // State 4 toggles: an active session is cancelled, otherwise a connect starts.
        if (state == 4L) {
            if (connectingFlag) {
                disconnect()
            } else {
                startConnect()
            }
            return
        }

        // Every other state disconnects.
        disconnect()
    }

    fun disconnect() {
        cancelPendingTask()
        cancelRetryTask()
        // A legacy connect still waiting for its ping round is dropped too.
        pendingConnect = false
        PingManager.removeListener(listener)
        ConnectionTester.reset()
        val s = ConnectSession
        val cur = s.uiState.value
        // The session ends as CANCELLED only when both its UI state and its own flag say it is
        // active; stopVpn runs either way.
        if (cur?.isActive == true && s.active) s.endSession(ConnectResult.CANCELLED)
        VpnHelper.stopVpn()
    }

    // Connects the current route of the session, or the selected server when there is none.
    fun doConnect() {
        val a = activity ?: return
        val s = ConnectSession
        // Uses the route at routeIndex when the session has one, otherwise the selected server
        // with the protocol last stored in VpnHelper.state.
        val route = s.routes.getOrNull(s.routeIndex)
        val server = route?.server ?: ServerManager.currentServer
        val proto = s.routes.getOrNull(s.routeIndex)?.protocol ?: VpnHelper.state

        VpnHelper.state = proto
        VpnHelper.serverCountry = server.code
        VpnHelper.serverCity = server.message
        VpnHelper.serverIp = server.title
        VpnHelper.autoConnect = server.title.isNotEmpty() && server.title[0].isDigit()
        if (s.active) {
            s.phase = ConnectPhase.CONNECTING
            s.connecting = false
            s.publishUiState()
        }
        reconnectEnabled = true
        cancelPendingTask()
        // The 35 s ActionRunnable 3 replaces any earlier pendingTask. It is cancelled by
        // disconnect and failure handling, or replaced when state 1 queues its own task.
        pendingTask = ActionRunnable(this, 3).also { AppGlobals.handler.postDelayed(it, 35_000L) }
        PrefsStore.get(a).putLong("connect_start_time", 0L)
        LogTags.debug("doConnect to: ${server.title} ${server.code}, protocol=$proto")
        VpnHelper.startVpn(a, server, proto)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOnItemClick(event: ServerClickEvent) {
        // The VPN is stopped before switching. A null server keeps the current one, and
        // ActionRunnable 0 runs 500 ms later either way.
        VpnHelper.stopVpn()
        val server = event.server
        if (server != null) {
            ServerManager.currentServer = server
            val proto = ServerManager.protocol
            if (proto != 0 && !server.isAvailable(proto)) {
                ServerManager.protocol = 0
            }
        }
        AppGlobals.handler.postDelayed(ActionRunnable(this, 0), 500L)
    }

    // Tracks the VPN state, drives the route session on connect/disconnect and forwards the event.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventVpnStateChanged(event: ConnectEvent) {
        // ServerMode.currentState always mirrors the latest event's state.
        if (ServerMode.currentState != event.state) ServerMode.currentState = event.state

        val session = ConnectSession
        val uiState = session.uiState
        val isSessionActive = uiState.value?.isActive == true

        when (event.state) {
            1L -> {
                val application = AppGlobals.app
                // When free-quota minutes are configured, the quota is reset for a new day first
                // and then the session start is recorded once with elapsedRealtime.
                if (VpnHelper.getFreeQuotaMinutes() > 0) {
                    val prefs = PrefsStore.get(application)
                    VpnHelper.resetQuotaIfNewDay(prefs)
                    if (prefs.preferences.getLong("free_quota_session_elapsed", 0L) == 0L) {
                        prefs.putLong("free_quota_session_elapsed", SystemClock.elapsedRealtime())
                    }
                }
                ImageLoader.setVpnConnected(true)

                // In an active route session, state 1 moves the session to TESTING, replaces
                // pendingTask with a 55 s ActionRunnable 7, publishes state 2 and schedules a
                // connection check. Returning keeps state 1 itself out of vpnStateEvents.
                if (CloudRepository.config.allowBusyServers && isSessionActive) {
                    if (uiState.value?.isActive == true) {
                        if (session.active) {
                            session.phase = ConnectPhase.TESTING
                            session.connecting = true
                            session.publishUiState()
                        }
                        cancelPendingTask()
                        pendingTask = ActionRunnable(this, 7).also { AppGlobals.handler.postDelayed(it, 55_000L) }
                        vpnStateEvents.value = ConnectEvent(2L)
                        scheduleReconnect(reconnectEnabled)
                    }
                    return
                }
                // On the legacy path, ActionRunnable 5 runs 2.5 s later and state 1 is still
                // forwarded below.
                if (!CloudRepository.config.allowBusyServers) {
                    AppGlobals.handler.postDelayed(ActionRunnable(this, 5), 2500L)
                }
            }
            4L -> {
                VpnHelper.onStateReset(AppGlobals.app)
                // State 4 during verification applies the next route, returns to CONNECTING and
                // reconnects through ActionRunnable 6 after 400 ms. Returning keeps state 4 out of
                // vpnStateEvents.
                if (session.verifying) {
                    cancelRetryTask()
                    session.verifying = false
                    session.publishUiState()
                    if (session.routeIndex < session.routes.size) {
                        session.applyRoute(session.routes[session.routeIndex])
                    }
                    if (session.active) {
                        session.phase = ConnectPhase.CONNECTING
                        session.connecting = false
                        session.publishUiState()
                    }
                    AppGlobals.handler.postDelayed(ActionRunnable(this, 6), 400L)
                    return
                }
            }
            3L -> {
                ImageLoader.setVpnConnected(false)
                // State 3 in an active session that is not verifying counts as a route failure.
                // While verifying, state 3 is swallowed.
                if (CloudRepository.config.allowBusyServers && isSessionActive && !session.verifying) {
                    handleConnectFailure()
                    return
                }
                if (session.verifying) return
            }
        }

        // Compared with !=, so whether a repeated event is republished depends on ConnectEvent's
        // equals.
        if (vpnStateEvents.value != event) vpnStateEvents.value = event
    }
}
