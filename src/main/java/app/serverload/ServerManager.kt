/*
 * Keeps the app's server list in memory and in preferences, rebuilds it from a ServerDataBean2,
 * and fetches fresh data from two endpoints at once. The init block restores the protocol, auto
 * mode, the last update time, the chosen server and the stored server data, so applyServerData has
 * filled the LoadResult list in serverCache before any caller reads it. refreshServers starts both
 * fetches through fetchServerConfig. A shared AtomicBoolean and AtomicInteger let onFetchSuccess
 * accept only the first success and let onFetchFailed report only after both sources fail.
 * getSortedServers and getServerAddresses read the cached groups and honour the reward window
 * stored under reward_city_until.
 */
package app.serverload

import a.AppLog
import app.dispatch.CallbackDispatcher
import app.dispatch.PriorityComparator
import app.dispatch.ServerFetchHandler
import app.dispatch.ServerMessageHandler
import ac.FallbackConnector
import android.content.Context
import android.net.ConnectivityManager
import b0.AppSortComparator
import com.ixvoro.free.vpn.proxy.servers.ServerCfgBean
import com.ixvoro.free.vpn.proxy.servers.ServerDataBean2
import com.ixvoro.free.vpn.proxy.servers.WsServerBean
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity
import com.ixvoro.free.vpn.proxy.ui.activity.ServerActivity
import com.google.android.gms.internal.ads.k00
import com.google.android.gms.internal.ads.y0
import app.task.MainViewModel
import e7.VmessAccount
import e8.WorkerSchedulers
import app.util.PrefsStore
import f8.ChipOption
import g4.OpenVpnProfile
import g8.CollectionHelper
import g8.EmptyLists
import g8.ListSorter
import g8.ListUtils
import hc.ByteBlock
import app.rx.AbstractSource
import q7.MainSchedulers
import s8.ResultCallback
import app.ui.AppGlobals
import u5.Ikev2Credentials
import u9.ApiClients
import v0.RequestBodyFactory
import app.cloud.ErrorCallback
import app.cloud.ResultHandler
import app.cloud.SourceCallback
import app.vpn.diag.ConnectClock
import app.vpn.diag.ConnectEvent
import app.vpn.diag.PingManager
import wb.ContentType
import x7.CallbackObserver
import z6.ConsumerAdapter
import z7.MappedSource

object ServerManager {

    val TAG = ServerManager::class.java.simpleName
    /**
     * onFetchSuccess casts each handler's owner to MainActivity when kind is 0 and to
     * ServerActivity otherwise, so a handler's kind must match its owner's type or the cast
     * throws.
     */
    val callbacks = ArrayList<ServerMessageHandler>() //全局回调
    @JvmField
    var protocol: Int
    @JvmField
    var currentServer = ProtocolChooser()
    @JvmField
    var useFastest = false
    /**
     * True while a refresh is in flight. It is cleared by onFetchSuccess, by the failure that
     * reports both sources failed, or by the no-network path of refreshServers.
     */
    var fetching = false
    val serverCache = k00()//serverCache是服务器的本地缓存(从SP读取及从接口获取的结果)

    /**
     * Read once from preferences in init, and the ten-minute throttle in refreshServers compares
     * against this value.
     */
    val lastUpdateTime: Long

