/*
 * Keeps one loaded full-screen ad per integer ad position, along with a state flow for that
 * position and any coroutine waiting on a show, and loads and shows ads through an ad repository.
 * Subclasses call loadAdPosition or the list form of loadInterstitialAd. These sort candidate ids
 * by priority and try each until one loads, then store it in adMap and move the position's flow to
 * LOADED. showAd or showAdSuspend later takes that ad, attaches a FullScreenContentCallback that
 * routes every event into updateAdState, and shows it; a native ad is placed in a fragment
 * supplied by the subclass instead. updateAdState resumes a waiting showAdSuspend coroutine, and
 * onCleared returns ads that were never shown to the repository cache.
 */
package com.ixvoro.free.vpn.proxy.admob.view_model

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.LoadFailedException
import com.ixvoro.free.vpn.proxy.ad.AdIdBean
import com.ixvoro.free.vpn.proxy.admob.AdShowState
import com.ixvoro.free.vpn.proxy.admob.datasource.AdmobRepository
import com.ixvoro.free.vpn.proxy.base.application
import com.ixvoro.free.vpn.proxy.util.SPUtil
import com.ixvoro.free.vpn.proxy.util.logD
import com.ixvoro.free.vpn.proxy.util.logE
import com.ixvoro.free.vpn.proxy.util.logI
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import loader.adver.ad.AdInfo
import loader.adver.ad.AdmobNativeInfo
import loader.adver.ad.AdmobOpenInfo
import loader.adver.ad.InterstitialInfo

/**
 * 按广告位管理全屏广告的加载与显示
 */
abstract class ContainAdViewModel(private val admobRepository: AdmobRepository) : ViewModel() {
    companion object {
        private const val TAG = "VPNKT_ADMOB ContainAdViewModel"
    }

    /**
     * The interstitial and open loaders create a flow only when the position has none, so an
     * existing flow and its collectors survive reloads.
     */
    protected val adStateMap: MutableMap<Int, MutableStateFlow<AdShowState>> = HashMap()

    /**
     * Holds at most one ad per position; a later load at the same position replaces the earlier
     * entry.
     */
    protected val adMap: MutableMap<Int, AdInfo> = HashMap()

    /**
     * 按广告位保存等待广告显示结果的协程
     */
    protected val showAdCoroutineMap: MutableMap<Int, Continuation<Boolean>> = HashMap()

    /**
     * Jobs started by showAdSuspend; a second call for the same position overwrites the stored
     * job.
     */
    protected val showAdJobMap: MutableMap<Int, Job> = HashMap()


    /**
     * 更新广告的显示状态,如果当前的suspend协程存在,代表当前是协程调用
     */
    open fun updateAdState(position: Int, adShowState: AdShowState) {
        logE(TAG, "update ad state : ${adShowState.name}")
        // tryEmit on a MutableStateFlow does not fail; positions without a flow are skipped by the
        // safe call.
        adStateMap[position]?.tryEmit(adShowState)

        if (adShowState == AdShowState.FAILED_TO_SHOW) {
            logI(TAG, "$position ad failed to show")

            // The continuation is resumed with false and then removed, so a later event for this
            // position cannot resume it a second time, which would throw IllegalStateException.
            showAdCoroutineMap[position]?.resume(false)

            showAdCoroutineMap.remove(position)
        }

        if (adShowState == AdShowState.DISMISSED) {
            logI(TAG, "$position ad dismissed")
            // Stores the dismissal time in epoch milliseconds in preferences before the waiting
            // coroutine is resumed with true.
            SPUtil.getInstance(application.applicationContext).lastFullAdDismissed =
                System.currentTimeMillis()

            showAdCoroutineMap[position]?.resume(true)

            showAdCoroutineMap.remove(position)
        }
    }

    /**
     * Returns the cached ad without showing it; with removeFromCache true the caller takes it
     * over, and onCleared will not hand it back to the repository.
     */
    fun getFullScreenAd(position: Int, removeFromCache: Boolean = false): AdInfo? {
        val adInfo = adMap[position]
        if (removeFromCache) {
            adMap.remove(position)
        }
        return adInfo
    }

