/*
 * Wraps a single optional server address, null unless one is given.
 */
package com.ixvoro.free.vpn.proxy.connect.bean

data class Server(
    val address: String? = null
)
