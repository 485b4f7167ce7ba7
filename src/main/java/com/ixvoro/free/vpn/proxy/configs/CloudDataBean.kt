/*
 * Holds the cloud config as Gson maps it, reading ad settings, ad ids, policies and two update
 * infos from short JSON keys; adConfig simply returns adc.
 */
package com.ixvoro.free.vpn.proxy.configs

import com.ixvoro.free.vpn.proxy.ad.AdBean
import com.ixvoro.free.vpn.proxy.ad.AdConfigBean
import com.ixvoro.free.vpn.proxy.configs.bean.UpdateInfoBean
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so Kotlin gets a no-argument constructor; only policies starts
 * non-null, as a fresh PoliciesBean.
 */
data class CloudDataBean(
    @SerializedName("adc")
    @Expose
    var adc: AdConfigBean? = null,

    @SerializedName("adid")
    @Expose
    var adId: AdBean? = null,

    @SerializedName("policy")
    @Expose
    var policies: PoliciesBean = PoliciesBean(),

    @SerializedName("update")
    @Expose
    var updateInfo: UpdateInfoBean? = null,

    @SerializedName("priorUpdate")
    @Expose
    var priorUpdateInfo: UpdateInfoBean? = null
) {
    /**
     * The ad part of the config, as the application and the lifecycle tracker read it.
     */
    fun adConfig(): AdConfigBean? = adc
}
