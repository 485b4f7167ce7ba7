package com.ixvoro.free.vpn.proxy.configs.bean

import com.google.gson.annotations.SerializedName

/**
 * Coordinates arrive as two separate floats, lat and lon, rather than the ll array or loc string
 * the other location beans use.
 */
data class LocationInfoIpApiBean(
    /**
     * State, like success
     */
    @SerializedName("status")
    val status: String,
    /**
     * Ip address, like 203.0.113.17
     */
    @SerializedName("query")
    val ip: String,

    @SerializedName("lat")
    val lat: Float,

    @SerializedName("lon")
    val lon: Float,
    /**
     * City, like Washington
     */
    @SerializedName("city")
    val city: String,
    /**
     * Country code, like CH
     */
    @SerializedName("countryCode")
    val countryCode: String,
    /**
     * Country region code, like DC
     */
    @SerializedName("regionName")
    val region: String,
    /**
     * Country postal, like 98503
     */
    @SerializedName("zip")
    val postal: String,
)
