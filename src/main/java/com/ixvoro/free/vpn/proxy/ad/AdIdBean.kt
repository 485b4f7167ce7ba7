/*
 * One ad unit entry read by Gson from the keys shown; AdHelper tries these in list order and skips
 * any whose placementId is empty.
 */
package com.ixvoro.free.vpn.proxy.ad

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AdIdBean(
    @SerializedName("pri")
    @Expose
    var priority: Int = 0, // 优先级

    @SerializedName("platform")
    @Expose
    var platform: Int = 0, // 平台

    @SerializedName("type")
    @Expose
    var type: String = "native", // 广告类型

    @SerializedName("id")
    @Expose
    var placementId: String = ""  // 广告位 ID
)
