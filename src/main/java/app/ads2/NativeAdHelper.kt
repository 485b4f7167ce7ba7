/*
 * Keeps a per-scene cache of native ads so that screens can ask for one ahead of time and then
 * display it in a container. requestNativeAd either hands back an ad that is already cached or
 * stores the caller's callback and starts loadAd. loadAd asks AdStore for an ad using the scene's
 * ad id list and keeps trying while ids remain. When a load succeeds, the ad goes into nativeAds
 * and the waiting callback is told. showNativeAd then moves the ad into shownAds and fills a
 * NativeAdView from it, and clearAd later destroys that shown ad.
 */
package app.ads2

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.VpnApplication
import com.ixvoro.free.vpn.proxy.ad.AdIdBean
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import config.RemoteFlags
import logging.AppLog
import navigation.ActivityNavigator
import utils.ListUtils

object NativeAdHelper {

    // 按场景缓存的未展示广告，key 为场景编号的字符串
    @JvmField
    val nativeAds: HashMap<String, NativeAd> = HashMap()

    /**
     * Holds at most one waiting callback per scene, because a later request replaces an earlier
     * one. It is read when a load finishes or the id list runs out.
     */
    @JvmField
    val callbacks: HashMap<Int, ConnectionManager> = HashMap()

    /**
     * A scene is true here while a load is in flight, which stops a second request from starting a
     * parallel load. The flag is cleared on success or when no usable id is left.
     */
    @JvmField
    val loadingFlags: HashMap<Int, Boolean> = HashMap()

    /**
     * Holds the ad that is currently displayed for each scene, so it can be destroyed when the
     * scene shows a new one or is cleared. Unlike nativeAds, this map uses Int keys.
     */
    @JvmField
    val shownAds: HashMap<Int, NativeAd> = HashMap()

    fun hasAdConfig(scene: Int): Boolean {
        if (!RemoteFlags.getInstance().isEnabled()) {
            return false
        }
        val adIds = ActivityNavigator.getAdIds(scene)
        // Returns true only when the remote flag is on and the scene has at least one ad id; a
        // null list and an empty list both count as no config.
        return !(adIds == null || adIds.isEmpty())
    }

    fun clearAd(scene: Int) {
        try {
            val wasShown = shownAds.remove(scene)
            // The name is used only in log text, and any scene not listed here gets an empty
            // string.
            val sceneName = when (scene) {
                0 -> "SPLASH"
                1 -> "CONNECTED"
                2 -> "CONNECTED_FULL"
                3 -> "DISCONNECTED_FULL"
                6 -> "LOCATION_INFO"
                7 -> "MAIN"
                13 -> "SPLASHFULL"
                20 -> "ANYFULLV2"
                else -> ""
            }
            if (wasShown != null) {
                wasShown.destroy()
                AppLog.log("VPNKT_ADMOBAdHelper", "清理 $sceneName 已展示的广告")
            } else {
                AppLog.log("VPNKT_ADMOBAdHelper", "$sceneName 没有已展示的广告需要清理")
            }

            // The shown ad's AdStore entry is dropped, but an unshown ad in nativeAds is kept for
            // the next request, with the AdStore entry showNativeAd fills its views from.
            if (nativeAds[scene.toString()] == null) AdStore.loadedAds.remove(scene.toString())

            if (nativeAds[scene.toString()] != null) {
                AppLog.log("VPNKT_ADMOBAdHelper", "保留 $sceneName 未展示的缓存广告以供复用")
            }
        } catch (e: Exception) {
            e.message
        }
    }

    fun isAdReady(scene: Int): Boolean {
        // Lookups use the scene's string form, so scene 7 checks key "7".
        return nativeAds.containsKey(scene.toString()) && nativeAds[scene.toString()] != null
    }

