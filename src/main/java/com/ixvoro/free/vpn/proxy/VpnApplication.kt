/*
 * Sets up process-wide state when the app starts and decides when ads may be shown. onCreate wraps
 * the default crash handler, loads the first-launch time and the connection count from PrefsStore,
 * posts a delayed task and, on API 29+, registers the activity tracker. canShowAds combines three
 * checks: the grace period from isGracePeriodOver, startedFlag (set by startAsyncWork) and UMP
 * consent. consentInformation is only assigned in initAdmobWithCheckUMP, so canShowAds checks
 * isInitialized first. The companion builds the global AdMob RequestConfiguration from the remote
 * ad config, using a normalized content rating.
 */
package com.ixvoro.free.vpn.proxy

import app.ads.ActivityLifecycleTracker
import app.ads.AdMobInitCoroutine
import app.ads.ConsentFormLoader
import app.ads.ConsentUpdateFailureHandler
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixvoro.free.vpn.proxy.configs.CloudRepository
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity
import com.ixvoro.free.vpn.proxy.util.SPUtil
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import app.garvatix.CompatBootstrap
import app.garvatix.CrashGuardHandler
import dispatch.ConsentCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.dispatch.TaskRunnable
import app.ui.AppGlobals
import logging.AppLog
import app.util.PrefsStore
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.properties.Delegates

class VpnApplication : Application() {

    /**
     * Delegates.notNull throws IllegalStateException if read before onCreate assigns it, so
     * isGracePeriodOver must not run earlier.
     */
    private var firstLaunchTime by Delegates.notNull<Long>()
    /**
     * Loaded in onCreate and kept in step with PrefsStore by addConnectedCount; any value above
     * zero ends the grace period.
     */
    var connectedCount by Delegates.notNull<Long>()
        private set
    @JvmField var lastUpdateTime: Long = 0L
    @JvmField var counter = 0

    lateinit var consentInformation: ConsentInformation

    @JvmField val adStateLiveData = MutableLiveData<Boolean>(false)
    @JvmField val adShownLiveData = MutableLiveData<Boolean>(false)

    @JvmField val mainActivityName: String = MainActivity::class.java.toString()

    val startedFlag = AtomicBoolean(false)
    @JvmField val readyFlag = AtomicBoolean(false)

    /**
     * Publishes this instance to the two global holders before onCreate runs, so code reached from
     * onCreate can already read them.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        AppGlobals.application = this
        com.ixvoro.free.vpn.proxy.base.application = this
    }

    /**
     * All three conditions must hold. The isInitialized check keeps the lateinit field from
     * throwing before initAdmobWithCheckUMP has run. If the consent query throws, consent is
     * ignored and only the grace period and started flag decide.
     */
    fun canShowAds(): Boolean {
       return try {
            isGracePeriodOver() && startedFlag.get() &&
                ::consentInformation.isInitialized && consentInformation.canRequestAds()
        } catch (e: Exception) {
            e.message
            isGracePeriodOver() && startedFlag.get()
        }
    }

    /**
     * Example: with adDelayMinutes 5, the window is 5 * 60000 = 300000 ms from firstLaunchTime. At
     * exactly firstLaunchTime + 300000 the result is still false because the comparison is <=. One
     * millisecond later it becomes true. One recorded connection makes it true at once.
     */
    fun isGracePeriodOver(): Boolean {
        if (connectedCount > 0) return true

        val now = System.currentTimeMillis()
        // 未配置时默认 5 分钟
        val inGracePeriod = now <= firstLaunchTime +
            (CloudRepository.config.adConfig()?.adDelayMinutes ?: 5) * 60000
        return !inGracePeriod
    }

    /** Records a connection that came up; after one, isGracePeriodOver no longer waits. */
    fun addConnectedCount() {
        connectedCount += 1
        PrefsStore.getInstance(this).putLong("app_connected_count", connectedCount)
    }

