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
    var adClickCount: Int = -1,

    /* 单个会话限制播放次数*/
    @SerializedName("maxShow")
    @Expose
    var adShowCount: Int = -1,

    /* 是否启用 UMP*/
    @SerializedName("umpEnabled")
    @Expose
    var umpEnabled: Boolean = false,

    /* 广告按钮的颜色*/
    @SerializedName("btnColor")
    @Expose
    var adBtnColor: String? = null,

    /* 安装后多少分钟内不展示广告*/
    @SerializedName("adDelayMinutes")
    @Expose
    var adDelayMinutes: Int? = null,

    /* 广告内容分级*/
    @SerializedName("maxAdContent")
    @Expose
    var maxAdContent: String? = null,

    /* 从后台返回多少秒后展示广告*/
    @SerializedName("resumeIntervalSec")
    @Expose
    var resumeIntervalSec: Int? = null
)
