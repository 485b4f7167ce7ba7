/*
 * Holds an outbound protocol name and optional settings, both defaulting empty.
 */
package com.ixvoro.free.vpn.proxy.connect.bean

data class Outbound(
    val protocol: String = "",
    val settings: Settings? = null
)
