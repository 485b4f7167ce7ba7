/*
 * Runs the splash screen, which shows an optional ad and then moves on, either by starting
 * MainActivity or by simply finishing on a hot start. initView picks the path. A cold start
 * without privacy consent goes to PrivacyActivity. Otherwise a 6-second fallback timer
 * (toMainCallback) and a widening-bar animation start alongside an ad request. A loaded ad cancels
 * the timer, and closing or dismissing the ad calls jumpToMain. Because the timer, ad callbacks
 * and onDestroy all touch toMainCallback, each exit path removes it first, so at most one
 * navigation happens.
 */
package com.ixvoro.free.vpn.proxy.ui.activity

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.VpnApplication
import com.ixvoro.free.vpn.proxy.ad.AdHelper
import com.ixvoro.free.vpn.proxy.ad.AdInteractionListener
import com.ixvoro.free.vpn.proxy.ad.AdKey
import com.ixvoro.free.vpn.proxy.ad.AdLoadListener
import com.ixvoro.free.vpn.proxy.admob.AdShowState
import com.ixvoro.free.vpn.proxy.base.BaseActivity
import com.ixvoro.free.vpn.proxy.base.NotificationService
import com.ixvoro.free.vpn.proxy.base.Report
import com.ixvoro.free.vpn.proxy.base.application
import com.ixvoro.free.vpn.proxy.base.mainHandler
import com.ixvoro.free.vpn.proxy.databinding.ActivitySplashBinding
import com.ixvoro.free.vpn.proxy.ui.model.FullAdViewModel
import com.ixvoro.free.vpn.proxy.ui.model.factory.injector
import com.ixvoro.free.vpn.proxy.util.CommonUtil
import com.ixvoro.free.vpn.proxy.util.SPUtil
import com.ixvoro.free.vpn.proxy.util.logD
import com.google.android.gms.ads.nativead.NativeAd
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class SplashActivity : BaseActivity<ViewModel, ActivitySplashBinding>() {
    /**
     * The factory is bound to the PAGE_SPLASH2 slot, the same key loadAd checks before choosing
     * the full-screen path over the native one.
     */
    private val model: FullAdViewModel by viewModels { injector.provideSplashViewModelFactory(this, AdKey.PAGE_SPLASH2) }
    private var isHotstart = false
    /**
     * Fallback wait in milliseconds before leaving without an ad. It is also the default bar
     * animation length, so the bar fills as the timer expires.
     */
    private val DELAY = 6000L
    private var mAnimator: ValueAnimator? = null
    private val toMainCallback = Runnable {
        jumpToMain()
    }

    /**
     * Reached from the fallback timer, the full-screen ad's DISMISSED state, a native ad's close,
     * and one second after a native load failure. The isFinishing guard plus removing the timer
     * keep a second trigger from starting MainActivity twice.
     */
    private fun jumpToMain() {
        logD("VPNKT_ADMOB", "jumpToMain isFinishing=$isFinishing")
        if (isFinishing)
            return
        mainHandler.removeCallbacks(toMainCallback)
        // A hot start only finishes this screen and never creates a new MainActivity. Only cold
        // starts record the splash time read by isLastShowSplashLongThan.
        if (!isHotstart) {
            recordLastShowSplash()
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
        isHotstart = false
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        // The flag is read from the launching intent and defaults to false. The companion's
        // launch() never sets it, so that entry point is always treated as a cold start.
        isHotstart = intent.getBooleanExtra(EXTRA_HOTSTART, false)
        logD("VPNKT_ADMOB", "isHotstart=$isHotstart")
        if (isHotstart) {
            //热启不走once UMP
            loadAd()
            mainHandler.postDelayed(toMainCallback, DELAY)
            initAnimator()
        } else {
            NotificationService.startService(this, "disconnected")
            // On a cold start, ads load only from the callback of initAdmobWithCheckUMP. The
            // fallback timer and animation still start right away, so navigation does not wait on
            // that callback.
            if (SPUtil.getInstance(this).agreePrivacyState) {
                (application as VpnApplication).initAdmobWithCheckUMP(this, false) {
                    loadAd()
                }
                mainHandler.postDelayed(toMainCallback, DELAY)
                initAnimator()
                reportEnter()
            } else {
                // 转跳隐私页面
                PrivacyActivity.launch(this)
                reportEnter()
                finish()
            }
        }
    }

    private fun reportEnter() {
        val packageInfo = packageManager?.getPackageInfo(this.packageName ?: "", 0)
        // Whole days since install, truncated by integer division: 36 hours gives 1. If package
        // info is null, both terms are the current time and the result is 0.
        val installedDays = (System.currentTimeMillis() - (packageInfo?.firstInstallTime ?: System.currentTimeMillis())) / (1000 * 60 * 60 * 24)
        val simCountryInfo = CommonUtil.getSimCountryInfo(application)
        val localeInfo = Locale.getDefault().country
        // 获取 SharedPreferences 实例
        val sharedPreferences: SharedPreferences = application.getSharedPreferences("uuid", Context.MODE_PRIVATE)
        // 判断 UUID 是否已存储
        var isNewUuid = false
        val savedUuid = sharedPreferences.getString("uuid", "")
        // isNew is true only on the run that first creates and stores the id. Later runs find it
        // in the "uuid" preferences file and report false.
        if (TextUtils.isEmpty(savedUuid)) {
            // 生成新的 UUID
            val newUuid = UUID.randomUUID().toString()
            // 存储新生成的 UUID
            sharedPreferences.edit().putString("uuid", newUuid).apply()
            isNewUuid = true
        }
        Report.report("enter", Report.Builder()
                .addParams("ver", "1.7.0(188)")
                .addParams("ccSim", simCountryInfo)
                .addParams("ccLocale", localeInfo)
                .addParams("lang", CommonUtil.getLang())
                .addParams("days", installedDays.toString())
                .addParams("isNew", isNewUuid.toString())
                .build())
    }

    private fun loadAd() {
        val adIdsEnabled = AdHelper.adIdsEnabled(AdKey.PAGE_SPLASH2)
        if (adIdsEnabled) {
            var clickCount = SPUtil.getInstance(applicationContext).adActiveClickCount
            var showCount = SPUtil.getInstance(applicationContext).adActiveShowCount
            val adConfigClickCount = SPUtil.getInstance(applicationContext).adConfigClickCount
            val adConfigShowCount = SPUtil.getInstance(applicationContext).adConfigShowCount
            logD("AdHelper", AdKey.pageName(AdKey.PAGE_SPLASH2) + " 云控广告点击次数: " + adConfigClickCount
                    + " --实际广告点击次数: " + clickCount + " -- 云控广告展示次数: " + adConfigShowCount + " -- 实际广告展示次数: " + showCount)

            // A negative configured limit skips the daily-cap check entirely, so the ad is
            // requested with no limit.
            if (adConfigClickCount < 0 || adConfigShowCount < 0) {
                //用户未获取到配置
            } else {
                //判断是否是当天
                val lastTime: Long = SPUtil.getInstance(applicationContext).lastNativeAdLoadTime
                // Days are compared as formatted strings, so a reset happens when the calendar
                // date differs, not after 24 hours.
                val sdf = SimpleDateFormat("yyy-MM-dd")
                val lastDay = sdf.format(Date(lastTime))
                val nowDay = sdf.format(Date())
                logD("AdHelper", "是否是当天: " + (lastDay == nowDay))
                if (lastDay != nowDay || adConfigClickCount < 0 || adConfigShowCount < 0) {
                    //不是当天,清空实际广告被点击次数和广告展示次数
                    //是当天,但是云控广告点击次数或者展示次数为负数,也清空实际广告被点击次数和广告展示次数
                    SPUtil.getInstance(applicationContext).adActiveClickCount = 0
                    SPUtil.getInstance(applicationContext).adActiveShowCount = 0
                    clickCount = 0
                    showCount = 0
                }
                // Either limit reached blocks the load. With a configured show limit of 5 and 5
                // shows today, 5 >= 5 returns here. No ad loads, and the 6-second timer performs
                // the exit.
                if (clickCount >= adConfigClickCount || showCount >= adConfigShowCount) {
                    logD("VPNKT_ADMOB" + TAG, "loadCondition failed")
                    return
                }
            }
            //加载开屏广告
            model.loadFullScreenAd().observe(this) {
                if (it == AdShowState.LOADED) {
                    logD("VPNKT_ADMOB", "Splash showFullScreenAd")
                    // The timer is cancelled as soon as an ad is ready, so the timer cannot close
                    // the screen while the ad is showing. After this, only DISMISSED leads to
                    // jumpToMain.
                    mainHandler.removeCallbacks(toMainCallback)
                    model.checkStateBeforeShowAd {
                        model.showFullScreenAd(this, R.id.ad_container)
                    }
                } else if (it == AdShowState.DISMISSED) {
                    jumpToMain()
                }
            }
            // The timestamp is stored when the request is made, not when it succeeds. The next day
            // comparison uses this value.
            SPUtil.getInstance(applicationContext).lastNativeAdLoadTime = System.currentTimeMillis()
        } else {
            //加载原生广告
            AdHelper.loadNativeAd(this, AdKey.PAGE_SPLASH,
                    object : AdLoadListener {
                        override fun onLoaded(ad: NativeAd) {
                            mainHandler.removeCallbacks(
                               toMainCallback
                            )
                            showAd()
                        }

                        override fun onFailed() {

                            // On failure, the exit comes one second later instead of waiting out
                            // the rest of the 6-second timer.
                            mainHandler.postDelayed({
                                jumpToMain()
                                this@SplashActivity.mAnimator?.setDuration(1_000)
                            }, 1000L)
                        }
                    })
        }
    }

    private fun showAd() {
        AdHelper.showNativeAd(mDataBinding.fullAdContainer, AdKey.PAGE_SPLASH, object : AdInteractionListener {
            override fun onShow() {
            }

            override fun onClicked() {
            }

            override fun onClosed() {
                // The close time is saved before leaving, for readers of lastFullAdDismissed
                // elsewhere.
                SPUtil.getInstance(applicationContext).lastFullAdDismissed = System.currentTimeMillis()

                jumpToMain()
            }
        })
    }

    override fun onDestroy() {
        logD("VPNKT_ADMOB", "Splash onDestroy")
        // Removing the pending runnable stops the shared main handler from calling jumpToMain on a
        // destroyed activity.
        mainHandler.removeCallbacks(toMainCallback)
        mAnimator?.cancel()
        super.onDestroy()
    }

    private fun initAnimator(time: Long = DELAY) {
        mAnimator = ValueAnimator.ofFloat(0f, 1.0f)
        // Posting waits for layout, so measuredWidth holds the view's full width instead of 0.
        mDataBinding.appInfo.post {
            val lp = mDataBinding.appInfo.layoutParams
            val maxWidth = mDataBinding.appInfo.measuredWidth
            mAnimator?.addUpdateListener {
                // Width grows linearly with the fraction. With a 600 px maxWidth, a fraction of
                // 0.5 gives 300 px.
                lp.width = (it.animatedFraction * maxWidth).toInt()
                mDataBinding.appInfo.layoutParams = lp
            }
            mAnimator?.duration = time
            mAnimator?.start()

            // The width is collapsed to 0 and the view made visible only after the full width was
            // measured, so the bar grows from empty.
            lp.width = 0
            mDataBinding.appInfo.layoutParams = lp
            mDataBinding.appInfo.visibility = View.VISIBLE
        }

    }

    companion object {
        const val EXTRA_HOTSTART = "IsHotstart"
        const val KEY_LAST_SPLASH = "LAST_SPLASH"

        fun launch(context: Context) {
            val intent = Intent(context, SplashActivity::class.java)
            context.startActivity(intent)
        }

        fun recordLastShowSplash() {
            SPUtil.getInstance(application).putLong(KEY_LAST_SPLASH, System.currentTimeMillis())
        }

        /**
         * If nothing was recorded, last is 0 and the difference is the whole epoch time in
         * milliseconds, so any realistic threshold returns true. The seconds argument is converted
         * to milliseconds before comparing.
         */
        fun isLastShowSplashLongThan(seconds: Long): Boolean {
            val last = SPUtil.getInstance(application).getLong(KEY_LAST_SPLASH, 0L)
            val now = System.currentTimeMillis()
            return now - last > seconds * 1000
        }
    }
}
