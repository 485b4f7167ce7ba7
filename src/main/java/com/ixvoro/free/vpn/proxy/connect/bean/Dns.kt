package com.ixvoro.free.vpn.proxy.connect.bean

/**
 * The dns part of a V2Ray config. An entry is an address string or an object with an address.
 */
data class Dns(val servers: List<Any>? = null)
