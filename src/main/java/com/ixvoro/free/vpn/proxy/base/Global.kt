/*
 * Holds app-wide state and helpers: an application reference set at runtime, a main-thread
 * Handler, View extensions that start and later stop a splash placeholder animation, and an ad
 * quota check. loadCondition reads configured and actual ad click and show counts from SPUtil and
 * passes its verdict to a callback.
 */
package com.ixvoro.free.vpn.proxy.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.VpnApplication
import com.ixvoro.free.vpn.proxy.ad.AdKey
import com.ixvoro.free.vpn.proxy.util.SPUtil
import com.ixvoro.free.vpn.proxy.util.logD
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Must be assigned before any read, or Kotlin throws UninitializedPropertyAccessException.
 */
@SuppressLint("StaticFieldLeak")
lateinit var application: VpnApplication

/**
 * Created on first access and bound to the main looper, so posted work runs on the UI thread.
 */
val mainHandler: Handler by lazy {
    Handler(Looper.getMainLooper())
}

fun View.startPlaceHolderView() {
    val animView = findViewById<ImageView>(R.id.iv_splash)
    val loadAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_big_splash)
    animView.startAnimation(loadAnimation)
}

/**
 * Runs after the delay; it stops the animation that startPlaceHolderView began, then removes the
 * view from layout.
 */
fun View.hideAdPlaceHolderView(delayTime: Long = 1000) {

    val animView = findViewById<ImageView>(R.id.iv_splash)
    this.postDelayed({
        animView.clearAnimation()
        visibility = View.GONE
    }, delayTime)
}

fun loadCondition(context: Context, pageType: Int, block: (Boolean) -> Unit) {
    var adActiveClickCount = SPUtil.getInstance(context).adActiveClickCount
    var adActiveShowCount = SPUtil.getInstance(context).adActiveShowCount
    val adConfigClickCount = SPUtil.getInstance(context).adConfigClickCount
    val adConfigShowCount = SPUtil.getInstance(context).adConfigShowCount
    logD("AdHelper", "${AdKey.pageName(pageType)} 云控广告点击次数: $adConfigClickCount --实际广告点击次数: $adActiveClickCount -- 云控广告展示次数: $adConfigShowCount -- 实际广告展示次数: $adActiveShowCount")

    // A negative configured limit means no cap, so the callback gets true and the stored counters
    // are left as they are.
    if (adConfigClickCount < 0 || adConfigShowCount < 0) {
        block(true)
        return
    }

    // When the last native ad load fell on an earlier day, the stored counters reset to zero.
    val lastLoadDate = Date(SPUtil.getInstance(context).lastNativeAdLoadTime)
    val format = SimpleDateFormat("yyy-MM-dd")
    val lastLoadDay = format.format(lastLoadDate)
    val today = format.format(Date())

    logD("AdHelper", "是否是当天: ${lastLoadDay == today}")
    if (lastLoadDay != today || adConfigClickCount < 0 || adConfigShowCount < 0) {

        SPUtil.getInstance(context).adActiveClickCount = 0
        SPUtil.getInstance(context).adActiveShowCount = 0
        adActiveClickCount = 0
        adActiveShowCount = 0
    }
    // Allows a load only while both counts stay under their limits, e.g. limits 3 clicks and 10
    // shows with 2 clicks and 10 shows gives false.
    block(adActiveClickCount < adConfigClickCount && adActiveShowCount < adConfigShowCount)
}
