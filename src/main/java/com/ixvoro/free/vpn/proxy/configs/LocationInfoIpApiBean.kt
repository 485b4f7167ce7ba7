/*
 * Maps a JSON location reply whose keys differ from GeoBean's: query fills ip, lat and lon arrive
 * as separate floats, regionName fills region and zip fills postal.
 */
package com.ixvoro.free.vpn.proxy.configs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is a required constructor parameter with no default.
 */
data class LocationInfoIpApiBean(
    @field:Expose
    @field:SerializedName("status")
    var status: String,
    @field:Expose
    @field:SerializedName("query")
    var ip: String,
    @field:Expose
    @field:SerializedName("lat")
    var lat: Float,
    @field:Expose
    @field:SerializedName("lon")
    var lon: Float,
    @field:Expose
    @field:SerializedName("city")
    var city: String,
    @field:Expose
    @field:SerializedName("countryCode")
    var countryCode: String,
    @field:Expose
    @field:SerializedName("regionName")
    var region: String,
    @field:Expose
    @field:SerializedName("zip")
    var postal: String
)
