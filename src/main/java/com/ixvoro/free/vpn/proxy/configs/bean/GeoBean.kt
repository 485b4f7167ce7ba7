package com.ixvoro.free.vpn.proxy.configs.bean

import com.google.gson.annotations.SerializedName

/**
 * Geo information of a location: city, country, region and postal.
 */
data class GeoBean(
    /**
     * City, like Washington
     */
    @SerializedName("city")
    val cityName: String,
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
    val postal: String
)
