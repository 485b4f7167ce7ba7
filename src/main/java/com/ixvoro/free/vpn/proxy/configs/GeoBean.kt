/*
 * Holds city, country code, region and postal code read from JSON keys city, country, region and
 * postal; each defaults to an empty string.
 */
package com.ixvoro.free.vpn.proxy.configs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GeoBean(
    @field:SerializedName("city")
    @field:Expose
    var cityName: String = "",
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