    init {
        // Must run before applyServerData below, which clears and refills this list.
        serverCache.b = ArrayList<LoadResult>()
        protocol = (PrefsStore.lock.d(AppGlobals.getApplication()).prefs).getInt("current_vpn_protocol", 0)
        useFastest = (PrefsStore.lock.d(AppGlobals.getApplication()).prefs).getBoolean("use_fastest", true)
        lastUpdateTime = (PrefsStore.lock.d(AppGlobals.getApplication()).prefs).getLong("server_last_update_time", 0)
        val savedServerIp =
            (PrefsStore.lock.d(AppGlobals.getApplication()).prefs).getString("current_ip", null)
        if (!savedServerIp.isNullOrEmpty()) {
            AppLog.E(TAG, "读取到之前选择的服务器IP: $savedServerIp")
            // This placeholder holds only the saved title. It is set before applyServerData so
            // that containsCurrentServer can match the title and auto mode is not forced. It is
            // replaced by the full entry if the restored list contains that title.
            setCurrentServer(ProtocolChooser().apply { title = savedServerIp })
        }
        val server_data = "${(PrefsStore.lock.d(AppGlobals.getApplication()).prefs).getString("server_data", "")}"
        if (server_data.isNotEmpty()) {
            try {
                applyServerData(y0(1).d(ServerDataBean2::class.java, server_data))
                AppLog.E("BOOT", "server inited")

                if (!savedServerIp.isNullOrEmpty()) {
                    var foundServer = false
                    for (loadResult in serverCache.b) {
                        val server = loadResult.items.find { it.title == savedServerIp }
                        if (server != null) {
                            setCurrentServer(server)
                            AppLog.E(
                                TAG,
                                "成功恢复完整的服务器信息: ${server.code} (${server.title})"
                            )
                            foundServer = true
                        }
                    }

                    if (!foundServer) {
                        AppLog.E(TAG, "未在新服务器列表中找到之前选择的服务器: $savedServerIp")
                    }
                }
            } catch (e: Exception) {
                e.message
                // 数据可能损坏，清除
                try {
                    PrefsStore.lock.d(AppGlobals.getApplication()).putString2("server_data", "")
                } catch (_: Exception) {}
            }
        }
    }


