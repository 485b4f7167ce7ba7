/*
 * Loads AdMob native ads per page type, caches the latest one per page, and later inflates a
 * layout and binds that cached ad into a container. loadNative enforces daily click and show
 * limits kept in SPUtil. When both configured limits are non-negative, the counters reset on a new
 * calendar day, and a request is skipped once either counter reaches its limit. Clicks are counted
 * in the ad listener and shows are counted in displayNativeAd, so displayNativeAd only draws
 * something after a successful load for the same pageType. Click and close events from any loaded
 * ad go to the shared interactionListener, which each display overwrites.
 */
package com.ixvoro.free.vpn.proxy.ad

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.util.SPUtil
import com.ixvoro.free.vpn.proxy.util.logD
import com.ixvoro.free.vpn.proxy.util.logE
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Random

object AdMobLoader {

    private const val TAG = "AdMobLoader"

    /**
     * Keyed by pageType as a string, so each page holds at most one ad and a newer load replaces
     * the older one. displayNativeAd reads the entry but does not remove it.
     */
    private val adCache = HashMap<String, NativeAd>()

    /**
     * One of these is picked at random for every display that is not on the main page.
     */
    private val animations = listOf(
        R.anim.in_from_bottom,
        R.anim.in_from_center,
        R.anim.in_from_left,
        R.anim.in_from_right,
        R.anim.in_from_top
    )

    /**
     * Shared by all loaders built here, so it refers to whichever listener was passed to the most
     * recent displayNativeAd call.
     */
    var interactionListener: AdInteractionListener? = null

    fun loadNative(
        context: Context,
        pageType: Int,
        placementId: String,
        listener: AdLoadListener? = null
    ) {

        // The loader is built before the limit check, and it is simply dropped if the check
        // returns early.
        val adLoader = AdLoader.Builder(context, placementId)
            .forNativeAd {
                logD(TAG, "admob native load success: ")
                adCache[pageType.toString()] = it
                listener?.onLoaded(it)
            }
            .withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    logD(TAG, "clicked ad--- ")
                    val activeClickCount =
                        SPUtil.getInstance(context).adActiveClickCount
                    // The persisted click count is read back by the next loadNative to decide
                    // whether another request is allowed.
                    SPUtil.getInstance(context).adActiveClickCount = activeClickCount + 1
                    interactionListener?.onClicked()
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    logD(TAG, "ad closed------")
                    interactionListener?.onClosed()
                }

                override fun onAdFailedToLoad(errorCode: LoadAdError) {
                    super.onAdFailedToLoad(errorCode)
                    logE(TAG, "admob load failed: --> errorCode: $errorCode")
                    // A limit skip also reports onFailed, so callers cannot tell a network failure
                    // from a quota refusal.
                    listener?.onFailed()
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()

        var adActiveClickCount =
            SPUtil.getInstance(context).adActiveClickCount
        var adActiveShowCount =
            SPUtil.getInstance(context).adActiveShowCount

        val adConfigClickCount =
            SPUtil.getInstance(context).adConfigClickCount
        val adConfigShowCount =
            SPUtil.getInstance(context).adConfigShowCount

        logD("AdHelper","${AdKey.pageName(pageType)} 云控广告点击次数: $adConfigClickCount "
                + "--实际广告点击次数: $adActiveClickCount -- 云控广告展示次数: $adConfigShowCount "
                + "-- 实际广告展示次数: $adActiveShowCount"
        )

        // A negative configured limit disables limiting entirely: the request goes out with no day
        // check and no counter reset.
        val request = if (adConfigClickCount < 0 || adConfigShowCount < 0) {
            AdRequest.Builder()
        } else {
            val time = Date(SPUtil.getInstance(context).lastNativeAdLoadTime)
            // Uses the default locale and time zone, so the day changes at local midnight.
            val formNow = SimpleDateFormat("yyy-MM-dd")
            val dayTime = formNow.format(time)
            val nowTime = formNow.format(Date())
            logD("AdHelper","是否是当天: " + (dayTime == nowTime))
            val isDay = dayTime == nowTime
            val reset = !isDay || adConfigClickCount < 0 || adConfigShowCount < 0
            // Counters start over on a new day
            if (reset) {
                SPUtil.getInstance(context).adActiveClickCount = 0
                SPUtil.getInstance(context).adActiveShowCount = 0
                adActiveClickCount = 0
                adActiveShowCount = 0
            }

            // Both counts must stay under their limits. For example, with a click limit of 5 and 5
            // clicks today, no request is sent even if there were few shows.
            val canRequest = adActiveClickCount < adConfigClickCount
                    && adActiveShowCount < adConfigShowCount
            if (!canRequest) {
                logD("AdHelper","当天展示或点击次数大于云控设定值，不请求广告")
                listener?.onFailed()
                return
            }
            AdRequest.Builder()
        }

        adLoader.loadAd(request.build())
        // Recorded only when a request is actually sent, so a skipped request does not move the
        // day used by the reset check.
        SPUtil.getInstance(context).lastNativeAdLoadTime = System.currentTimeMillis()
    }