    /**
     * 显示一个广告
     */
    fun showAd(position: Int, activity: FragmentActivity, nativeAdContainerId: Int = -1) {
        val adInfo = adMap[position]

        // A native ad is shown only when a container id is given, with -1 meaning none. It stays
        // in adMap after the fragment is committed. A native ad passed with -1 falls through to
        // the exception.
        if (adInfo is AdmobNativeInfo && nativeAdContainerId != -1) {
            val fragment = fullScreenNativeAdFragment(position)
            activity.supportFragmentManager.beginTransaction()
                .replace(nativeAdContainerId, fragment)
                .commit()
            return
        }



        if (adInfo is InterstitialInfo) {
            showInterstitialAd(position, adInfo.interstitial, activity)
            // Interstitial and open ads are used once, so they leave the cache as soon as show is
            // called.
            adMap.remove(position)
            return
        }

        if (adInfo is AdmobOpenInfo) {
            showOpenAd(position, adInfo.openAd, activity)
            adMap.remove(position)
            return
        }

        // Reached when the position holds no ad, or holds a native ad but no container was passed.
        throw RuntimeException("$position no loaded ad found")
    }

    /**
     * 在协程中显示一个广告,广告关闭时返回 true, 显示失败返回false
     */
    fun showAdSuspend(position: Int, activity: FragmentActivity, nativeAdContainerId: Int = -1) {
        // The continuation is registered before showAd runs, so callback events from the show can
        // find it in showAdCoroutineMap; the job does not use the Boolean result.
        val job = viewModelScope.launch {
            suspendCoroutine<Boolean> { continuation ->
                logI(TAG, "$position ad start show")
                showAdCoroutineMap[position] = continuation
                showAd(position, activity, nativeAdContainerId)
            }

        }

        showAdJobMap[position] = job
    }

    /**
     * 设置监听器显示汇报
     */
    private fun showInterstitialAd(
        adPosition: Int,
        interstitialAd: InterstitialAd,
        activity: FragmentActivity
    ) {
        // Every callback event is reported through updateAdState, so subclass overrides of that
        // method see all show events for this position.
        interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                updateAdState(adPosition, AdShowState.FAILED_TO_SHOW)
            }

            override fun onAdShowedFullScreenContent() {
                updateAdState(adPosition, AdShowState.SHOWED)
            }

            override fun onAdDismissedFullScreenContent() {
                updateAdState(adPosition, AdShowState.DISMISSED)
            }

            override fun onAdImpression() {
                updateAdState(adPosition, AdShowState.IMPRESSION)
            }

