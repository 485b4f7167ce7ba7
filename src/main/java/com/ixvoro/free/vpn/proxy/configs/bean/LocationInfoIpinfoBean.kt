package com.ixvoro.free.vpn.proxy.configs.bean

import com.google.gson.annotations.SerializedName

/**
 * Coordinates come as one comma-separated string in loc, like 23.2444,33.1234, and need splitting
 * into two numbers before numeric use.
 */
data class LocationInfoIpinfoBean(
    /**
     * Ip address, like 203.0.113.17
     */
    @SerializedName("ip")
    val ip: String,
    /**
     * Location info, like 23.2444,33.1234
     */
    @SerializedName("loc")
    val llString: String,
    /**
     * City, like Washington
     */
    @SerializedName("city")
    val city: String,
    /**
     * Country code, like CH
     */
    @SerializedName("country")
    val countryCode: String,
    /**
     * Country region code, like DC
     */
    @SerializedName("region")
    val region: String,
    /**
     * Country postal, like 98503
     */
    @SerializedName("postal")
    val postal: String,
)
