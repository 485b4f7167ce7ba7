/*
 * A ConcurrentHashMap, so it takes no null keys or values; an ip that is absent has no latency.
 */
package com.ixvoro.free.vpn.proxy.connect

import java.util.concurrent.ConcurrentHashMap

/**
 * Latest latency in milliseconds by server ip, as PingUtil.pingRegions last set it on the server list.
 */
object PingManager {
    val latencyMap: MutableMap<String, Int> = ConcurrentHashMap()
}
