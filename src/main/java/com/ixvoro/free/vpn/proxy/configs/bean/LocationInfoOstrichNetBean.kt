/*
 * Holds an IP address and a nested geo object declared non-null, mapped from JSON by Gson.
 */
package com.ixvoro.free.vpn.proxy.configs.bean

import com.google.gson.annotations.SerializedName

data class LocationInfoOstrichNetBean(
    @SerializedName("ip")
    val ip: String,
    @SerializedName("geo")
    val geo:LocationInfoOstrichNetGeoBean
)
