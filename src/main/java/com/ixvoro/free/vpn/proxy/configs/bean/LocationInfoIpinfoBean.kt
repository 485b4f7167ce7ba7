package com.ixvoro.free.vpn.proxy.configs.bean

import h7.b_2

/**
 * Coordinates come as one comma-separated string in loc, like 23.2444,33.1234, and need splitting
 * into two numbers before numeric use.
 */
data class LocationInfoIpinfoBean(
    /**
     * Ip address, like 203.0.113.17
     */
    @b_2("ip")
    val ip: String,
    /**
     * Location info, like 23.2444,33.1234
     */
    @b_2("loc")
    val llString: String,
    /**
     * City, like Washington
     */
    @b_2("city")
    val city: String,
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
    val postal: String,
)
