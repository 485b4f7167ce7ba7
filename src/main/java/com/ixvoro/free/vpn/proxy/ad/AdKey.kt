/*
 * Maps page-type constants to display names and to the ad-unit ID lists to request for each page.
 * getIds reads the ad configuration JSON stored through SPUtil, or the in-memory default when that
 * is empty. It parses the JSON with Gson into AdBean and picks the list field for the page. The
 * list is copied, shuffled and then sorted by priority, so higher priorities come first and ties
 * come out in random order. initAdId does the same read and parse but hands the parsed bean, or
 * null on failure, to a function the caller supplies.
 */
package com.ixvoro.free.vpn.proxy.ad

import android.util.Log
import com.ixvoro.free.vpn.proxy.base.application
import com.ixvoro.free.vpn.proxy.util.SPUtil
import com.ixvoro.free.vpn.proxy.util.logD
import com.google.gson.Gson

private const val TAG = "AdKey"

object AdKey {
    const val PAGE_SPLASH = 0

    //连接成功页
    const val PAGE_CONNECTED_RESULT = 1

    const val PAGE_CONNECTED_FULL = 2
    const val PAGE_DISCONNECTED_FULL = 3
    const val PAGE_LOCATION_INFO = 6
    const val PAGE_MAIN = 7
    const val PAGE_DISCONNECT_DIALOG = 8
    const val PAGE_SPLASH2 = 10

    const val PAGE_ANY_FULL = 11


    /**
     * Returns an empty string for any type without a case here, such as 4, 5 or 9.
     */
    fun pageName(pageType: Int): String {
        return when (pageType) {
            PAGE_SPLASH -> "Splash"
            PAGE_SPLASH2 -> "Splash2"
            PAGE_CONNECTED_RESULT -> "ConnectedPage"
            PAGE_MAIN -> "MainPage"
            PAGE_CONNECTED_FULL -> "ConnectedFull"
            PAGE_DISCONNECTED_FULL -> "DisconnectedFull"
            PAGE_LOCATION_INFO -> "LocationPage"
            PAGE_DISCONNECT_DIALOG->"DisconnectDialog"
            PAGE_ANY_FULL -> "AnyFull"
            else -> ""
        }
    }

    private var defaultConfiguration: String? = null

    /**
     * Returns the held default only when it is non-null and non-empty, and an empty string
     * otherwise.
     */
    private fun getDefaultConfiguration(): String {
        if (!defaultConfiguration.isNullOrEmpty()) {
            return defaultConfiguration!!
        }
        return ""
    }

    /**
     * Returns null when ads cannot be shown, when parsing fails, and for page types with no case
     * in the when, which includes PAGE_DISCONNECT_DIALOG.
     */
    fun getIds(pageType: Int): MutableList<AdIdBean>? {
        // No ad is requested in the grace period after install or before consent started the SDK.
        if (!application.canShowAds()) return null
        var adIdList: List<AdIdBean>? = null
        var jsonString: String = SPUtil.getInstance(application).configAdId
        if (jsonString.isEmpty()) {
            jsonString = getDefaultConfiguration()
        }
        logD(TAG, "initAdId: ---> $jsonString")

        // Malformed JSON is caught below, so adIdList stays null and the method returns null
        // instead of throwing.
        try {
            val adBean = Gson().fromJson(jsonString, AdBean::class.java)
            if (adBean == null) {
                Log.e(TAG, "ParseJson Exception", Throwable("AdBean is Null"))
            }
            when (pageType) {
                PAGE_SPLASH -> adIdList = adBean?.splashId
                PAGE_CONNECTED_RESULT -> adIdList = adBean?.connectedId
                PAGE_CONNECTED_FULL -> adIdList = adBean?.didConFullId
                PAGE_DISCONNECTED_FULL -> adIdList = adBean?.disconnectInterId
                PAGE_LOCATION_INFO -> adIdList = adBean?.locationInfoId
                PAGE_MAIN -> adIdList = adBean?.mainPageId
                PAGE_SPLASH2->adIdList=adBean?.splashId2
                PAGE_ANY_FULL->adIdList = adBean?.anyfullId

                else -> {}
            }
        } catch (e: Exception) {
            Log.e(TAG, "ParseJson Exception", Throwable(e.message.toString()))
        }
        val ids = adIdList?.toMutableList()
        // The shuffle comes before a stable descending sort, so only entries of equal priority are
        // randomised. For example, priorities 1, 3, 3 always end as 3, 3, 1, with the two 3
        // entries in either order.
        ids?.shuffle()
        if (ids != null && ids.size > 1) ids.sortByDescending { it.priority }
        return ids
    }

    private fun initAdId(
        unit: (
            adBean: AdBean?,
        ) -> MutableList<AdIdBean>?,
    ): MutableList<AdIdBean>? {
        var jsonString: String = SPUtil.getInstance(application).configAdId
        if (jsonString.isEmpty()) {
            jsonString = getDefaultConfiguration()
        }
        logD(TAG, "initAdId: ---> $jsonString")
        try {
            val adBean = Gson().fromJson(jsonString, AdBean::class.java)
            if (adBean == null) {
                Log.e(TAG, "ParseJson Exception", Throwable("AdBean is Null"))
            }
            // The function also runs when the bean is null, so it must accept null.
            return unit(adBean)
        } catch (e: Exception) {
            Log.e(TAG, "ParseJson Exception", Throwable(e.message.toString()))
            return unit(null)
        }
    }

    
}
