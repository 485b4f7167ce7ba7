/*
 * Holds an IP address, an "ll" float array and optional GeoBean details, mapped from JSON by Gson.
 */
package com.ixvoro.free.vpn.proxy.configs.bean

import com.google.gson.annotations.SerializedName

data class LocationInfoBean(
    @SerializedName("ip")
    val ip: String,
    @SerializedName("ll")
    val ll: FloatArray,
    @SerializedName("geo")
    val geoBean: GeoBean?
)
