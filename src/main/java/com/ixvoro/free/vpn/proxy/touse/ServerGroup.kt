/*
 * Plain mutable holder for one server group, filled by ServerData.
 */
package com.ixvoro.free.vpn.proxy.touse

import java.util.ArrayList

class ServerGroup {
    var name: String = ""
    var image: String = ""
    var isVip: Boolean = false
    var servers: MutableList<Server> = ArrayList()
}
