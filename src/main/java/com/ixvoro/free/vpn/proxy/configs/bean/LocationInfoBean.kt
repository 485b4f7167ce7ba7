package com.ixvoro.free.vpn.proxy.configs.bean

import h7.b_2

/**
 * geoBean may be null, and ll is an array, so equals compares it by reference.
 */
data class LocationInfoBean(
    @b_2("ip")
    val ip: String,
    @b_2("ll")
    val ll: FloatArray,
    @b_2("geo")
    val geoBean: GeoBean?
)
