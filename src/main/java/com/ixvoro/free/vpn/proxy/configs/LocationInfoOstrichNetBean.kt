/*
 * Reads an ip string and a nested LocationInfoOstrichNetGeoBean under JSON key geo; neither field
 * has a default.
 */
package com.ixvoro.free.vpn.proxy.configs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LocationInfoOstrichNetBean(
    @field:Expose
    @field:SerializedName("ip")
    var ip: String,
    @field:Expose
    @field:SerializedName("geo")
    var geo: LocationInfoOstrichNetGeoBean
)