            override fun onAdClicked() {
                updateAdState(adPosition, AdShowState.CLICKED)
            }
        }

        interstitialAd.show(activity)
    }

    /**
     * Maps app-open ad events to the same states that the interstitial path uses.
     */
    private fun showOpenAd(adPosition: Int, openAd: AppOpenAd, activity: FragmentActivity) {
        openAd.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                updateAdState(adPosition, AdShowState.FAILED_TO_SHOW)
            }

            override fun onAdShowedFullScreenContent() {
                updateAdState(adPosition, AdShowState.SHOWED)
            }

            override fun onAdDismissedFullScreenContent() {
                updateAdState(adPosition, AdShowState.DISMISSED)
            }

            override fun onAdImpression() {
                updateAdState(adPosition, AdShowState.IMPRESSION)
            }

            override fun onAdClicked() {
                updateAdState(adPosition, AdShowState.CLICKED)
            }
        }

        openAd.show(activity)
    }

    /**
     * 加载一个插屏广告
     *
     * 如果更新状态的话会在加载成功后更新状态到 loaded
     */
    private suspend fun loadInterstitialAd(adPosition: Int, id: String, update: Boolean = true): AdInfo {
        // 开始了加载状态
        if (adStateMap[adPosition] == null) {
            // If a flow already exists, its current value is left unchanged here.
            adStateMap[adPosition] = MutableStateFlow(AdShowState.LOADING)
        }

        // If the repository call throws, nothing is stored and the flow keeps its previous value;
        // the list loaders catch the error and move to the next id.
        val adInfo = admobRepository.loadInterstitialAd(id)
        logI(TAG, "${adInfo.javaClass.simpleName} interstitial ad load success $id")
        adMap[adPosition] = adInfo
        // Passing update as false lets a caller preload an ad without marking the position LOADED.
        if (update) {
            adStateMap[adPosition]?.tryEmit(AdShowState.LOADED)
        }
        return adInfo
    }

    private suspend fun loadOpenAd(adPosition: Int, id: String, update: Boolean = true): AdInfo {
        // 开始了加载状态
        if (adStateMap[adPosition] == null) {
            adStateMap[adPosition] = MutableStateFlow(AdShowState.LOADING)
        }

        val adInfo = admobRepository.loadOpenAd(id)
        logI(TAG, "${adInfo.javaClass.simpleName} open ad load success $id")
        adMap[adPosition] = adInfo
        if (update) {
            adStateMap[adPosition]?.tryEmit(AdShowState.LOADED)
        }
        return adInfo
    }

    /**
     * 加载一堆插屏广告。按优先级依次尝试，返回第一个加载成功的广告
     *
     * @param updateState 是否更新广告状态
     */
    @Throws(LoadFailedException::class)
    protected suspend fun loadInterstitialAd(
        position: Int,
        adIdBeans: MutableList<AdIdBean>,
        updateState: Boolean = true
    ): AdInfo {

        // Sorts the caller's list in place, highest priority first. For example, priorities 1, 3,
        // 2 are tried as 3, 2, 1, and because the sort is stable, equal priorities keep their
        // input order.
        adIdBeans.sortByDescending { it.priority }
        for (adIdBean in adIdBeans) {
            try {
                return loadInterstitialAd(position, adIdBean.placementId, updateState)
            } catch (e: Exception) {
                logI(TAG, "${this.javaClass.simpleName} load $adIdBean failed ")
                logI(TAG, "${this.javaClass.simpleName} load ad job continue")
            }
        }

        // Reached when the list is empty or every id failed to load.
        throw LoadFailedException("no ads")
    }

    /**
     * 加载一个native广告
     */
    private suspend fun loadNativeAd(adPosition: Int, id: String, update: Boolean = true): AdInfo {
        // Unlike the other loaders, this one only updates an existing flow and never creates one.
        adStateMap[adPosition]?.tryEmit(AdShowState.LOADING)
        val adInfo = admobRepository.loadNativeAd(id)
        logI(TAG, "native ad load success $id")
        adMap[adPosition] = adInfo
        if (update) {
            adStateMap[adPosition]?.tryEmit(AdShowState.LOADED)
        }
        return adInfo
    }


    /**
     * 返回列表里的某一个广告，根据广告类型进行加载
     */
    protected suspend fun loadAdPosition(
        position: Int,
        adIdBeans: MutableList<AdIdBean>,
        updateState: Boolean = true
    ): AdInfo {
        // 筛选列表中某一个广告位， 按照类别加载
        adIdBeans.shuffle()
        // Shuffling before a stable sort puts equal priorities in random order while still trying
        // higher priorities first. For example, two ids with priority 5 and one with 1 give the
        // two 5s first, in either order.
        adIdBeans.sortByDescending { it.priority }
        for (adIdBean in adIdBeans) {
            try {
                logD(TAG, "loadAdPosition ${adIdBean.type} ${adIdBean.placementId}")

                // An unknown type throws inside the try block, so it is caught like a load failure
                // and the next id is tried.
                return when (adIdBean.type) {
                    "inter" -> loadInterstitialAd(position, adIdBean.placementId, updateState)
                    "open" -> loadOpenAd(position, adIdBean.placementId, updateState)
                    "native" -> loadNativeAd(position, adIdBean.placementId, updateState)
                    else -> throw LoadFailedException("unknown ad Type")
                }
            } catch (e: Exception) {
                // The failure is printed, and the loop goes on to the next candidate.
                e.printStackTrace()
            }
        }

        // Every candidate was tried and none of them loaded, or the list was empty.
        throw LoadFailedException("no ad")
    }

    /**
     * 由子类提供显示全屏原生广告的 Fragment
     */
    abstract fun fullScreenNativeAdFragment(position: Int): Fragment

    override fun onCleared() {
        // Every ad still in adMap was loaded but never shown or taken; each one goes to
        // addNativeAdToCache whatever its type.
        adMap.values.forEach {
            logI(TAG, "${it.id} not used add to cache")
            admobRepository.addNativeAdToCache(it)
        }
    }
}
