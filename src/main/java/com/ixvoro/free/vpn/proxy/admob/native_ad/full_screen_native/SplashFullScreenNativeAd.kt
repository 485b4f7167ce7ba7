/*
 * Splash variant of the full-screen native fragment. newInstance stores the ad index in the
 * arguments, and the model is a FullAdViewModel scoped to the activity that the splash factory
 * builds with the given ad key.
 */
package com.ixvoro.free.vpn.proxy.admob.native_ad.full_screen_native

import android.os.Bundle
import androidx.fragment.app.activityViewModels
import com.ixvoro.free.vpn.proxy.ad.AdKey
import com.ixvoro.free.vpn.proxy.ui.model.FullAdViewModel
import com.ixvoro.free.vpn.proxy.ui.model.factory.injector
import com.ixvoro.free.vpn.proxy.util.logI

/**
 * adKey defaults to the second splash slot and is used only by the view model factory.
 */
class SplashFullScreenNativeAd(adKey: Int = AdKey.PAGE_SPLASH2) : FullScreenNativeAd() {

    companion object {

        private const val TAG = "FULL NATIVE AD"

        @JvmStatic
        fun newInstance(position: Int, adKey: Int): SplashFullScreenNativeAd {
            // The position goes into the arguments, where the base class's onCreate reads it back
            // under ID_POSITION.
            return SplashFullScreenNativeAd(adKey = adKey).apply {
                logI(TAG, "Create new splash native fragment")
                arguments = Bundle().apply {
                    putInt(ID_POSITION, position)
                }
            }
        }
    }

    /**
     * activityViewModels shares one instance among fragments of the same activity; the factory,
     * and so adKey, is used only when that activity has no such view model yet.
     */
    override val model: FullAdViewModel by activityViewModels {
        injector.provideSplashViewModelFactory(requireActivity(), adKey)
    }

}
