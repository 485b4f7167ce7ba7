/*
 * Gives callers one entry point per ad type. Each first takes a queued ad for the id from
 * AdmobCacheDataSource and only calls AdmobDataSource on a miss, wrapping the result with
 * buildCacheInfo(id) into an AdInfo. If the calling coroutine was cancelled while the SDK was
 * loading, the ad is queued in the cache, so the next request for that id gets it without a new
 * load. All work runs on the injected dispatcher, which is Main unless another is passed.
 */
package com.ixvoro.free.vpn.proxy.admob.datasource

import com.ixvoro.free.vpn.proxy.util.logE
import com.ixvoro.free.vpn.proxy.util.logI
import loader.adver.ad.AdInfo
import loader.adver.extension.buildCacheInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class AdmobRepository(
    private val dataSource: AdmobDataSource,
    private val cacheDataSource: AdmobCacheDataSource,
    private val dispatchers: CoroutineDispatcher = Dispatchers.Main
) {
    companion object {
        private const val TAG = "VPNKT_ADMOB ADMOB REPOSITORY"
    }

    /**
     * Example: two requests for id A, where the first caller is cancelled mid-load. Its ad is
     * queued, and the second request returns it straight from the cache.
     */
    suspend fun loadNativeAd(id: String): AdInfo = withContext(dispatchers) {
        cacheDataSource.getAdInfo(id)?.let { adInfo ->
            logI(TAG, "load native ad $id use cache")
            return@withContext adInfo
        }
        // An ad that arrives after the caller is gone is kept for the next request
        dataSource.getNativeAd(id).buildCacheInfo(id).also { adInfo ->
            if (isActive) {
                logI(TAG, "CoroutineScope is activity")
            } else {
                logI(TAG, "add native ad $id to cache")
                cacheDataSource.addToCache(adInfo)
            }
        }
    }

    suspend fun loadInterstitialAd(id: String): AdInfo = withContext(dispatchers) {
        cacheDataSource.getAdInfo(id)?.let { adInfo ->
            logI(TAG, "load interstitial use cache $id")
            return@withContext adInfo
        }
        // The same cancellation rule applies as in loadNativeAd.
        dataSource.getInterstitialAd(id).buildCacheInfo(id).also { adInfo ->
            if (isActive) {
                logI(TAG, "load interstitial coroutine scope is activity")
            } else {
                logI(TAG, "load interstitial coroutine scope not activity add interstitial ad $id to cache")
                cacheDataSource.addToCache(adInfo)
            }
        }
    }

    /**
     * Same flow for an app-open ad: cache first, and one that arrives late is queued for the next
     * request.
     */
    suspend fun loadOpenAd(id: String): AdInfo = withContext(dispatchers) {
        cacheDataSource.getAdInfo(id)?.let { adInfo ->
            logI(TAG, "load open ad use cache $id")
            return@withContext adInfo
        }
        dataSource.getOpenAd(id).buildCacheInfo(id).also { adInfo ->
            if (!isActive) {
                logI(TAG, "add open ad $id to cache")
                cacheDataSource.addToCache(adInfo)
            }
        }
    }

    /**
     * Only reads the cache and never starts a load. It returns null when nothing is queued for the
     * id, and a returned ad is removed from its queue.
     */
    suspend fun getLoadedAppOpenAd(id: String): AdInfo? = withContext(dispatchers) {
        cacheDataSource.getAdInfo(id)
    }

    fun addNativeAdToCache(adInfo: AdInfo): Boolean {
        // Expired ads are refused and reported with false, so this path never queues an ad already
        // known to be expired.
        if (adInfo.isExpired) {
            logE(TAG, ("ad info is expired can not add to cache"))
            return false
        }
        logI(TAG, "${adInfo.id} add to cache called by addNativeAdToCache")
        cacheDataSource.addToCache(adInfo)
        return true
    }
}
