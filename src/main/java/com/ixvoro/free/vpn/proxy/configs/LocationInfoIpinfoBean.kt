/*
 * Maps a JSON location reply whose key loc carries one string rather than separate floats as in
 * LocationInfoIpApiBean; country fills countryCode.
 */
package com.ixvoro.free.vpn.proxy.configs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LocationInfoIpinfoBean(
    @field:Expose
    @field:SerializedName("ip")
    var ip: String,
    @field:Expose
    @field:SerializedName("loc")
    var llString: String = "0,0",
    @field:Expose
    @field:SerializedName("city")
    var city: String = "",
    @field:Expose
    @field:SerializedName("country")
    var countryCode: String = "",
    @field:Expose
    @field:SerializedName("region")
    var region: String = "",
    @field:Expose
    @field:SerializedName("postal")
    var postal: String = ""
)
