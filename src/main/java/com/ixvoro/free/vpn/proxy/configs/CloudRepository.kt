/*
 * Keeps one cloud config in memory, loaded from prefs when the object initializes and replaced
 * after each successful fetch. Callers use getConfig, which skips the network while the last
 * update is within the stored interval, or fetchCloudConfigs with force to bypass that check. A
 * fetch tries fetchConfig_github first and falls back to fetchConfig_ostrich only when the first
 * request errors. Both success paths copy policies, ad settings, ad id and update info into
 * SPUtil, stamp the update time, then call saveConfig.
 */
package com.ixvoro.free.vpn.proxy.configs

import android.content.Context

import app.util.PrefsStore
import com.ixvoro.free.vpn.proxy.VpnApplication
import com.ixvoro.free.vpn.proxy.base.application
import com.ixvoro.free.vpn.proxy.http.HttpUtil
import com.ixvoro.free.vpn.proxy.http.RxTransformerUtil
import com.ixvoro.free.vpn.proxy.util.CommonUtil
import com.ixvoro.free.vpn.proxy.util.NetworkUtil
import com.ixvoro.free.vpn.proxy.util.SPUtil
import com.ixvoro.free.vpn.proxy.util.logD
import com.ixvoro.free.vpn.proxy.util.logE
import com.google.gson.Gson

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

object CloudRepository {

    private const val TAG = "CloudRepository"
    /**
     * Prefs key that saveConfig writes the config JSON under and restoreConfig reads back.
     */
    private const val KEY_CONFIG_DATA = "config_data"

    /**
     * The last fetched config, restored from prefs at start and replaced by each successful fetch.
     * Java callers read it as CloudRepository.config.
     */
    @JvmField
    var config: CloudDataBean = restoreConfig()

    /**
     * Getter over the same field, so it returns the current config object itself, not a snapshot.
     */
    val configs: CloudDataBean
        get() = config

    /**
     * force skips the refresh interval; otherwise this is getConfig.
     */
    fun fetchCloudConfigs(context: Context, force: Boolean) {
        if (!force) {
            getConfig(context)
            return
        }
        // Both connectivity checks must pass; otherwise nothing is fetched and config keeps its
        // previous value.
        if (NetworkUtil.isNetworkAvailable(context) && NetworkUtil.isNetworkConnect(context)) {
            fetchConfig_github(context) {
                fetchConfig_ostrich(context) { }
            }
        } else {
            logE(TAG, "Network is unavailable")
        }
    }

    /**
     * A missing, empty or unparsable stored JSON, or a null Gson result, yields a default
     * CloudDataBean, so initialization falls back to defaults instead of throwing.
     */
    private fun restoreConfig(): CloudDataBean {
        try {
            val json = PrefsStore.getInstance(application).prefs.getString(KEY_CONFIG_DATA, "")
            if (!json.isNullOrEmpty()) {
                return Gson().fromJson(json, CloudDataBean::class.java) ?: CloudDataBean()
            }
        } catch (e: Exception) {
            logE(TAG, "restore cloud config failed: ${e.message}")
        }
        return CloudDataBean()
    }

    /**
     * Keeps the whole fetched config in memory and in prefs, then lets the application apply its
     * ad request settings.
     */
    private fun saveConfig(context: Context, data: CloudDataBean) {
        config = data
        PrefsStore.getInstance(context).putString(KEY_CONFIG_DATA, Gson().toJson(data))
        // Errors while applying ad settings are logged and swallowed, so the config stays saved in
        // memory and prefs.
        try {
            VpnApplication.applyAdRequestConfiguration()
        } catch (e: Exception) {
            logE(TAG, "apply ad request configuration failed: ${e.message}")
        }
    }