    fun loadAd(context: Context, scene: Int, adIds: ArrayList<AdIdBean?>) {
        var adKey = ""
        val provider = object : AdProvider {
            override fun loadSuccess(context: Context, type: Int, adCode: String?, provider: String?, ad: BaseAd?) {
                AppLog.log("VPNKT_ADMOBAdHelper", "loadSuccess: codeType=$type adCode=${adCode?:""} provider=$provider")
                if (ad is NativeAd) {
                    // Clearing the flag here lets the next requestNativeAd for this scene start a
                    // fresh load once the cached ad has been shown.
                    loadingFlags.remove(type)

                    AppLog.log("VPNKT_ADMOBAdHelper", "loadSuccess: adCode=$adCode")
                    NativeAdHelper.nativeAds[type.toString()] = ad
                    // The callback stays in callbacks after this call; requestNativeAd removes it
                    // only when it serves a cached ad.
                    callbacks[type]?.onLoaded(ad)
                } else {
                    // A result that is not a NativeAd goes through loadFailed, so it leads to
                    // another attempt just like a network failure.
                    loadFailed(context, type, adCode.orEmpty(), "加载成功但广告类型不匹配")
                }
            }

            override fun loadFailed(context: Context, type: Int, adCode: String?, error: String?) {
                AppLog.log("VPNKT_ADMOBAdHelper", "loadFailed: codeType=$type adCode=${adCode?:""} error=${error?:""}")
                // Retries with the scene and id list captured by this closure while loadingFlags
                // stays set. The chain ends when ListUtils.nextOrNull yields no usable id, which
                // reaches the onFailed branch below.
                loadAd(context, scene, adIds)
            }

            override fun onClick(context: Context, type: Int, adCode: String, provider: String) {
                AppLog.log("VPNKT_ADMOBAdHelper", "onClick:($adCode)")
                // Clicks are reported only for scenes 0, 1, 6 and 20, and the switch uses the
                // captured scene rather than the type argument.
                when (scene) {

                    1 -> {
                        AdTracker.trackNativeClick(1)
                    }

                    20 -> {
                        AdTracker.trackNativeClick(20)
                    }

                    0 -> {
                        AdTracker.trackNativeClick(0)
                    }

                    6 -> {
                        AdTracker.trackNativeClick(6)
                    }

                    else -> {}
                }
            }

            override fun closed(context: Context, type: Int, adCode: String, provider: String) {}

            override fun onStartIntent(packageName: String, intent: Intent?) {}
        }

        val adCode = ListUtils.nextOrNull(adIds)?.adId

        // When no usable id is left, the waiting caller is told first, and then the flag and
        // callback are dropped so that a later request can start over.
        if (adCode.isNullOrEmpty()) {
            callbacks[scene]?.onFailed()
            loadingFlags.remove(scene)
            callbacks.remove(scene)
            return
        }

        val sceneName = when (scene) {
            0 -> "SPLASH"
            1 -> "CONNECTED"
            2 -> "CONNECTED_FULL"
            3 -> "DISCONNECTED_FULL"
            6 -> "LOCATION_INFO"
            7 -> "MAIN"
            13 -> "SPLASHFULL"
            20 -> "ANYFULLV2"
            else -> ""
        }
        AppLog.log("VPNKT_ADMOBAdHelper", "$sceneName 尝试加载广告ID: $adCode (剩余${adIds.size}个)")
        adKey = "AdMob"

        // Passing the provider lets AdStore report success, failure and clicks back into the
        // handlers above.
        AdStore.loadNativeAd(context, adCode, provider, scene)
    }

    /**
     * 申请获取原生广告（核心入口）.
     *
     * 流程：
     * 1. 应用尚未就绪时，2 秒后用 applicationContext 重试
     * 2. 当前场景已有准备好的广告时，直接通过回调返回
     * 3. 否则保存回调，若该场景没有在途加载则触发异步加载（loadAd）
     */
    fun requestNativeAd(context: Context, scene: Int, callback: ConnectionManager?) {
        AppLog.log("VPNKT_ADMOBAdHelper", "loadNativeAd: ${ActivityNavigator.sceneName(scene)} isReady=${isAdReady(scene)}")

        // While the application refuses ads, the request is posted again every 2000 ms with the
        // application context. Nothing is stored until a retry gets past this check.
        if (!(context.applicationContext as VpnApplication).canShowAds()) {
            val appContext = context.applicationContext
            Handler(Looper.getMainLooper()).postDelayed({ requestNativeAd(appContext, scene, callback) }, 2000L)
            return
        }

        if (isAdReady(scene)) {
            val ad = nativeAds[scene.toString()]
            if (ad != null) {
                // The cached ad stays in nativeAds until it is shown, so repeated requests before
                // showNativeAd all receive the same ad. Removing the stored callback keeps an
                // older caller from also being called by a later load.
                callbacks.remove(scene)
                callback?.onLoaded(ad)
                return
            }
            // fall through to reload
        }

        // 不可复用 → 走异步加载
        if (callback != null) {
            callbacks[scene] = callback
        }
        if (loadingFlags[scene] == true) {
            return
        }
        loadingFlags[scene] = true
        // A scene with no id list gets an empty list, which ends immediately in loadAd's onFailed
        // path.
        loadAd(context, scene, ActivityNavigator.getAdIds(scene) ?: arrayListOf())
    }

