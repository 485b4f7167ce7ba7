/*
 * Models a region and its servers, read by Gson from short JSON keys such as cc, n, ws and s. The
 * per-protocol server lists and protocolType carry no @Expose or @SerializedName, unlike every
 * other property.
 */
package com.ixvoro.free.vpn.proxy.connect.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because protocolType is declared in the body, equals, hashCode, toString and copy ignore it.
 * Every constructor parameter has a default, so a no-argument constructor exists.
 */
data class RegionBean(
    @Expose
    @SerializedName("cc")
    var country: String = "",
    @Expose
    @SerializedName("n")
    var region_name: String = "",
    @Expose
    @SerializedName("ws")
    var isWebsocket: Boolean = false,
    @Expose
    @SerializedName("s")
    var servers: ArrayList<ServerBean> = arrayListOf(),
    @Expose
    @SerializedName("latency")
    var latency: String = "",
    @Expose
    @SerializedName("usage")
    var usage: Int = 0,

    @Expose
    @SerializedName("isSelected")
    var isSelected: Boolean = false,
    @Expose
    @SerializedName("isFastServer")
    var isFastServer: Boolean = false,
    @Expose
    @SerializedName("isVipRegion")
    var isVipRegion: Boolean = false,
    var ikev2Servers: ArrayList<ServerBean> = arrayListOf(),
    var openVpnServers: ArrayList<ServerBean> = arrayListOf(),
    var vmessServers: ArrayList<ServerBean> = arrayListOf(),
    var wsVmessServers:ArrayList<ServerBean> = arrayListOf()
) {
    /**
     * 当前所连接的协议类型
     */
    var protocolType :Int = 0
}