    fun displayNativeAd(
        adContainer: ViewGroup,
        pageType: Int,
        interactionListener: AdInteractionListener? = null
    ) {
        // If this page has no cached ad, nothing is shown, no counter changes and no callback
        // fires.
        if (adCache[pageType.toString()] == null) {
            return
        }

        AdMobLoader.interactionListener = interactionListener
        val context = adContainer.context
        val layoutId = getAdLayoutId(pageType)
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent. The layout root must be a NativeAdView, or the cast throws
        // ClassCastException.
        val adView = inflater.inflate(layoutId, null) as NativeAdView

        val ad = adCache[pageType.toString()] as NativeAd
        val closeBtn = adView.findViewById<ImageView>(R.id.ad_native_close)
        val mediaContent = adView.findViewById<MediaView>(R.id.ad_native_media_view)
        val adIcon = adView.findViewById<ImageView>(R.id.ad_native_icon)
        val title = adView.findViewById<TextView>(R.id.ad_native_title)
        val adBody = adView.findViewById<TextView>(R.id.ad_native_body)
        val adCallToAction = adView.findViewById<TextView>(R.id.ad_native_call_to_action)

        // The asset views are registered before setNativeAd so the SDK can attach its click and
        // impression tracking to them.
        adView.mediaView = mediaContent
        adView.headlineView = title
        adView.bodyView = adBody
        adView.iconView = adIcon
        adView.callToActionView = adCallToAction

        title?.text = ad.headline
        adBody?.text = ad.body
        adCallToAction?.text = ad.callToAction

        (adView.iconView as? ImageView)?.setImageDrawable(ad.icon?.drawable)
        adView.setNativeAd(ad)

        // Only notifies the listener; hiding or clearing the container is left to the caller.
        closeBtn?.setOnClickListener {
            interactionListener?.onClosed()
        }


        adContainer.visibility = View.VISIBLE
        // Any previously shown ad view in this container is replaced.
        adContainer.removeAllViews()
        adContainer.addView(adView)

        // The main page, which uses the main layout, gets no entry animation.
        if (pageType != AdKey.PAGE_MAIN) {
            val animation = AnimationUtils.loadAnimation(
                context,
                AdMobLoader.animations[Random().nextInt(animations.size)]
            )
            adContainer.animation = animation
        }

        // Incremented on every display, including a repeat display of the same cached ad.
        SPUtil.getInstance(adContainer.context).adActiveShowCount =
            SPUtil.getInstance(adContainer.context).adActiveShowCount + 1

        interactionListener?.onShow()
    }

    @LayoutRes
    private fun getAdLayoutId(pageType: Int): Int {
        return when (pageType) {
            AdKey.PAGE_SPLASH, AdKey.PAGE_CONNECTED_FULL, AdKey.PAGE_DISCONNECTED_FULL -> R.layout.ad_layout_admob_full_normal

            AdKey.PAGE_CONNECTED_RESULT, AdKey.PAGE_LOCATION_INFO -> R.layout.ad_layout_admob_big

            AdKey.PAGE_MAIN -> R.layout.ad_layout_admob_main

            else -> R.layout.ad_layout_admob_full_normal
        }
    }
}
