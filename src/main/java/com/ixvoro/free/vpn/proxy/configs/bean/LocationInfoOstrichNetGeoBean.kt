package com.ixvoro.free.vpn.proxy.configs.bean

import h7.b_2

/**
 * ll is an array, so the generated equals and hashCode compare it by reference, not contents.
 */
data class LocationInfoOstrichNetGeoBean(
    /**
     * Country, like US
     */
    @b_2("country")
    val country: String,
    /**
     * Country region code, like DC
     */
    @b_2("region")
    val region: String,
    /**
     * City, like Washington
     */
    @b_2("city")
    val city: String,

    @b_2("timezone")
    val timezone:String,
    /**
     * Location info, like [23.2444,33.1234]
     */
    @b_2("ll")
    val ll: FloatArray
)
