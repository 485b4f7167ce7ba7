/*
 * Loads and shows a single full-screen ad slot, chosen by adKey, on top of ContainAdViewModel.
 * loadFullScreenAd and showFullScreenAdWithState each put a fresh state flow into adStateMap under
 * adKey and return it as LiveData, so callers can watch that one request. loadFullScreenAd also
 * records startTime, which checkStateBeforeShowAd later reads, so it should run first.
 * checkStateBeforeShowAd then runs the show callback once, no sooner than MIN_WAIT_TIME after
 * loading began.
 */
package com.ixvoro.free.vpn.proxy.ui.model

import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.ixvoro.free.vpn.proxy.ad.AdKey
import com.ixvoro.free.vpn.proxy.admob.AdShowState
import com.ixvoro.free.vpn.proxy.admob.datasource.AdmobRepository
import com.ixvoro.free.vpn.proxy.admob.native_ad.full_screen_native.SplashFullScreenNativeAd
import com.ixvoro.free.vpn.proxy.admob.view_model.ContainAdViewModel
import com.ixvoro.free.vpn.proxy.util.logE
import com.ixvoro.free.vpn.proxy.util.logI
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

open class FullAdViewModel(
    private val admobRepository: AdmobRepository,
    val adKey: Int
) : ContainAdViewModel(admobRepository) {
    /**
     * Elapsed-realtime mark set by loadFullScreenAd; while it stays 0 the measured wait is the
     * whole time since boot, so no delay is added.
     */
    private var startTime: Long = 0
    /**
     * Becomes true on the first checkStateBeforeShowAd call and is never reset here, so later
     * calls do nothing.
     */
    private var postResult = false

    companion object {
        private const val TAG = "SplashViewModel"
        private const val MIN_WAIT_TIME = 3000L
        private const val MAX_WAIT_TIME = 3000L
    }

    fun showFullScreenAd(
        activity: FragmentActivity,
        nativeAdContainer: Int = -1
    ) {
        showAd(adKey, activity, nativeAdContainer)
    }

    fun showFullScreenAdWithState(
        activity: FragmentActivity,
        nativeAdContainer: Int = -1
    ): LiveData<AdShowState> {
        // Replaces any earlier flow for adKey, so the returned LiveData only reflects this show
        // request.
        val resultLiveData = MutableStateFlow(AdShowState.DEFAULT)
        adStateMap[adKey] = resultLiveData
        showAd(adKey, activity, nativeAdContainer)
        return resultLiveData.asLiveData()
    }

    fun loadFullScreenAd(
    ): LiveData<AdShowState> {
        val resultLiveData = MutableStateFlow<AdShowState>(AdShowState.DEFAULT)
        adStateMap[adKey] = resultLiveData
        // Taken before the coroutine starts, so the wait in checkStateBeforeShowAd counts from the
        // start of the load request.
        startTime = SystemClock.elapsedRealtime()
        // Failures in the load coroutine are logged here instead of reaching the default handler.
        val errorHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                logE(TAG, "splash view model load failed ${exception.message}")
            }
        }
        viewModelScope.launch(errorHandler) {
            val adIds = AdKey.getIds(adKey)
            // If no ad ids exist for adKey, nothing is loaded and the flow keeps its DEFAULT
            // state.
            if (adIds != null) {
                loadAdPosition(adKey, adIds)
            }
        }
        return resultLiveData.asLiveData()
    }

    override fun updateAdState(position: Int, adShowState: AdShowState) {
        super.updateAdState(position, adShowState)
        if (position == adKey) {
            AdShowState.DISMISSED
        }
    }

    override fun fullScreenNativeAdFragment(position: Int): Fragment {
        // The fragment gets both the requested position and this model's adKey.
        return SplashFullScreenNativeAd.newInstance(position, adKey)
    }

    fun checkStateBeforeShowAd(showAd: () -> Unit) {
        viewModelScope.launch {
            // show the ad at most once
            if (!postResult) {
                // Set before the coroutine suspends in delay, so a second call made during the
                // wait already sees true and is skipped.
                postResult = true
                val adTime = SystemClock.elapsedRealtime() - startTime
                logI(TAG, "load ad used : $adTime")
                // Example: if loading began 1200 ms ago, the delay is 3000 - 1200 = 1800 ms; at
                // 3500 ms the callback runs at once.
                if (adTime < MIN_WAIT_TIME) {
                    val delayTime = MIN_WAIT_TIME - adTime
                    logI(TAG, "it not time show ad, there are $delayTime")
                    delay(delayTime)
                    logI(TAG, "it time to show ad")
                }
                showAd()
            }
        }
    }

    fun isAdReady(): Boolean {
        // Ready only when adMap holds an entry for adKey that is not expired; a missing entry or
        // an expired one gives false.
        val isAdReady = adMap[adKey].run {
            this?.isExpired != false
        }.not()
        logI("VPNKT_ADMOB", "isAdReady($adKey) = $isAdReady")
        return isAdReady
    }

    override fun onCleared() {
        logI(TAG, "splash view model cleared")
        super.onCleared()
    }
}
