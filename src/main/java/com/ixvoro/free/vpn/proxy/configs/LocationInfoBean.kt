/*
 * Pairs the ip string and the float array under JSON key ll with a nested GeoBean, which defaults
 * to an empty one.
 */
package com.ixvoro.free.vpn.proxy.configs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LocationInfoBean(
    @field:SerializedName("ip")
    @field:Expose
    var ip: String,
    @field:SerializedName("ll")
    @field:Expose
    var ll: FloatArray,
    @field:Expose
    @field:SerializedName("geo")
    var geoBean: GeoBean = GeoBean()
)
