package com.ixvoro.free.vpn.proxy.configs.bean

import h7.b_2

/**
 * Coordinates arrive as two separate floats, lat and lon, rather than the ll array or loc string
 * the other location beans use.
 */
data class LocationInfoIpApiBean(
    /**
     * State, like success
     */
    @b_2("status")
    val status: String,
    /**
     * Ip address, like 203.0.113.17
     */
    @b_2("query")
    val ip: String,

    @b_2("lat")
    val lat: Float,

    @b_2("lon")
    val lon: Float,
    /**
     * City, like Washington
     */
    @b_2("city")
    val city: String,
    /**
     * Country code, like CH
     */
    @b_2("countryCode")
    val countryCode: String,
    /**
     * Country region code, like DC
     */
    @b_2("regionName")
    val region: String,
    /**
     * Country postal, like 98503
     */
    @b_2("zip")
    val postal: String,
)
