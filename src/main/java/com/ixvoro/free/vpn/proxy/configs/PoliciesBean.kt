/*
 * Gson-mapped policy settings. Every property has a default value, so Kotlin also generates a
 * no-argument constructor.
 */
package com.ixvoro.free.vpn.proxy.configs

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PoliciesBean(
    @Expose
    @SerializedName("cnDeny")
    var cnDeny: IntArray = intArrayOf(),

    @Expose
    @SerializedName("autoProtocol")
    var autoProtocol: Int = 4,

    @Expose
    @SerializedName("proxySelf")
    var proxySelf: Boolean = true
)