    /**
     * On API 28+ this calls the static Application.getProcessName through reflection. A null
     * result or any exception falls back to applicationInfo.processName.
     */
    fun currentProcessName(): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val processName = Application::class.java
                    .getDeclaredMethod("getProcessName")
                    .invoke(null) as? String
                processName ?: applicationInfo.processName
            } catch (e: Exception) {
                e.message
                applicationInfo.processName
            }
        } else {
            @Suppress("DEPRECATION")
            applicationInfo.processName
        }
    }

    // 只启动一次后台的广告初始化任务
    fun startAsyncWork() {
        // getAndSet launches the init coroutine only once per process, even with concurrent
        // callers. It also sets the startedFlag that canShowAds requires.
        if (startedFlag.getAndSet(true)) return
        @Suppress("UNCHECKED_CAST")
        CoroutineScope(Dispatchers.IO).launch(block = AdMobInitCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /** True while no activity of the app is started; ActivityLifecycleTracker keeps it. */
    fun isBackground(): LiveData<Boolean> = adStateLiveData

    /**
     * Updates the consent information, shows the consent form if one is required, then starts the
     * ad SDK once and calls onReady (ConsentFormLoader / ConsentUpdateFailureHandler). With
     * skipIfConsented, consent that already allows ads goes straight on.
     */
    fun initAdmobWithCheckUMP(activity: Activity, skipIfConsented: Boolean, onReady: () -> Unit) {
        // The field is reassigned on every call. From this point canShowAds can consult consent.
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        val next = ConsentCallback { onReady() }
        // This path skips the consent update request and form entirely.
        if (skipIfConsented && consentInformation.canRequestAds()) {
            startAsyncWork()
            next.proceed()
            return
        }
        // On success the form is shown only if required, and its result goes to ConsentFormLoader.
        // On failure the error goes to ConsentUpdateFailureHandler. Both receive the same next
        // callback.
        consentInformation.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(), {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                ConsentFormLoader(this, next).loadConsentFormIfRequired(error)
            }
        }) { error -> ConsentUpdateFailureHandler(this, next).onConsentInfoUpdateFailed(error) }
    }

    override fun onCreate() {
        super.onCreate()
        AppLog.log("BOOT", "VpnApplication.onCreate() 开始执行")

        // 全局异常处理器，包装原有的默认处理器
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CrashGuardHandler(defaultHandler, 1))

        // 初始化16KB页面兼容性管理器
        try {
            // Exceptions are swallowed so a failure here does not stop the rest of onCreate.
            CompatBootstrap.init()
            AppLog.log("BOOT", "strongswan 16KB兼容性管理器初始化完成")
        } catch (e: Exception) {
            e.message
        }

        try {
            if (packageName == currentProcessName()) {
                // 主进程禁用 WebView 远程调试（Android 9.0+）
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WebView.setWebContentsDebuggingEnabled(false)
                }
            }
        } catch (e: Exception) {
            e.message
        }

        // A stored 0 means no first-launch time was ever saved. Later launches read back the saved
        // value, so the grace period counts from the first start, not from each launch.
        firstLaunchTime = PrefsStore.getInstance(this).prefs.getLong(SPUtil.KEY_APP_INSTALLED_TIME, 0L)

        if (firstLaunchTime == 0L) {
            firstLaunchTime = System.currentTimeMillis()
            PrefsStore.getInstance(this)
                .putLong(SPUtil.KEY_APP_INSTALLED_TIME, System.currentTimeMillis())
        }

        // This must be assigned before anything calls isGracePeriodOver or addConnectedCount,
        // since both read it.
        connectedCount = PrefsStore.getInstance(this).prefs.getLong("app_connected_count", 0L)
        AppGlobals.getHandler().postDelayed(TaskRunnable(13, this), 1_000L)
        AppLog.log("BOOT", "APP init")
        // 注册全局Activity生命周期追踪器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Below API 29 the tracker is not registered here, so it does not update the value
            // returned by isBackground.
            registerActivityLifecycleCallbacks(ActivityLifecycleTracker(this))
        }
        // Android 14+ 记录 FOREGROUND_SERVICE_SPECIAL_USE 权限状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val hasSpecialUseForegroundService =
                ContextCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE_SPECIAL_USE) == PackageManager.PERMISSION_GRANTED
            AppLog.log("BOOT", "Foreground service special use permission status: $hasSpecialUseForegroundService")
        }

    }

    companion object {
        /**
         * Apply AdMob RequestConfiguration from remote config.
         * Updates global defaults: content rating + test device ids.
         */
        @JvmStatic
        fun applyAdRequestConfiguration() {
            try {
                val config = CloudRepository.config.adConfig()
                val maxAdContentRatingRaw = config?.maxAdContent

                val maxAdContentRating = normalizeMaxAdContentRating(maxAdContentRatingRaw)
                // These are fixed test device ids passed unchanged to the builder.
                val testDeviceIds = arrayListOf("5133F6E634F57C17D9293EBC2CE49AC7", "11DF5B455BBAA16682D6A4D9461CDE30")

                // Child-directed treatment is always tagged true, whatever the remote config says.
                // Only the rating comes from config.
                val requestConfiguration = RequestConfiguration.Builder()
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .setMaxAdContentRating(maxAdContentRating)
                    .setTestDeviceIds(testDeviceIds)
                    .build()

                // Applies to the ad requests built after this point.
                MobileAds.setRequestConfiguration(requestConfiguration)
                AppLog.log("VPNKT_ADMOB", "RequestConfiguration maxAdRating=$maxAdContentRating (raw=$maxAdContentRatingRaw)")
            } catch (e: Exception) {
                e.message
            }
        }

        /**
         * Map aliases/case variants to AdMob Content Ratings.
         * Valid values: G, PG, T, MA. Empty => platform default.
         */
        @JvmStatic
        fun normalizeMaxAdContentRating(value: String?): String {
            val v = value
                ?.trim()
                ?.uppercase()
                .orEmpty()

            return when (v) {
                "G", "PG", "T", "MA" -> v
                // 不限制类的取值：不设置 maxAdContentRating（平台默认）
                "NONE", "UNSPECIFIED", "UNLIMITED", "-", "" -> ""
                "P" -> "PG"
                else -> {
                    // 其他输入默认为 PG
                    "PG"
                }
            }
        }



    }
}
