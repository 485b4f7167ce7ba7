/*
 * Callbacks that a caller implements to follow the life of one shown native ad.
 */
package com.ixvoro.free.vpn.proxy.ad

/**
 * Events of a native ad shown by AdHelper.showNativeAd: shown, clicked, closed (the close button
 * or the return from the ad).
 */
interface AdInteractionListener {
    fun onShow()

    fun onClicked()

    fun onClosed()
}
