/*
 * Holds an outbound's vnext server list, which is null when absent.
 */
package com.ixvoro.free.vpn.proxy.connect.bean

data class Settings(val vnext: List<Server>? = null)
