package com.ixvoro.free.vpn.proxy.configs.bean

import h7.b_2

/**
 * Geo information of a location: city, country, region and postal.
 */
data class GeoBean(
    /**
     * City, like Washington
     */
    @b_2("city")
    val cityName: String,
    /**
     * Country code, like CH
     */
    @b_2("country")
    val countryCode: String,
    /**
     * Country region code, like DC
     */
    @b_2("region")
    val region: String,
    /**
     * Country postal, like 98503
     */
    @b_2("postal")
    val postal: String
)
