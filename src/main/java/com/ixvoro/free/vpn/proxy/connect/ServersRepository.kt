/*
 * Keeps the server list: serves it from the SPUtil cache while it is fresh, and otherwise
 * downloads it, first from the mirror endpoint and then, if that fails, from the API endpoint. It
 * also tracks the server, region and protocol the user has chosen. A download pings the free
 * regions, then splits the response into four per-protocol lists (ikev2 as 1, vmess as 2, openVpn
 * as 3, wsVmess as 4), marks the fastest region and server in each list, and caches all four
 * before telling listeners. Results reach callers only through registered GetConfigListener
 * objects, so register has to run before any load call. The isLoading flag and the single
 * last-update timestamp are shared by every protocol and by both endpoints.
 */
package com.ixvoro.free.vpn.proxy.connect

import android.content.Context
import com.ixvoro.free.vpn.proxy.base.application
import com.ixvoro.free.vpn.proxy.configs.GetConfigListener
import com.ixvoro.free.vpn.proxy.connect.bean.RegionBean
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean
import com.ixvoro.free.vpn.proxy.connect.bean.ServerDataBean
import com.ixvoro.free.vpn.proxy.http.HttpUtil
import com.ixvoro.free.vpn.proxy.http.RxTransformerUtil
import com.ixvoro.free.vpn.proxy.util.NetworkUtil
import com.ixvoro.free.vpn.proxy.util.PingUtil
import com.ixvoro.free.vpn.proxy.util.SPUtil
import com.ixvoro.free.vpn.proxy.util.logD
import com.ixvoro.free.vpn.proxy.util.logE
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * A process-wide singleton, so isLoading and listeners are shared by every caller. Nothing here
 * synchronizes them. The Rx callbacks that change them run after
 * compose(RxTransformerUtil.observableIO2Main()).
 */
object ServersRepository {
    private val TAG: String = ServersRepository::class.java.simpleName

    /**
     * True from the moment a download starts until its success or error callback runs, and
     * fetchServerConfig refuses to start another while it is set. The mirror error callback clears
     * it, and the API fetch it triggers sets it again at once, so the flag stays true across the
     * fallback.
     */
    var isLoading = false
    /**
     * Receivers of every result. Each cache read or fetch notifies all of them, not only the
     * caller that asked. register keeps the list free of duplicates.
     */
    private val listeners: ArrayList<GetConfigListener> = arrayListOf()

    /**
     * Reports the cached list for protocolType to every listener straight away, or onFailed(null)
     * when nothing is cached. It then returns true only when that cache is still fresh. Listeners
     * get the cached list even when it is stale.
     */
    fun loadServerConfig(context: Context, protocolType: Int): Boolean {
        val config = SPUtil.getInstance(context).getServerConfig(protocolType)
        for (listener in listeners) {
            if (config != null)
                listener.onSuccess(config)
            else
                listener.onFailed(null)
        }
        // Fresh means fewer than config.age minutes since the last successful download of any
        // protocol. Example: age 30 gives 30*60*1000 = 1,800,000 ms, so a list saved 20 minutes
        // ago (1,200,000 ms) is fresh and one saved 31 minutes ago is not. A missing timestamp
        // reads as 0, which makes the cache stale.
        if (config != null && System.currentTimeMillis() - SPUtil.getInstance(context)
                .getLong(SPUtil.KEY_SERVERS_LASTUPDATE, 0L) < config.age * 60 * 1000
        ) {
            return true
        }
        return false
    }

    /**
     * Hands the cached list to listeners without a request when it is fresh and isForce is false.
     * Otherwise, including when nothing is cached, it starts a download whose result reaches
     * listeners later through their callbacks.
     */
    fun loadAndRefreshServerConfig(
        context: Context,
        protocolType: Int,
        isForce: Boolean,
    ) {
        val config = SPUtil.getInstance(context).getServerConfig(protocolType)
        logD(TAG, "cache server ver=${config?.ver}")
        if (config != null && !isForce) {
            // Same freshness rule as in loadServerConfig, against the one shared
            // KEY_SERVERS_LASTUPDATE timestamp.
            if (System.currentTimeMillis() - SPUtil.getInstance(context)
                    .getLong(SPUtil.KEY_SERVERS_LASTUPDATE, 0L) < config.age * 60 * 1000
            ) {
                logD(TAG, "server list cache is valid (<${config.age}min)")
                for (listener in listeners) {
                    listener.onSuccess(config)
                }
                return
            }
        }

        // Reached when isForce is true, when nothing is cached, or when the cache has expired.
        // Listeners hear nothing from this method until the download ends or is refused.
        fetchServerConfig(context, protocolType)
    }

