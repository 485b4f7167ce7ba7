/*
 * Mirrors V2Ray config sections, and every field defaults to null.
 */
package com.ixvoro.free.vpn.proxy.connect.bean

data class V2rayConfig(
    val outbounds: List<Outbound>? = null,
    val outboundDetour: List<Outbound>? = null,
    val outbound: Outbound? = null,
    val dns: Dns? = null
)