    /**
     * A null bean leaves the cache untouched. Otherwise the list is cleared and each group becomes
     * a LoadResult whose message is the group name and whose success flag is the group's
     * reward-only flag. Each LoadResult holds its ws servers first, then its IP servers, and is
     * sorted before being added.
     */
    fun applyServerData(bean: ServerDataBean2?) {
        if (bean == null) {
            return
        }
        serverCache.a = bean.getVersion()
        val groups = serverCache.b
        val cfg = bean.getConfigs() ?: ArrayList()
        groups.clear()
        val loads = bean.getGroups() ?: EmptyLists.EMPTY
        for (loadBean in loads) {
            val loadResult = LoadResult()
            loadResult.message = ""
            loadResult.items = ArrayList()
            loadResult.message = loadBean.getName()
            loadResult.success = loadBean.isRewardOnly()
            val wsList = loadBean.getWsServers() ?: EmptyLists.EMPTY
            val validWs = ArrayList<WsServerBean>()
            // Entries with a null or empty IP are dropped, so a group may end up with no items.
            for (ws in wsList) {
                val title = ws.getIp()
                if (!(title == null || title.isEmpty())) {
                    validWs.add(ws)
                }
            }
            for (ws in validWs) {
                val server = ProtocolChooser()
                server.title = ws.getIp()
                server.code = ws.getCode()
                server.hint = ws.getHint()
                // Path and host start empty and stay empty when the matched config has no ws part.
                val fc = FallbackConnector(4)
                fc.path = ""
                fc.host = ""
                val cfgBean = findServerCfg(ws.getCfgId(), cfg).getWs()
                if (cfgBean != null) {
                    fc.port = cfgBean.getPort()
                    fc.path = cfgBean.getPath()
                    fc.host = cfgBean.getHost()
                }
                server.fallbackConnector = fc
                loadResult.items.add(server)
            }
            val ipList = loadBean.getIpServers() ?: EmptyLists.EMPTY
            val validIp = ArrayList<com.ixvoro.free.vpn.proxy.servers.IpServerBean>()
            for (ip in ipList) {
                val title = ip.getIp()
                if (!(title == null || title.isEmpty())) {
                    validIp.add(ip)
                }
            }
            for (ip in validIp) {
                val server = ProtocolChooser()
                server.title = ip.getIp()
                server.message = ip.getMessage()
                server.code = ip.getCode()
                server.hint = ip.getHint()
                // Each IP server gets three connectors, each from its own lookup of the same
                // config id. Any part missing from that config leaves its connector with empty or
                // default fields.
                val creds = Ikev2Credentials()
                val primaryCfg = findServerCfg(ip.getCfgId(), cfg).getIkev2()
                if (primaryCfg != null) {
                    creds.username = primaryCfg.getUsername()
                    creds.password = primaryCfg.getPassword()
                    creds.caCertificate = primaryCfg.getCaCertificate()
                }
                server.primaryConnector = creds
                val profile = OpenVpnProfile(3)
                profile.address = ""
                val profileCfg = findServerCfg(ip.getCfgId(), cfg).getOpen()
                if (profileCfg != null) {
                    profile.mode = profileCfg.getMode()
                    profile.address = profileCfg.getAddress()
                    profile.options = profileCfg.getOptions()
                    val encodedCa = profileCfg.getEncodedCa()
                    var decodedCa: String? = null
                    if (encodedCa != null) {
                        // Base64 (standard and URL-safe alphabets); trailing padding and whitespace are ignored
                        var limit = encodedCa.length
                        // Strips trailing '=' and whitespace so that limit counts only payload
                        // characters. An '=' anywhere else is not accepted and marks the input
                        // invalid below.
                        while (limit > 0) {
                            val last = encodedCa[limit - 1]
                            if (last != '=' && last != '\n' && last != '\r' && last != ' ' && last != '\t') {
                                break
                            }
                            limit--
                        }
                        // This is an upper bound, since each character carries 6 bits: a trimmed
                        // length of 8 gives 6 bytes and 3 gives 2. Whitespace inside the text
                        // inflates it, which is why the result may be shortened later.
                        val outSize = (limit * 6L / 8L).toInt()
                        val out = ByteArray(outSize)
                        var inCount = 0
                        var word = 0
                        var outCount = 0
                        var invalid = false
                        var pos = 0
                        while (pos < limit) {
                            val ch = encodedCa[pos].code
                            val bits: Int
                            // Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51 (97 minus 71 is 26), '0'-'9'
                            // to 52-61 (48 plus 4 is 52), '+' or '-' to 62, and '/' or '_' to 63.
                            // Inner whitespace is skipped, and any other character stops decoding
                            // as invalid.
                            if (ch in 65..90) {
                                bits = ch - 65
                            } else if (ch in 97..122) {
                                bits = ch - 71
                            } else if (ch in 48..57) {
                                bits = ch + 4
                            } else if (ch == 43 || ch == 45) {
                                bits = 62
                            } else if (ch == 47 || ch == 95) {
                                bits = 63
                            } else if (ch == 10 || ch == 13 || ch == 32 || ch == 9) {
                                pos++
                                continue
                            } else {
                                invalid = true
                                break
                            }
                            // word is never reset. Older bits move above bit 23 and toByte keeps
                            // only the low 8 bits of each shifted value, so each group of four
                            // characters yields its own three bytes.
                            word = (word shl 6) or bits
                            inCount++
                            if (inCount % 4 == 0) {
                                out[outCount++] = (word shr 16).toByte()
                                out[outCount++] = (word shr 8).toByte()
                                out[outCount++] = word.toByte()
                            }
                            pos++
                        }
                        var decoded: ByteArray? = null
                        // One leftover character holds only 6 bits, too few for a byte, so it
                        // gives a null CA, as invalid input does. Two leftovers (12 bits) add one
                        // byte and three (18 bits) add two: a trimmed length of 6 gives 3 + 1 = 4
                        // bytes.
                        if (!invalid && inCount % 4 != 1) {
                            if (inCount % 4 == 2) {
                                out[outCount++] = ((word shl 12) shr 16).toByte()
                            } else if (inCount % 4 == 3) {
                                val shifted = word shl 6
                                out[outCount++] = (shifted shr 16).toByte()
                                out[outCount++] = (shifted shr 8).toByte()
                            }
                            // Copies only when inner whitespace made outSize larger than the
                            // number of bytes written.
                            decoded = if (outCount == outSize) out else out.copyOf(outCount)
                        }
                        decodedCa = if (decoded != null) ByteBlock(decoded).utf8() else null
                    }
                    profile.ca = decodedCa
                }
                server.tertiaryConnector = profile
                val vmess = VmessAccount()
                vmess.uuid = ""
                val vmessCfg = findServerCfg(ip.getCfgId(), cfg).getVmess()
                if (vmessCfg != null) {
                    vmess.uuid = vmessCfg.getUuid()
                    vmess.security = vmessCfg.getSecurity()
                }
                server.secondaryConnector = vmess
                loadResult.items.add(server)
            }
            val protocolComparator = PriorityComparator(11)
            ListSorter.sortInPlace(loadResult.items, protocolComparator)
            groups.add(loadResult)
        }
        // When manual mode is on and no group holds the current title, auto mode is switched on
        // and saved.
        if (!useFastest && !containsCurrentServer()) {
            val msg = "当前选择的服务器(${currentServer.title})在新服务器列表中不存在，回到Auto模式"
            AppLog.E(TAG, msg)
            setUseFastest(true)
        }
    }