    /**
     * Checks the network and the in-progress flag, then chains the endpoints. The mirror fetch
     * runs first, and its onFailed callback starts the API fetch, whose own onFailed reports the
     * message to listeners. A failure after a started request therefore reaches listeners only
     * once both endpoints have failed.
     */
    private fun fetchServerConfig(context: Context, protocolType: Int) {
        // Both checks must pass. If either fails, every listener gets the message and no request
        // is made.
        if (!NetworkUtil.isNetworkAvailable(context) || !NetworkUtil.isNetworkConnect(context)) {
            for (listener in listeners) {
                listener.onFailed("Network is unavailable")
            }
            logE(TAG, "Network is unavailable")
            // Cleared here too, so the call after the network returns is not refused as already in
            // progress.
            isLoading = false
            return
        }
        // One download at a time. A second call while one runs reports onFailed(null) to listeners
        // instead of queueing, and the running download still notifies them when it finishes.
        if (isLoading) {
            logD(TAG, "a request is not finish")
            for (listener in listeners) {
                listener.onFailed(null)
            }
            return
        }
        logD(TAG, "fetching server config (p=${ProtocolType.toShortDesc(protocolType)}) ... ")
        // fall back to the API server when the mirror request fails
        fetchServerConfig_github(context, protocolType) {
            fetchServerConfig_ostrich(context, protocolType) { msg ->
                for (listener in listeners) {
                    listener.onFailed(msg)
                }
            }
        }
    }