    /**
     * 展示原生广告（广告展示层入口）.
     *
     * 流程：
     * 1. 场景广告未就绪时直接返回
     * 2. 销毁该场景上次展示的广告，记录本次广告并从 nativeAds 移除
     * 3. 从 AdStore 取出广告，按场景布局填充 NativeAdView
     * 4. 设置关闭按钮，将 NativeAdView 添加到容器并显示
     * 5. 记录展示并通知展示回调
     */
    fun showNativeAd(adContainer: FrameLayout, scene: Int, showCallback: ShowCallback) {
        val nativeAd = nativeAds[scene.toString()]

        if (!isAdReady(scene) || nativeAd == null) {
            return
        }

        // Destroys the scene's previous ad before replacing it, and a failure while destroying it
        // does not stop the new ad from being shown.
        val previousAd = shownAds.remove(scene)
        if (previousAd != null) {
            try {
                previousAd.destroy()
            } catch (e: Exception) {
                // Ignore error if destroy fails
            }
        }

        // 记录已展示 + 移除缓存
        shownAds[scene] = nativeAd
        // After this removal isAdReady is false for the scene, so the next requestNativeAd starts
        // a new load.
        nativeAds.remove(scene.toString())

        // If AdStore has no entry for the scene, the method returns here, after the ad has already
        // moved into shownAds.
        if (AdStore.loadedAds[scene.toString()] == null) {
            return
        }

        AdStore.showCallback = showCallback
        val layoutResId = ActivityNavigator.getNativeLayout(scene) ?: return
        val nativeAdView = LayoutInflater.from(adContainer.context).inflate(layoutResId, null) as NativeAdView
        // The views are filled from the AdStore entry under the same string key, not from the
        // nativeAd taken from the cache.
        val adLoader = AdStore.loadedAds[scene.toString()] as NativeAd

        val closeBtn = nativeAdView.findViewById<ImageView>(R.id.ad_native_close)
        val mediaView = nativeAdView.findViewById<MediaView>(R.id.ad_native_media_view)
        val iconView = nativeAdView.findViewById<ImageView>(R.id.ad_native_icon)
        val headlineTextView = nativeAdView.findViewById<TextView>(R.id.ad_native_title)
        val bodyTextView = nativeAdView.findViewById<TextView>(R.id.ad_native_body)
        val ctaButton = nativeAdView.findViewById<TextView>(R.id.ad_native_call_to_action)
        val priceTextView = nativeAdView.findViewById<TextView>(R.id.ad_price)
        val starRatingBar = nativeAdView.findViewById<RatingBar>(R.id.ad_stars)
        val storeTextView = nativeAdView.findViewById<TextView>(R.id.ad_store)
        val advertiserTextView = nativeAdView.findViewById<TextView>(R.id.ad_advertiser)

        // Registering these views lets the ad view link them to the ad; any view missing from the
        // layout is simply skipped below.
        if (mediaView != null) {
            nativeAdView.setMediaView(mediaView)
        }
        nativeAdView.setHeadlineView(headlineTextView)
        nativeAdView.setBodyView(bodyTextView)
        nativeAdView.setIconView(iconView)
        nativeAdView.setCallToActionView(ctaButton)

        if (headlineTextView != null) {
            headlineTextView.text = adLoader.headline
        }
        if (bodyTextView != null) {
            bodyTextView.text = adLoader.body
        }
        if (ctaButton != null) {
            ctaButton.text = adLoader.callToAction
        }

        (nativeAdView.iconView as? ImageView)?.setImageDrawable(adLoader.icon?.drawable)

        if (priceTextView != null) {
            priceTextView.text = adLoader.price
        }
        if (adLoader.starRating != null) {
            if (starRatingBar != null) {
                starRatingBar.rating = adLoader.starRating?.toFloat() ?: 4.0f
            }
        } else if (starRatingBar != null) {
            starRatingBar.visibility = View.GONE
        }
        if (storeTextView != null) {
            storeTextView.text = adLoader.store
        }
        if (advertiserTextView != null) {
            advertiserTextView.text = adLoader.advertiser
        }

        AppLog.log("VPNKT_ADMOB", "SetNative: ($adLoader) ${adLoader.headline}, ${adLoader.body}")
        // This is called after the asset views are registered and filled, so the ad is bound to
        // views that already hold its content.
        nativeAdView.setNativeAd(adLoader)

        if (closeBtn != null) {
            closeBtn.setOnClickListener { showCallback.onCloseClicked() }
        }

        adContainer.visibility = View.VISIBLE
        // Clearing the container first means that it holds only this ad view, even when it was
        // reused from an earlier show.
        adContainer.removeAllViews()
        adContainer.addView(nativeAdView)

        // The show is recorded before onShown, so the callback runs after the tracker has the
        // show.
        AdTracker.recordShow(scene)

        showCallback.onShown()
    }
}