    /**
     * Groups without the reward-only flag are always scanned, and reward-only groups only when
     * includeDisabled is true and the reward window is open. A server is kept only if it is
     * available for protocolFilter and has a recorded latency of at least 5, so unpinged servers
     * are left out. Each kept server is scored with priorityOffset from its latency and its load's
     * busy level, then AppSortComparator orders the list.
     */
    fun getSortedServers(
        protocolFilter: Int,
        includeDisabled: Boolean
    ): ArrayList<ProtocolChooser> {
        val options = ArrayList<ChipOption>()
        for (loadResult in serverCache.b) {
            if (!loadResult.success || includeDisabled) {
                // In this branch a regular group always passes, and a reward-only group passes
                // only while the current time is before reward_city_until.
                if (!loadResult.success || System.currentTimeMillis() < (PrefsStore.lock.d(
                        AppGlobals.getApplication()
                    ).prefs).getLong("reward_city_until", 0)
                ) {
                    for (server in loadResult.items) {
                        if (server.isAvailable(protocolFilter)) {
                            val latency: Int? = PingManager.pingResults.get(server.title)
                            if (latency != null && latency >= 5) {
                                val appServer = ServerLoadCache.getLoad(server)
                                val currentValue =
                                    priorityOffset(latency, if (appServer != null) appServer.busy else null)
                                options.add(ChipOption(server, currentValue))
                            }
                        }
                    }
                }
            }
        }
        val comparator = AppSortComparator(11)
        val sortedOptions = ListUtils.sortedWith(options, comparator)
        val result = ArrayList<ProtocolChooser>(CollectionHelper.countOf(sortedOptions))
        for (option in sortedOptions) {
            result.add(option.server)
        }
        return result
    }

    /**
     * Returns the titles of servers in regular groups, plus those in reward-only groups while
     * reward_city_until is in the future. A null protocolFilter keeps every server. Unlike
     * getSortedServers, no latency is required.
     */
    fun getServerAddresses(protocolFilter: Int?): ArrayList<String> {
        val addresses = ArrayList<String>()
        for (loadResult in serverCache.b) {
            if (loadResult.success && System.currentTimeMillis() >= (PrefsStore.lock.d(
                    AppGlobals.getApplication()
                ).prefs).getLong("reward_city_until", 0)
            ) {
                continue
            }
            for (server in loadResult.items) {
                if (protocolFilter != null && !server.isAvailable(protocolFilter)) {
                    continue
                }
                addresses.add(server.title)
            }
        }
        return addresses
    }

    /**
     * Adds a penalty for the busy level. Latency 120 gives 160 with busy 1 and 170 with no load
     * data (null), and any level above 2 adds 220.
     */
    fun priorityOffset(baseValue: Int, busy: Int?): Int {
        val offset = when (busy) {
            null -> 50
            0 -> 0
            1 -> 40
            2 -> 100
            else -> 220
        }
        return baseValue + offset
    }