    /**
     * Downloads from the API endpoint with a JSON body, then runs the same pipeline as
     * fetchServerConfig_github: record timestamp and version, ping the free regions, build and
     * cache the four per-protocol lists, and notify listeners with the list for protocolType. On
     * any error it clears isLoading and calls onFailed with "Failed". It is public, so a caller
     * can reach it without the network and in-progress checks in fetchServerConfig.
     */
    fun fetchServerConfig_ostrich(
        context: Context,
        protocolType: Int,
        onFailed: (msg: String?) -> Unit
    ) {
        // The request fields go out as one JSON object. Gson writes t as a JSON boolean and the
        // other values as strings.
        val map: HashMap<String, Any> = HashMap()
        map["v"] = "118000220"
        map["p"] = "aos"
        map["t"] = false
        map["r"] = "all"

        val body =
            Gson().toJson(map).toRequestBody("application/json;charset=utf-8".toMediaType())

        // Set before subscribing, and cleared only in the success or error callback below.
        isLoading = true
        // getInterface returns a nullable service, and every later step is chained with ?., so a
        // null service means no request and no callback. The second argument is a random integer
        // from 10 to 10000 times 1.23, so it lies between 12.3 and 12300.0 and usually differs
        // from call to call.
        HttpUtil.getInterface("https://api.serverlist.example/")?.loadServerConfig(
            body,
            (10..10000).random() * 1.23
        )
            ?.map { response ->
                val ret = response.result
                // Written before the ping and the list building, so the timestamp is already
                // updated if a later step throws. This one timestamp serves the freshness check of
                // every protocol, since each download caches all four lists together.
                SPUtil.getInstance(context).putLong(SPUtil.KEY_SERVERS_LASTUPDATE, System.currentTimeMillis())
                SPUtil.getInstance(context).putLong(SPUtil.KEY_SERVERS_VER, ret.ver)
                // Only the free regions go through pingRegions, and its result replaces them on
                // the response. The free lists below are therefore built from what pingRegions
                // returns, while VIP regions are used as received.
                ret.normalRegionData = PingUtil().pingRegions(false, ret.normalRegionData)
                response
            }?.map { response ->
                response.result?.let { ret ->
                    val list = arrayListOf<RegionBean>()
                    val vipList = arrayListOf<RegionBean>()
                    // Keeps only regions that have ikev2 servers, copying each into a RegionBean
                    // whose server list is the ikev2 list. A region with no ikev2 servers is left
                    // out of this protocol but can still appear in the other three.
                    val normalData = ret.normalRegionData.map { data ->
                        val servers = data.ikev2Servers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer, data.isVipRegion
                            ).also {
                                it.protocolType = 1
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    // Marks the region with the smallest latency as selected, then the server with
                    // the smallest serverLatency inside it. Example: latencies "80", "35", "120"
                    // select the "35" region, and on a tie the first region wins. toInt() throws
                    // on a latency that is not a whole number, which ends the stream in the error
                    // callback. An empty list marks nothing.
                    val fastRegion = normalData.minByOrNull { it.latency.toInt() }
                    fastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    list.addAll(normalData)
                    // VIP regions get the same filter and fastest choice on their own, so each
                    // protocol list can hold one selected free region and one selected VIP region.
                    val vipData = ret.vipRegionData.map { data ->
                        val servers = data.ikev2Servers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer, data.isVipRegion
                            ).also {
                                it.protocolType = 1
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val vipFastRegion = vipData.minByOrNull { it.latency.toInt() }
                    vipFastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    vipList.addAll(vipData)
                    // The first argument is the protocol number, matching the protocolType set on
                    // each region. age and ver come straight from the response.
                    val config = ServerDataBean(
                        1,
                        ret.age, ret.ver, list, vipList
                    )
                    SPUtil.getInstance(context).setServerConfig(config)
                }
                // Same steps using openVpnServers, tagged and stored as protocol 3.
                response.result?.let { ret ->
                    val list = arrayListOf<RegionBean>()
                    val vipList = arrayListOf<RegionBean>()
                    val normalData = ret.normalRegionData.map { data ->
                        val servers = data.openVpnServers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer, data.isVipRegion
                            ).also {
                                it.protocolType = 3
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val fastRegion = normalData.minByOrNull { it.latency.toInt() }
                    fastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    list.addAll(normalData)
                    val vipData = ret.vipRegionData.map { data ->
                        val servers = data.openVpnServers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer, data.isVipRegion
                            ).also {
                                it.protocolType = 3
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val vipFastRegion = vipData.minByOrNull { it.latency.toInt() }
                    vipFastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    vipList.addAll(vipData)
                    val config = ServerDataBean(
                        3,
                        ret.age, ret.ver, list, vipList
                    )
                    SPUtil.getInstance(context).setServerConfig(config)
                }
                // Same steps using vmessServers, tagged and stored as protocol 2.
                response.result?.let { ret ->
                    val list = arrayListOf<RegionBean>()
                    val vipList = arrayListOf<RegionBean>()
                    val normalData = ret.normalRegionData.map { data ->
                        val servers = data.vmessServers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer, data.isVipRegion
                            ).also {
                                it.protocolType = 2
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val fastRegion = normalData.minByOrNull { it.latency.toInt() }
                    fastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    list.addAll(normalData)
                    val vipData = ret.vipRegionData.map { data ->
                        val servers = data.vmessServers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer, data.isVipRegion
                            ).also {
                                it.protocolType = 2
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val vipFastRegion = vipData.minByOrNull { it.latency.toInt() }
                    vipFastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    vipList.addAll(vipData)
                    val config = ServerDataBean(
                        2,
                        ret.age, ret.ver, list, vipList
                    )
                    SPUtil.getInstance(context).setServerConfig(config)
                }
                // Same steps using wsVmessServers, tagged and stored as protocol 4.
                response.result?.let { ret ->
                    val list = arrayListOf<RegionBean>()
                    val vipList = arrayListOf<RegionBean>()
                    val normalData = ret.normalRegionData.map { data ->
                        val servers = data.wsVmessServers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer, data.isVipRegion
                            ).also {
                                it.protocolType = 4
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val fastRegion = normalData.minByOrNull { it.latency.toInt() }
                    fastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    list.addAll(normalData)
                    val vipData = ret.vipRegionData.map { data ->
                        val servers = data.wsVmessServers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer, data.isVipRegion
                            ).also {
                                it.protocolType = 4
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val vipFastRegion = vipData.minByOrNull { it.latency.toInt() }
                    vipFastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    vipList.addAll(vipData)
                    val config = ServerDataBean(
                        4,
                        ret.age, ret.ver, list, vipList
                    )
                    SPUtil.getInstance(context).setServerConfig(config)
                }
                // The response passes on unchanged. The built lists travel through SPUtil, not
                // through the stream.
                response
            }?.compose(RxTransformerUtil.observableIO2Main())
            ?.subscribe({ data ->
				isLoading = false
                // Only the list for the requested protocolType is read back and sent, although all
                // four were refreshed. Other protocols pick theirs up from the cache on their next
                // load.
                if (data != null) {
                    logD(TAG, "fetch server success: code: ${data.code} -- result: ${data.result}")
                    val config = SPUtil.getInstance(context).getServerConfig(protocolType)
                    for (listener in listeners) {
                        listener.onSuccess(config)
                    }
                }
            }, { t ->
				isLoading = false
                // Any error from the request, the ping or the list building lands here. What
                // happens next is up to the onFailed passed in.
                logD(TAG, "fetch server failed: $t")
                onFailed("Failed")
            })
    }

    /**
     * Downloads from the mirror endpoint, passing only a random value (10 to 10000 times 1.35, so
     * between 13.5 and 13500.0). It then processes the response step for step as
     * fetchServerConfig_ostrich does. It is the first choice in fetchServerConfig, and its
     * onFailed is what starts the API fetch.
     */
    private fun fetchServerConfig_github(
        context: Context,
        protocolType: Int,
        onFailed: (msg: String?) -> Unit
    ) {
        // Set here and set again by the API fetch if this one fails, so fetchServerConfig sees a
        // download in progress through the whole fallback.
        isLoading = true
        HttpUtil.getInterface("https://mirror.serverlist.example/")?.loadServerConfig_github(
            (10..10000).random() * 1.35
        )
            ?.map { response ->
                val ret = response.result
                // Same shared timestamp as in the API fetch. It is written before the ping and
                // list building, so it is already updated if those later steps throw.
                SPUtil.getInstance(context).putLong(SPUtil.KEY_SERVERS_LASTUPDATE, System.currentTimeMillis())
                SPUtil.getInstance(context).putLong(SPUtil.KEY_SERVERS_VER, ret.ver)
                // Only free regions are replaced with the pingRegions result. VIP regions keep the
                // latencies from the response.
                ret.normalRegionData = PingUtil().pingRegions(false, ret.normalRegionData)
                response
            }?.map { response ->
                response.result?.let { ret ->
                    val list = arrayListOf<RegionBean>()
                    val vipList = arrayListOf<RegionBean>()
                    // Same ikev2 filtering and fastest-region marking as in
                    // fetchServerConfig_ostrich, stored as protocol 1.
                    val normalData = ret.normalRegionData.map { data ->
                        val servers = data.ikev2Servers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer,
                                data.isVipRegion
                            ).also {
                                it.protocolType = 1
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val fastRegion = normalData.minByOrNull { it.latency.toInt() }
                    fastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    list.addAll(normalData)
                    val vipData = ret.vipRegionData.map { data ->
                        val servers = data.ikev2Servers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer,
                                data.isVipRegion
                            ).also {
                                it.protocolType = 1
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val vipFastRegion = vipData.minByOrNull { it.latency.toInt() }
                    vipFastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    vipList.addAll(vipData)
                    val config = ServerDataBean(
                        1,
                        ret.age, ret.ver, list, vipList
                    )
                    SPUtil.getInstance(context).setServerConfig(config)
                }
                response.result?.let { ret ->
                    val list = arrayListOf<RegionBean>()
                    val vipList = arrayListOf<RegionBean>()
                    // openVpnServers, stored as protocol 3.
                    val normalData = ret.normalRegionData.map { data ->
                        val servers = data.openVpnServers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer,
                                data.isVipRegion
                            ).also {
                                it.protocolType = 3
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val fastRegion = normalData.minByOrNull { it.latency.toInt() }
                    fastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    list.addAll(normalData)
                    val vipData = ret.vipRegionData.map { data ->
                        val servers = data.openVpnServers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer,
                                data.isVipRegion
                            ).also {
                                it.protocolType = 3
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val vipFastRegion = vipData.minByOrNull { it.latency.toInt() }
                    vipFastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    vipList.addAll(vipData)
                    val config = ServerDataBean(
                        3,
                        ret.age, ret.ver, list, vipList
                    )
                    SPUtil.getInstance(context).setServerConfig(config)
                }
                response.result?.let { ret ->
                    val list = arrayListOf<RegionBean>()
                    val vipList = arrayListOf<RegionBean>()
                    // vmessServers, stored as protocol 2.
                    val normalData = ret.normalRegionData.map { data ->
                        val servers = data.vmessServers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer,
                                data.isVipRegion
                            ).also {
                                it.protocolType = 2
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val fastRegion = normalData.minByOrNull { it.latency.toInt() }
                    fastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    list.addAll(normalData)
                    val vipData = ret.vipRegionData.map { data ->
                        val servers = data.vmessServers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer,
                                data.isVipRegion
                            ).also {
                                it.protocolType = 2
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val vipFastRegion = vipData.minByOrNull { it.latency.toInt() }
                    vipFastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    vipList.addAll(vipData)
                    val config = ServerDataBean(
                        2,
                        ret.age, ret.ver, list, vipList
                    )
                    SPUtil.getInstance(context).setServerConfig(config)
                }
                response.result?.let { ret ->
                    val list = arrayListOf<RegionBean>()
                    val vipList = arrayListOf<RegionBean>()
                    // wsVmessServers, stored as protocol 4.
                    val normalData = ret.normalRegionData.map { data ->
                        val servers = data.wsVmessServers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer,
                                data.isVipRegion
                            ).also {
                                it.protocolType = 4
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val fastRegion = normalData.minByOrNull { it.latency.toInt() }
                    fastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    list.addAll(normalData)
                    val vipData = ret.vipRegionData.map { data ->
                        val servers = data.wsVmessServers
                        if (servers.isNotEmpty()) {
                            RegionBean(
                                data.country, data.region_name, data.isWebsocket, servers,
                                data.latency, data.usage, data.isSelected, data.isFastServer,
                                data.isVipRegion
                            ).also {
                                it.protocolType = 4
                            }
                        } else null
                    }.filterNotNull().toMutableList() as ArrayList<RegionBean>
                    val vipFastRegion = vipData.minByOrNull { it.latency.toInt() }
                    vipFastRegion?.let {
                        it.isSelected = true
                        val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                        fastServer?.let { server ->
                            server.isSelected = true
                        }
                    }
                    vipList.addAll(vipData)
                    val config = ServerDataBean(
                        4,
                        ret.age, ret.ver, list, vipList
                    )
                    SPUtil.getInstance(context).setServerConfig(config)
                }
                response
            }?.compose(RxTransformerUtil.observableIO2Main())
            ?.subscribe({ data ->
                isLoading = false
                if (data != null) {
                    logD(
                        TAG,
                        "fetch server GITHUB success: code: ${data.code} -- result: ${data.result}"
                    )
                    // As in the API fetch, listeners get only the list for the protocol that was
                    // asked for.
                    val config = SPUtil.getInstance(context).getServerConfig(protocolType)
                    for (listener in listeners) {
                        listener.onSuccess(config)
                    }
                }
            }, { t ->
                isLoading = false
                logD(TAG, "fetch server GITHUB failed: $t")
                // Passing "Failed" on is what lets fetchServerConfig start the API fetch in this
                // one's place.
                onFailed("Failed")
            })
    }

    /**
     * Rebuilds an existing list for one protocol. For each region it picks the server list
     * matching type, drops regions without servers, tags the rest with type, and marks the fastest
     * free and VIP region and server. The new ServerDataBean goes to block. A null config means
     * block is never called.
     */
    private fun changeServerConfig(
        config: ServerDataBean?,
        type: Int,
        block: (ServerDataBean) -> Unit
    ) {
        config?.let {
            val list = arrayListOf<RegionBean>()
            val vipList = arrayListOf<RegionBean>()
            val normalData = it.normalRegionData.map { data ->
                val servers = when (type) {
                    1 -> {
                        data.ikev2Servers
                    }

                    2 -> {
                        data.vmessServers
                    }

                    4 -> {
                        data.wsVmessServers
                    }

                    3 -> {
                        data.openVpnServers
                    }

                    else -> ArrayList<ServerBean>()
                }
                if (servers.isNotEmpty()) {
                    RegionBean(
                        data.country, data.region_name, data.isWebsocket, servers,
                        data.latency, data.usage, data.isSelected, data.isFastServer, data.isVipRegion
                    ).also {
                        it.protocolType = type
                    }
                } else null
            }.filterNotNull().toMutableList() as ArrayList<RegionBean>
            // Same lowest-latency rule as in the fetches. toInt() throws on a latency that is not
            // a whole number.
            val fastRegion = normalData.minByOrNull { it.latency.toInt() }
            fastRegion?.let {
                it.isSelected = true
                val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
                fastServer?.let { server ->
                    server.isSelected = true
                }
            }
            list.addAll(normalData)
            val vipData = it.vipRegionData.map { data ->
                val servers = when (type) {
                    1 -> {
                        data.ikev2Servers
                    }

                    2 -> {
                        data.vmessServers
                    }

                    4 -> {
                        data.wsVmessServers
                    }

                    3 -> {
                        data.openVpnServers
                    }

                    else -> ArrayList<ServerBean>()
                }
                if (servers.isNotEmpty()) {
                    RegionBean(
                        data.country, data.region_name, data.isWebsocket, servers,
                        data.latency, data.usage, data.isSelected, data.isFastServer, data.isVipRegion
                    ).also {
                        it.protocolType = type
                    }
                } else null
            }.filterNotNull().toMutableList() as ArrayList<RegionBean>
            val vipFastRegion = vipData.minByOrNull { r -> r.latency.toInt() }
            vipFastRegion?.let { r ->
                r.isSelected = true
                val fastServer = r.servers.minByOrNull { s -> s.serverLatency.toInt() }
                fastServer?.let { server ->
                    server.isSelected = true
                }
            }
            vipList.addAll(vipData)
            // age and ver carry over from the source config. Only the protocol and the two lists
            // change.
            val ret = ServerDataBean(type, it.age, it.ver, list, vipList)
            block(ret)
        }
    }

    /**
     * Single-list version of changeServerConfig: filters regions to those with servers for type,
     * tags them, marks the fastest region and its fastest server, and hands the list to block.
     * block is always called, with an empty list when no region matches.
     */
    private fun changeRegion(
        regions: ArrayList<RegionBean>,
        type: Int,
        block: (ArrayList<RegionBean>) -> Unit
    ) {
        val normalData = regions.map { regionData ->
            val servers = when (type) {
                1 -> {
                    regionData.ikev2Servers
                }

                2 -> {
                    regionData.vmessServers
                }

                4 -> {
                    regionData.wsVmessServers
                }

                3 -> {
                    regionData.openVpnServers
                }

                else -> ArrayList<ServerBean>()
            }
            if (servers.isNotEmpty()) {
                RegionBean(
                    regionData.country, regionData.region_name, regionData.isWebsocket, servers,
                    regionData.latency, regionData.usage, regionData.isSelected, regionData.isFastServer, regionData.isVipRegion
                ).also {
                    it.protocolType = type
                }
            } else null
        }.filterNotNull().toMutableList() as ArrayList<RegionBean>
        val fastRegion = normalData.minByOrNull { it.latency.toInt() }
        fastRegion?.let {
            it.isSelected = true
            val fastServer = it.servers.minByOrNull { s -> s.serverLatency.toInt() }
            fastServer?.let { server ->
                server.isSelected = true
            }
        }
        // The source list is not changed. block gets the newly built list.
        block(normalData)
    }

    /**
     * Every accessor below reaches SPUtil through the application context, so none of them needs a
     * Context argument. SPUtil.getInstance is called again on each access.
     */
    private fun sp(): SPUtil = SPUtil.getInstance(application)

    /**
     * The server list of the current protocol as SPUtil caches it; empty before the first fetch.
     * groups holds its free regions, then its VIP regions.
     */
    @get:JvmName("currentData")
    val data: ServerDataBean
        get() = sp().getServerConfig(sp().protocol) ?: ServerDataBean(sp().protocol)

    /**
     * Explicit getter for callers that call getData(). The property getter is renamed to
     * currentData on the JVM so the two don't clash in bytecode.
     */
    fun getData(): ServerDataBean = data

    /**
     * The protocol the next connect uses (SPUtil's protocol: the auto protocol while auto is on).
     */
    var currentProtocol: Int
        get() = sp().protocol
        set(value) {
            // Only the stored protocol changes. Cached lists and the saved server are not touched.
            sp().protocol = value
        }

    /**
     * The saved server, or an empty entry when none is saved (isCurrentServerValid() is then
     * false). Setting it saves it together with the region of the current list that holds it.
     */
    @get:JvmName("currentServerBean")
    var currentServer: ServerBean
        get() = sp().currentServer ?: ServerBean()
        set(value) {
            // Saves the server first, then looks for its region in the list of the current
            // protocol (data), matching on ip. The first match wins, which puts a free region
            // before a VIP one. When no region holds that ip, the saved region stays as it was.
            sp().setCurrentServer(value)
            data.groups.firstOrNull { region -> region.servers.any { it.ip == value.ip } }?.let {
                sp().setCurrentRegion(it)
            }
        }

    /**
     * JVM name clash avoided the same way as for getData().
     */
    fun getCurrentServer(): ServerBean = currentServer

    var currentRegion: RegionBean?
        get() = sp().currentRegion
        set(value) {
            // Stored as given, including null. Nothing checks that it holds currentServer.
            sp().setCurrentRegion(value)
        }

    /**
     * No server has been chosen yet, so the fastest one is used.
     */
    val useFastest: Boolean
        get() = sp().currentServer == null

    /**
     * Saves the free region with the lowest latency and its fastest server as current. Does
     * nothing when the list is empty.
     */
    fun selectFastestServer() {
        // Skips regions without servers. A latency that is not a number, or is below 1, counts as
        // Int.MAX_VALUE and so sorts last. Example: "0", "abc", "48", "22" picks the "22" region.
        // If none parses, the first region with servers is picked, and if no region has servers
        // the method returns without saving.
        val region = data.normalRegionData.filter { it.servers.isNotEmpty() }
            .minByOrNull { it.latency.toIntOrNull()?.takeIf { l -> l >= 1 } ?: Int.MAX_VALUE } ?: return
        // Same rule for the servers inside that region. toIntOrNull means a bad value here cannot
        // throw, unlike the toInt() calls in the fetch path.
        val server = region.servers.minByOrNull { it.serverLatency.toIntOrNull()?.takeIf { l -> l >= 1 } ?: Int.MAX_VALUE } ?: return
        // Writes SPUtil directly instead of going through currentServer, so no ip lookup in data
        // runs. The region and server are saved as a pair from the same list.
        sp().setCurrentRegion(region)
        sp().setCurrentServer(server)
    }

    /**
     * The saved server has an address and is still in the cached list of its protocol.
     */
    fun isCurrentServerValid(): Boolean {
        // False when no server is saved or when its ip is empty.
        val server = sp().currentServer ?: return false
        if (server.ip.isEmpty()) return false
        // The server's own protocolType picks which cached list to search. A value outside 1 to 4
        // falls back to the current protocol, so a server saved under one protocol stays valid
        // after currentProtocol changes.
        val protocol = if (server.protocolType in 1..4) server.protocolType else sp().protocol
        // No cached list for that protocol also counts as invalid, so this is false before the
        // first successful download.
        val config = sp().getServerConfig(protocol) ?: return false
        // Matches on ip alone across groups, free and VIP regions alike.
        return config.groups.any { region -> region.servers.any { it.ip == server.ip } }
    }

    /**
     * Adding the same listener twice is ignored, so each registered listener is called once per
     * result.
     */
    fun register(listener: GetConfigListener) {
        if (!listeners.contains(listener))
            listeners.add(listener)
    }

    /**
     * Removing a listener that is not registered does nothing. A registered listener stays
     * referenced by this singleton until it is removed here.
     */
    fun unregister(listener: GetConfigListener) {
        if (listeners.contains(listener))
            listeners.remove(listener)
    }
}
