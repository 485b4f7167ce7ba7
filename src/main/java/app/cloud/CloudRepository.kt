/*
 * Keeps one process-wide remote configuration and the time it was last fetched, and restores both
 * from preferences the first time the object is used. refreshConfig returns early when there is no
 * connected network or when the refresh interval has not yet passed. Otherwise it starts two
 * requests to different hosts, and each request is wired to its callbacks through subscribeConfig.
 * The callbacks share one AtomicBoolean, so the first result to reach applyConfig is kept in
 * memory and written to preferences.
 */
package app.cloud

import app.log.AppLog
import app.net.GithubFetchTask
import app.ui.AppGlobals
import app.util.PrefsStore
import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.ixvoro.free.vpn.proxy.VpnApplication
import com.ixvoro.free.vpn.proxy.configs.CloudDataBean
import com.ixvoro.free.vpn.proxy.http.ObservableInterface
import com.google.android.gms.internal.ads.y0
import e8.f_2
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

@Suppress("unused")
object CloudRepository {

    /**
     * Holds defaults until the init block or applyConfig replaces them, so callers can always read
     * a non-null bean.
     */
    var config = CloudDataBean()
    var lastUpdateTime: Long = 0

    /**
     * Runs once, on first access to the object; if nothing is stored, or conversion throws, config
     * keeps its defaults and the error is dropped.
     */
    init {
        lastUpdateTime = PrefsStore.getInstance(AppGlobals.getApplication()).prefs.getLong("cloud_last_update_time", 0)
        val cloudData = PrefsStore.getInstance(AppGlobals.getApplication()).prefs.getString("config_data", "").toString()
        if (cloudData.isNotEmpty()) {
            try {
                config = y0(1).d(CloudDataBean::class.java, cloudData)!!
            } catch (_: Exception) {
            }
        }
    }


    fun refreshConfig(context: Context){
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable) {
            return
        }
        // The active network must also be connected
        val currentNetworkInfo = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // A network can be available but not yet connected, so a request is sent only when both
        // checks pass.
        val isConnected = if (currentNetworkInfo != null && currentNetworkInfo.isAvailable) currentNetworkInfo.isConnected else false
        if (!isConnected) {
            return
        }

        // A stored time of zero means no fetch has succeeded yet, so the interval check is
        // skipped. Example: with no cycle configured the interval is 10 × 60000 = 600000 ms, and a
        // refresh 5 minutes after the last one returns here.
        if (lastUpdateTime > 0) {
            val cloudCricleTime = config.adConfig?.cloudCycleMinutes ?: 10
            if (System.currentTimeMillis() - lastUpdateTime < 60000 * cloudCricleTime) {
                AppLog.log("CloudRepository","距离上次云控请求时间小于 $cloudCricleTime 分钟，不需要重新请求")
                return
            } else {
                AppLog.log("CloudRepository","距离上次云控请求时间大于 $cloudCricleTime 分钟，需要重新请求")
            }
        }

        // settled is shared by all four callbacks so that only one success is applied, and out
        // starts at 2, one for each request, and is shared by both failure callbacks.
        val settled = AtomicBoolean(false)
        val out = AtomicInteger(2)
        val onSuccessCallback =  SourceCallback(settled, context, 0)
        val onFailureCallback =  ErrorCallback(out, settled, 0)

        val params = HashMap<String, Any>()
        params["v"]  = "310000446"
        params["cc"] = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).simCountryIso
        params["p"]  = "aos"
        params["t"]  = false
        val json: String = y0(1).g(params)
        val body =  v0.a_2.e(json, wb.c_2.a("application/json;charset=utf-8"))

        val config: ObservableInterface? = GithubFetchTask.d("https://config.service.example/")
        // Even when no client is built, this request still goes through its failure callback, in
        // the same way as a failed network call.
        if (config == null) {
            onFailureCallback.j("no client")
        } else {
            subscribeConfig(config.getCloudConfig(body),onSuccessCallback,onFailureCallback)
        }

        // The second source uses the same settled and out objects with index 1, so both requests
        // race for the same slot.
        val onDefaultSuccessCallback =  SourceCallback(settled, context, 1)
        val onDefaultFailedCallback =  ErrorCallback(out, settled, 1)
        val configDefault: ObservableInterface? = GithubFetchTask.d("https://mirror.service.example/")
        if (configDefault == null) {
            onDefaultFailedCallback.j("no client")
        } else {
            subscribeConfig(configDefault.getCloudConfig_github(), onDefaultSuccessCallback,onDefaultFailedCallback)
        }
    }

    fun subscribeConfig(
        source: p7.b_2<CloudDataBean?>,
        onSuccessCallback: s8.b_2,
        onFailureCallback: s8.b_2,
    ) {
        // If q7.b_2.a is null, this throws before anything is subscribed, so neither callback runs
        // for this source.
        val mainScheduler = q7.b_2.a ?: throw NullPointerException("scheduler == null")
        source.d(f_2.a).a(mainScheduler)
            .b(
                x7.c_2(
                    { cloudDataBean ->
                        onSuccessCallback.j(cloudDataBean)
                    },
                    { throwable ->
                        onFailureCallback.j(throwable)
                    }
                )
            )
    }


    fun applyConfig(
        isSuccess: AtomicBoolean,
        context: Context,
        tag: String,
        cloudData: CloudDataBean,
    ) {
        // 只采用第一个请求完成的响应
        if (!isSuccess.compareAndSet(false, true)) {
            // A slower response arrives here after the first one has settled, and it leaves config
            // and the stored time unchanged.
            AppLog.log("CloudRepository", "cloud config $tag ignored (already settled)")
            return
        }
        AppLog.log("CloudRepository", "cloud config $tag success. ver=${cloudData.adConfig?.version}")
        config = cloudData
        // The time is saved under the same key that init reads, so the interval check in
        // refreshConfig survives a restart.
        lastUpdateTime = System.currentTimeMillis()
        val store = PrefsStore.getInstance(context)
        store.putLong("cloud_last_update_time", lastUpdateTime)
        val json: String = y0(1).g(cloudData)
        store.putString("config_data", json)

        // Any exception from the update notification is dropped, and the new config stays stored.
        try {
            AppGlobals.getApplication()
            VpnApplication.onCloudConfigUpdated()
        } catch (e: Exception) {
        }
    }

}
