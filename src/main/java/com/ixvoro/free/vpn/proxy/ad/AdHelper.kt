/*
 * Keeps at most one loaded native ad per page type, keyed by the page type as a string, and fills
 * it by trying the page's configured ad IDs in order. The public loadNativeAd either returns a
 * cached ad at once or resets the page's cancel flag and starts the chain. checkId skips entries
 * with an empty placement ID and hands the next one to AdMobLoader, whose failure callback drops
 * that ID and recurses. showNativeAd consumes the cached ad, and cancelRequest stops the chain
 * before its next ID.
 */
package com.ixvoro.free.vpn.proxy.ad

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.ixvoro.free.vpn.proxy.util.logD
import com.ixvoro.free.vpn.proxy.util.logE
import com.google.android.gms.ads.nativead.NativeAd

object AdHelper {

    const val TAG = "AdHelper"

    /**
     * Store all ad Objects by pageType
     * <pageType, adObject>
     */
    internal val mNativeCache: HashMap<String, NativeAd> = hashMapOf()

    /**
     * 用于取消当前正在请求的广告
     */
    private val mCancel = hashMapOf<String, Boolean>()

    /**
     * 通过 pageType 从广告ID列表的第一个开始请求
     * 如果请求失败，则继续请求下一个ID
     */
    fun loadNativeAd(context: Context, pageType: Int, listener: AdLoadListener? = null) {

        // A cached ad satisfies the request without a new load, and the listener gets the same
        // object that stays cached until shown.
        if (isReady(pageType)) {
            mNativeCache[pageType.toString()]?.let {
                listener?.onLoaded(it)
                return
            }
        }

        val ids = AdKey.getIds(pageType)
        if (ids != null && ids.size > 0) {
            // Resetting the flag here is required because checkId reads it with !!, and a cancel
            // left over from an earlier request would otherwise stop this one at once.
            mCancel[pageType.toString()] = false
            loadNativeAd(context, pageType, ids, listener)
        } else {
            logD(TAG, "${AdKey.pageName(pageType)} 获取广告ID失败1")
            listener?.onFailed()
        }
    }

    /**
     * 对应的广告ID列表中是否有可用广告
     */
    fun adIdsEnabled(pageType: Int): Boolean {
        return AdKey.getIds(pageType)?.let {
            return@let it.size > 0
        } ?: false
    }

    /**
     * 获取广告ID列表
     */
    private fun getIds(pageType: Int, block: (isOk: Boolean, list: List<AdIdBean>?) -> Unit) {
        val ids = AdKey.getIds(pageType)

        if (ids != null && ids.size > 0) {
            mCancel[pageType.toString()] = false
            block(true, ids)
            return
        }

        logD(TAG, "${AdKey.pageName(pageType)} 获取广告ID失败1")
        block(false, ids)
    }

    /**
     * 递归检查，是否获取到了广告ID
     * @param array, 广告ID列表
     * @param block : ( isOk : Boolean?, msg : String, AdId : AdIdBean? )
     */
    private fun checkId(pageType: Int, array: MutableList<AdIdBean>, block: (Boolean, String, AdIdBean?) -> Unit) {

        // The flag is only checked between IDs, so a request already handed to AdMobLoader still
        // finishes and, on success, is cached.
        if (mCancel[pageType.toString()]!!) {
            block(false, "${AdKey.pageName(pageType)} 当前广告请求被取消", null)
            return
        }

        if (array.size <= 0) {
            block(false, "${AdKey.pageName(pageType)} 所有ID都失败了", null)
            return
        }

        val adId = array[0]

        // Example: with [A (empty id), B], A is removed and the recursion returns B, while a list
        // of only empty IDs ends in the all-failed branch.
        if (TextUtils.isEmpty(adId.placementId)) {
            logD(TAG, "该广告ID信息有误，检查配置是否正确 --> $adId")
            if (array.size > 0) {
                array.removeAt(0)
            }
            checkId(pageType, array, block)
            return
        }

        block(true, "开始请求 ${AdKey.pageName(pageType)} 广告ID信息: --> $array -- 即将请求ID信息: --> $adId", adId);
    }

    internal fun loadNativeAd(context: Context, pageType: Int, list: MutableList<AdIdBean>, listener: AdLoadListener?) {
        // sometimes, we want to know this loaded ad from which ad platform
        var platform = ""

        // Each call builds its own callback, and success stores the ad under the page type before
        // notifying the listener, replacing any earlier entry.
        val callback: AdLoadListener = object : AdLoadListener {

            override fun onLoaded(ad: NativeAd) {
                logD(TAG, "$platform ${AdKey.pageName(pageType)} 广告加载成功")
                mNativeCache[pageType.toString()] = ad
                listener?.onLoaded(ad)
            }

            override fun onFailed() {
                logE(
                    TAG,
                    "$platform ${AdKey.pageName(pageType)} 广告请求失败 (${list.first().placementId}), 移除当前ID，并请求下一个ID"
                )

                if (list.size <= 0) {
                    listener?.onFailed()
                    return
                }
                // The same list is passed down the recursion, so removing the failed head makes
                // the next checkId try the following ID; with [B, C], B failing leads to a request
                // for C.
                list.removeAt(0)

                loadNativeAd(context, pageType, list, listener)
            }
        }

        checkId(pageType, list) { isOk, msg, adId ->

            logD(TAG, msg)

            if (isOk && adId != null) {
                AdMobLoader.loadNative(context, pageType, adId.placementId, callback)
            } else {
                listener?.onFailed()
            }
        }
    }

    /**
     * 判断当前广告是否已准备就绪。
     */
    fun isReady(pageType: Int): Boolean {
        return mNativeCache.containsKey(pageType.toString()) && mNativeCache[pageType.toString()] != null
    }

    /**
     * 展示广告
     */
    fun showNativeAd(adContainer: ViewGroup, pageType: Int, interactionListener: AdInteractionListener? = null) {
        val nativeAd = mNativeCache[pageType.toString()]
        if (isReady(pageType) && nativeAd != null) {
            AdMobLoader.displayNativeAd(adContainer, pageType, interactionListener)
            // Removing the entry means each cached ad is shown once, and isReady stays false for
            // this page until another load succeeds.
            mNativeCache.remove(pageType.toString())

            // 这两个页面展示后立即预加载下一个
            if (pageType == AdKey.PAGE_SPLASH || pageType == AdKey.PAGE_DISCONNECT_DIALOG) {
                loadNativeAd(adContainer.context, pageType)
            }
        }
    }

    fun cancelRequest(pageType: Int) {
        mCancel[pageType.toString()] = true
    }
}
