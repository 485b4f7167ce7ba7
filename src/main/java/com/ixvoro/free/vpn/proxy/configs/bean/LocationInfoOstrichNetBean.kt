package com.ixvoro.free.vpn.proxy.configs.bean

import h7.b_2

/**
 * Unlike geoBean in LocationInfoBean, geo here is declared non-null.
 */
data class LocationInfoOstrichNetBean(
    @b_2("ip")
    val ip: String,
    @b_2("geo")
    val geo:LocationInfoOstrichNetGeoBean
)
