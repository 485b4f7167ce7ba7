/*
 * Keeps loaded ads in one shared instance as a FIFO queue per ad id, so an ad loaded for one
 * request can serve a later request for the same id. addToCache appends to the queue for the ad's
 * id, and getAdInfo takes from its head.
 */
package com.ixvoro.free.vpn.proxy.admob.datasource

import com.ixvoro.free.vpn.proxy.util.logI
import loader.adver.ad.AdInfo
import java.util.LinkedList
import java.util.Queue

/**
 * Process-wide holder of loaded ads, reached through instance.
 */
class AdmobCacheDataSource private constructor() {
    /**
     * An id that is looked up before any ad is added gets an empty queue here, so getAdInfo
     * returns null instead of failing.
     */
    private val adPool = HashMap<String, Queue<AdInfo>>()

    companion object {
        private const val TAG = "VPNKT_ADMOB ADMOB CACHE"
        private var admobCacheDataSource: AdmobCacheDataSource? = null
        val instance: AdmobCacheDataSource
            get() {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if (admobCacheDataSource == null) {
                    synchronized(this) {
                        if (admobCacheDataSource == null) {
                            admobCacheDataSource = AdmobCacheDataSource()
                        }
                    }
                }
                return admobCacheDataSource!!
            }
    }

    fun addToCache(adInfo: AdInfo) {
        logI(TAG, "add native ad ${adInfo.id} to cache")
        val queue = adPool.getOrPut(adInfo.id) { LinkedList() }
        queue.offer(adInfo)
    }

    fun getAdInfo(id: String): AdInfo? {
        val queue = adPool.getOrPut(id) { LinkedList() }
        return queue.poll()
    }

    fun status(): String {
        return adPool.toString()
    }
}