    /**
     * Unless forced, it returns silently when the last recorded update is less than 600,000 ms
     * (ten minutes) old. Otherwise, with a connected network, it starts two fetches in parallel
     * that share one settle flag and one failure counter.
     */
    fun refreshServers(context: Context, force: Boolean) {
        if (!force) {
            val lastUpdate = lastUpdateTime
            if (lastUpdate > 0 && System.currentTimeMillis() - lastUpdate < 10 * 60 * 1000) {
                return
            }
        }
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // 检查网络状态
        if (networkInfo != null && networkInfo.isAvailable) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeInfo = connectivityManager.activeNetworkInfo

            if (activeInfo != null && activeInfo.isAvailable && activeInfo.isConnected ) {
                // A call made while a fetch is in flight sends every handler a null message and
                // starts nothing.
                if (fetching) {
                    AppLog.E(TAG, "a request is not finish")
                    for (callback in callbacks) {
                        callback.showServerMessage(null)
                    }
                    return
                }
                AppLog.E(TAG, "fetching server config (primary ∥ github) ... ")
                fetching = true

                // The first success sets the flag. The counter starts at 2 and reaches zero only
                // after both sources fail.
                val ab = java.util.concurrent.atomic.AtomicBoolean(false)
                val remaining = java.util.concurrent.atomic.AtomicInteger(2)
                val onFetchSuccess = SourceCallback(ab, context, 2)
                val onFetchFailed = ErrorCallback(remaining, ab, 6)

                // Request parameters for the primary endpoint. The map becomes the request body
                // with a JSON content type.
                val map = HashMap<String, Any?>().apply {
                    put("v", "310000446")
                    put("p", "aosu")
                    put("t", false)
                    put("r", "all")
                    put("enc", 1)
                }
                val json = y0(1).g(map)
                val body = RequestBodyFactory.create(json, ContentType.parse("application/json;charset=utf-8"))
                val primarySource = ApiClients.create("https://api.service.example/")?.loadServerConfig2(body) //接口获取主服务器数据
                // A missing client counts as a failure of that source, so the counter still drops
                // and the fallback alone can settle the refresh.
                if (primarySource == null) {
                    onFetchFailed.fail("no client")
                } else {
                    fetchServerConfig(primarySource, "primary", onFetchSuccess, onFetchFailed)
                }
                val fallbackCb = SourceCallback(ab, context, 3)
                val fallbackErrorCb = ErrorCallback(remaining, ab, 7)
                val fallbackService = ApiClients.create("https://mirror.example/")
                if (fallbackService == null) {
                    fallbackErrorCb.fail("no client")
                } else {
                    val fallbackSource = fallbackService.loadServerConfig_github_enc() //获取备用服务器数据
                    // The fallback's failure handler also receives the service and both callbacks,
                    // so ServerConfigFallback decides what happens when this source fails.
                    fetchServerConfig(fallbackSource, "github-enc", fallbackCb, ServerConfigFallback(
                        fallbackService,
                        fallbackCb,
                        fallbackErrorCb
                    ))
                }
                return
            }
        }
        // Reached when no available, connected network exists. Handlers get a message and the flag
        // is cleared.
        for (callback in callbacks) {
            callback.showServerMessage("Network is unavailable")
        }
        fetching = false
    }

    /**
     * Only the first success wins the compareAndSet, and a later success is logged and dropped.
     * The winner saves the current time and the new data, applies the data, refreshes
     * ServerLoadCache and then notifies every handler.
     */
    fun onFetchSuccess(
        ab: java.util.concurrent.atomic.AtomicBoolean,
        context: Context,
        source: String,
        data: ServerDataBean2
    ) {
        if (!ab.compareAndSet(false, true)) {
            AppLog.E(TAG, "fetch server $source ignored (already settled)")
            return
        }
        fetching = false
        AppLog.E(TAG, "fetch server $source success. ver=${data.getVersion()}")
        val prefs = PrefsStore.lock.d(context)
        val oldJson = prefs.prefs.getString("server_data", null)
        prefs.putLong2("server_last_update_time", System.currentTimeMillis())
        // Throws if the call returns null, before the new data is saved.
        val newJson =  y0(1).g(data)!!
        prefs.putString2("server_data", newJson)
        // lastPingTime is reset to 0 only when the stored text changed. An identical payload keeps
        // it.
        if (oldJson != newJson) {
            PingManager.lastPingTime = 0L
        }
        applyServerData(data)
        ServerLoadCache.refresh(false)
        for (callback in callbacks) {
            when (callback.kind) {
                0 -> {
                    // Only a stage of 0 is advanced to 4 and posted to the view model. Any other
                    // stage is left as it is.
                    if (ConnectClock.stage == 0L) {
                        ConnectClock.stage = 4L
                        val viewModel = (callback.owner as MainActivity).getViewModel() as MainViewModel?
                        viewModel?.stateData?.i(ConnectEvent(4L))
                    }
                }
                else -> {
                    ServerActivity.onServersUpdated(callback.owner as ServerActivity, null)
                }
            }
        }
    }
    /**
     * Each failure decrements the shared counter, and only the one that brings it to 0 and also
     * wins the settle flag reports. If the primary fails (2 to 1, it returns) and the fallback
     * then succeeds, the success settles. If both fail (1 to 0), handlers get msg, or "Failed"
     * when msg is null. A failure after a success also returns, because the flag is already set.
     */
    fun onFetchFailed(
        remaining: java.util.concurrent.atomic.AtomicInteger,
        ab: java.util.concurrent.atomic.AtomicBoolean,
        source: String,
        msg: String?
    ) {
        val log = "fetch server $source failed: $msg"
        AppLog.E(TAG, log)
        if (remaining.decrementAndGet() != 0 || !ab.compareAndSet(false, true)) {
            return
        }
        fetching = false
        for (callback in callbacks) {
            callback.showServerMessage(msg ?: "Failed")
        }
    }

    /**
     * Subscribes to the source on WorkerSchedulers.IO and passes it through a CallbackDispatcher
     * that carries the label. Results are observed on MainSchedulers.MAIN, where onSuccess and
     * onFailure are reached through ResultHandler wrappers.
     */
    fun fetchServerConfig(
        source: AbstractSource,
        label: String,
        onSuccess: ResultCallback,
        onFailure: ResultCallback
    ) {
        val scheduler = WorkerSchedulers.IO
        val dispatcher = CallbackDispatcher(
            28,
            ServerFetchHandler(12, label)
        )
        val dispatched = MappedSource(source.subscribeOn(scheduler), dispatcher, 0)
        // Throws before subscribing if MAIN is null.
        val mainScheduler = MainSchedulers.MAIN ?: throw NullPointerException("scheduler == null")
        val observed = dispatched.observeOn(mainScheduler)
        val consumer = ConsumerAdapter(ResultHandler(2, onSuccess))
        val observer = CallbackDispatcher(27, ResultHandler(3, onFailure))
        observed.subscribe(CallbackObserver(consumer, observer))
    }
    /**
     * Updates the in-memory protocol and persists it under current_vpn_protocol.
     */
    fun setProtocol(value: Int) {
        protocol = value
        PrefsStore.lock.d(AppGlobals.getApplication()).putInt2(value, "current_vpn_protocol")
    }


    /**
     * Only the title is persisted, under current_ip. Init rebuilds the full entry from the stored
     * server data by that title.
     */
    fun setCurrentServer(server: ProtocolChooser) {
        currentServer = server
        PrefsStore.lock.d(AppGlobals.getApplication()).putString2("current_ip", server.title)
    }

    fun setUseFastest(fastest: Boolean) {
        useFastest = fastest
        PrefsStore.lock.d(AppGlobals.getApplication()).putBoolean2("use_fastest", fastest)
    }
    /**
     * Searches every group, reward-only or not, for the current title. An empty title counts as
     * absent.
     */
    fun containsCurrentServer(): Boolean {
        if (currentServer.title.isNotEmpty()) {
            for (loadResult in serverCache.b) {
                val found = loadResult.items.find { it.title == currentServer.title }
                if (found != null) {
                    return true
                }
            }
        }
        return false
    }

     /**
      * Unlike containsCurrentServer, this searches only groups whose success flag is set, so a
      * current server in a regular group returns false.
      */
     fun isCurrentServerEnabled(): Boolean {
        if (currentServer.title.isEmpty()) {
            return false
        }

        val results = serverCache.b
        if (results.isEmpty()) {
            return false
        }

        for (loadResult in results) {
            if (!loadResult.success) {
                continue
            }

            val items = loadResult.items
            if (items.isEmpty()) {
                continue
            }

            for (serverItem in items) {
                    if (serverItem.title == currentServer.title) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * A blank id takes the first config when any exist. An id with no match gets an empty
     * ServerCfgBean rather than the first config, so its connectors keep their defaults.
     */
    fun findServerCfg(ip: String?, serverConfig: ArrayList<ServerCfgBean>): ServerCfgBean {
        return if (!ip.isNullOrEmpty()) {
            serverConfig.find { it.getId() == ip } ?: ServerCfgBean()
        } else if (serverConfig.size > 0) {
            serverConfig.first()
        } else {
            ServerCfgBean()
        }
    }
}
