package com.ixvoro.free.vpn.proxy.configs.bean

import com.google.gson.annotations.SerializedName

/**
 * APK updating info
 */
data class UpdateInfoBean(
    /**
     * Tip Title for update dialog
     */
    @SerializedName("Title") val updateTitle: String,
    /**
     * Updating tip content
     */
    @SerializedName("Content") val updateContent: String,
    /**
     * New version apk's URL.
     */
    @SerializedName("Url") val updateUrl: String,

    @SerializedName("force") val forceUpdate: Boolean,

    @SerializedName("isGp") val isGpLink: Boolean,
    /**
     * Text to display for Update button
     */
    @SerializedName("okStr") val okText: String,
    /**
     * Text to display for cancel button
     */
    @SerializedName("cancelStr") val cancelText: String,

    @SerializedName("forceApplyToVip") val forceApplyToVip: Boolean,
    /**
     * Version code of new apk
     */
    @SerializedName("verCode") val versioncode: Int,
)
