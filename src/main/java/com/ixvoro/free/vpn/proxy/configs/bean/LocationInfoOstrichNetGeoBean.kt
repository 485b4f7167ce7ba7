package com.ixvoro.free.vpn.proxy.configs.bean

import com.google.gson.annotations.SerializedName

/**
 * ll is an array, so the generated equals and hashCode compare it by reference, not contents.
 */
data class LocationInfoOstrichNetGeoBean(
    /**
     * Country, like US
     */
    @SerializedName("country")
    val country: String,
    /**
     * Country region code, like DC
     */
    @SerializedName("region")
    val region: String,
    /**
     * City, like Washington
     */
    @SerializedName("city")
    val city: String,

    @SerializedName("timezone")
    val timezone:String,
    /**
     * Location info, like [23.2444,33.1234]
     */
    @SerializedName("ll")
    val ll: FloatArray
)
