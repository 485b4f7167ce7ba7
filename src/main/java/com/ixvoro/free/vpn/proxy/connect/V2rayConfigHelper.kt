/*
 * Turns one server into nested maps and serialises them with Gson into a single VMess outbound
 * config. Code 4 adds a WebSocket stream over TLS, and any other code gets a plain TCP stream.
 */
package com.ixvoro.free.vpn.proxy.connect

import com.google.gson.GsonBuilder
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean

/**
 * Builds the V2Ray JSON config that tun2socks runs for a VMess (2) or VMess over WS+TLS (4)
 * server.
 */
class V2rayConfigHelper {

    fun generateConfig(server: ServerBean): String {
        val user = mapOf("id" to server.userName, "alterId" to 0, "security" to "auto")
        // A port that is not a number becomes 0, so "443" gives 443 but "443a" gives 0.
        val vnext = mapOf(
            "address" to server.ip,
            "port" to (server.portString.toIntOrNull() ?: 0),
            "users" to listOf(user)
        )
        val stream: Map<String, Any> = if (server.protocolType == 4) {
            // A missing leading slash is added, so "ws" and "/ws" both give "/ws", and an empty
            // value gives "/".
            val path = server.passwordOrPath.let { if (it.startsWith("/")) it else "/$it" }
            mapOf(
                "network" to "ws",
                "security" to "tls",
                "tlsSettings" to mapOf("serverName" to server.ridOrDomain),
                "wsSettings" to mapOf("path" to path, "headers" to mapOf("Host" to server.ridOrDomain))
            )
        } else {
            mapOf("network" to "tcp")
        }
        val config = mapOf(
            "log" to mapOf("loglevel" to "warning"),
            // tun2socks needs servers other than localhost, or lookups would loop back into the tunnel
            "dns" to mapOf("servers" to DNS_SERVERS),
            "outbounds" to listOf(
                mapOf(
                    "tag" to "proxy",
                    "protocol" to "vmess",
                    "settings" to mapOf("vnext" to listOf(vnext)),
                    "streamSettings" to stream
                )
            )
        )
        return GsonBuilder().disableHtmlEscaping().create().toJson(config)
    }

    companion object {
        private val DNS_SERVERS = listOf("8.8.8.8", "1.1.1.1")
    }
}
