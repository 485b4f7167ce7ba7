/*
 * Carries the region and the server chosen when a list item is clicked.
 */
package com.ixvoro.free.vpn.proxy.connect

import com.ixvoro.free.vpn.proxy.connect.bean.RegionBean
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean

data class OnItemClickEvent(val clickedRegion:RegionBean, val clickedServer:ServerBean) {
    /**
     * Nullable view of clickedServer, but it never yields null because the constructor requires a
     * server.
     */
    val server: ServerBean? get() = clickedServer
}
