/*
 * Holds the parsed free and VIP region lists along with the age and ver values. protocolType has
 * no Expose or SerializedName annotation, unlike every other field here.
 */
package com.ixvoro.free.vpn.proxy.connect.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ServerDataBean(

    var protocolType: Int = 0,

    @Expose
    @SerializedName("age")
    var age: Long = 60,

    @Expose
    @SerializedName("ver")
    var ver: Long = 0,

    @Expose
    @SerializedName("r")
    var normalRegionData: ArrayList<RegionBean> = ArrayList<RegionBean>(),

    @Expose
    @SerializedName("rv")
    var vipRegionData: ArrayList<RegionBean> = ArrayList<RegionBean>()
) {
    /**
     * The free regions, then the VIP ones, as the server list shows them.
     */
    val groups: List<RegionBean>
        get() = normalRegionData + vipRegionData
}
