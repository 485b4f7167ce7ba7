package com.ixvoro.free.vpn.proxy.ad

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 广告配置
 */
data class AdConfigBean(
    /* 广告等待超时 sec*/
    @SerializedName("conWait")
    @Expose
    var connWait: Int = 5,

    /* 单次广告播放间隔 sec*/
    @SerializedName("splashSec")
    @Expose
    var intervalTime: Int = 0,

    /* 配置更新间隔 min*/
    @SerializedName("ageM")
    @Expose
    var configIntervalMin: Int = 0,

    /* 单个会话限制点击次数*/
    @SerializedName("maxClick")
    @Expose
    var adClickCount: Int,

    /* 单个会话限制播放次数*/
    @SerializedName("maxShow")
    @Expose
    var adShowCount: Int,

    /* 是否启用 UMP*/
    @SerializedName("umpEnabled")
    @Expose
    var umpEnabled: Boolean = false,

    /* 广告按钮的颜色*/
    @SerializedName("btnColor")
    @Expose
    var adBtnColor: String?
)
