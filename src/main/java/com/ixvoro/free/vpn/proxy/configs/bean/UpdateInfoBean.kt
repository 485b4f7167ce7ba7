package com.ixvoro.free.vpn.proxy.configs.bean

import com.google.gson.annotations.SerializedName as b_2

/**
 * APK updating info
 */
data class UpdateInfoBean(
    /**
     * Tip Title for update dialog
     */
    @b_2("Title") val updateTitle: String,
    /**
     * Updating tip content
     */
    @b_2("Content") val updateContent: String,
    /**
     * New version apk's URL.
     */
    @b_2("Url") val updateUrl: String,

    @b_2("force") val forceUpdate: Boolean,

    @b_2("isGp") val isGpLink: Boolean,
    /**
     * Text to display for Update button
     */
    @b_2("okStr") val okText: String,
    /**
     * Text to display for cancel button
     */
    @b_2("cancelStr") val cancelText: String,

    @b_2("forceApplyToVip") val forceApplyToVip: Boolean,
    /**
     * Version code of new apk
     */
    @b_2("verCode") val versioncode: Int,
)