    fun getConfig(context: Context) {
        if (NetworkUtil.isNetworkAvailable(context) && NetworkUtil.isNetworkConnect(context)) {

            // interval between cloud config requests, in minutes
            val cloudConfigIntervalTime = SPUtil.getInstance(context).cloudConfigIntervalTime

            // Example: an interval of 30 gives 30 * 60 * 1000 = 1,800,000 ms, so a last update 20
            // minutes ago (1,200,000 ms) skips the request. An interval of 0 always refetches.
            if ((System.currentTimeMillis() - SPUtil.getInstance(context).cloudConfigLastUpdate)
                < cloudConfigIntervalTime * 60 * 1000
            ) {
                logD(TAG, "距离上次云控请求时间小于 $cloudConfigIntervalTime 分钟，不需要重新请求")
                return
            } else {
                logD(TAG, "距离上次云控请求时间大于 $cloudConfigIntervalTime 分钟，需要重新请求")
                fetchConfig_github(context) {
                    fetchConfig_ostrich(context) { }
                }
            }

        } else {
            logE(TAG, "Network is unavailable")
        }
    }


    fun fetchConfig_ostrich(context: Context, onFail: () -> Unit) {//fetch  config data

        val params = HashMap<String, Any>()
        params["v"] = "107000188"
        params["cc"] = CommonUtil.getSimCountryInfo(context)
        params["p"] = "aos"
        params["t"] = false

        // The params map is sent as a JSON object request body.
        val json = Gson().toJson(params)
        val body = json.toRequestBody("application/json;charset=utf-8".toMediaType())

        val httpInterface = HttpUtil.getInterface("https://cloud-config.example/")
        // If getInterface returns null, the observable is null, so no request is sent and onFail
        // is never called.
        val observable = httpInterface?.getCloudConfig(body, ((10..10000).random() * 1.37))
            ?.compose(RxTransformerUtil.observableIO2Main())

        observable?.subscribe({ result ->
            result?.let {
                logD(TAG, "cloud config success: $it")

                with(SPUtil.getInstance(context)) {
                    policiesData = it.policies

                    //ad config
                    setAdConfigData(it.adc)
                    setConfigAdId(it.adId)
                    //is there an update version?
                    updateInfo = it.updateInfo
                    // The timestamp is set only on success, so a failed fetch lets the next
                    // getConfig call try again.
                    cloudConfigLastUpdate = System.currentTimeMillis()
                }
                saveConfig(context, it)
            }.also {
                // A null result is only logged and does not reach onFail, so it triggers no
                // fallback.
                result ?: run {
                    logE(TAG, "cloud config failed: ---> result: $result")
                }
            }
        }, { e ->
            logE(TAG, "cloud config failed:" + e.message)
            e.printStackTrace()
            // onFail runs only on a stream error; in the chained calls this is the point where the
            // fallback starts.
            onFail.invoke()
        })
    }


    fun fetchConfig_github(context: Context, onFail: () -> Unit) {//fetch  config data

        val httpInterface = HttpUtil.getInterface("https://static-config.example/")
        val observable = httpInterface?.getCloudConfig_github(((10..10000).random() * 1.38))
            ?.compose(RxTransformerUtil.observableIO2Main())

        observable?.subscribe({ result ->
            result?.let {
                logD(TAG, "cloud config GITHUB success: $it")

                with(SPUtil.getInstance(context)) {
                    policiesData = it.policies

                    //ad config
                    setAdConfigData(it.adc)
                    setConfigAdId(it.adId)
                    //is there an update version?
                    updateInfo = it.updateInfo
                    cloudConfigLastUpdate = System.currentTimeMillis()
                }
                saveConfig(context, it)
            }.also {
                // A null result here is only logged, so fetchConfig_ostrich is not tried as a
                // fallback.
                result ?: run {
                    logE(TAG, "cloud config GITHUB failed: ---> result: $result")
                }
            }
        }, { e ->
            logE(TAG, "cloud config GITHUB failed:" + e.message)
            e.printStackTrace()
            onFail.invoke()
        })
    }

}
