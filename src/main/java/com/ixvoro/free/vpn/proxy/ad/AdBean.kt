/*
 * Holds ad unit lists parsed from JSON by Gson, one list of AdIdBean per placement key such as
 * Splash or Didcon, each key mapped through SerializedName to a differently named property.
 */
package com.ixvoro.free.vpn.proxy.ad

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; a key missing
 * from the JSON leaves an empty list, but an explicit JSON null still yields null.
 */
data class AdBean(
    @SerializedName("Splash2")
    @Expose
    var splashId2: List<AdIdBean>? = ArrayList(),
    @SerializedName("Anyfull")
    @Expose
    var anyfullId: List<AdIdBean>? = ArrayList(),
    @SerializedName("Splash")
    @Expose
    var splashId: List<AdIdBean>? = ArrayList(),
    @SerializedName("Didcon")
    @Expose
    var connectedId: List<AdIdBean>? = ArrayList(),
    @SerializedName("DidconFull")
    @Expose
    var didConFullId: List<AdIdBean>? = ArrayList(),
    @SerializedName("WilldisFull")
    @Expose
    var disconnectInterId: List<AdIdBean>? = ArrayList(),
    @SerializedName("Willdis")
    @Expose
    var disconnectId: List<AdIdBean>? = ArrayList(),
    @SerializedName("Mainpage")
    @Expose
    var mainPageId: List<AdIdBean>? = ArrayList(),
    @SerializedName("Location")
    @Expose
    var locationInfoId: List<AdIdBean>? = ArrayList(),
)
