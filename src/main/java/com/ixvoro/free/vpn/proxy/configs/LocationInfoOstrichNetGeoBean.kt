/*
 * Holds one location record parsed from JSON, with Gson filling each property from the key of the
 * same name, including the "ll" float array.
 */
package com.ixvoro.free.vpn.proxy.configs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because ll is a FloatArray, the generated equals and hashCode compare that array by reference,
 * not by contents.
 */
data class LocationInfoOstrichNetGeoBean(@Expose @SerializedName("country") var country: String,
                                          @Expose @SerializedName("region") var region: String,
                                          @Expose @SerializedName("city") var city: String,
                                          @Expose @SerializedName("timezone") var timezone: String,
                                          @Expose @SerializedName("ll") var ll: FloatArray)
