/*
 * Callbacks for a native ad request; onLoaded carries the ad, and onFailed gives no reason.
 */
package com.ixvoro.free.vpn.proxy.ad

import com.google.android.gms.ads.nativead.NativeAd

/**
 * Result of a native ad request made through AdHelper / AdMobLoader.
 */
interface AdLoadListener {
    fun onLoaded(ad: NativeAd)

    fun onFailed()
}
