/*
 * String constants naming the ad formats. @StringDef lets lint limit annotated String values to
 * these.
 */
package com.ixvoro.free.vpn.proxy.ad

import androidx.annotation.StringDef

@Retention(AnnotationRetention.RUNTIME)
@StringDef(
    AdType.ADMOB_INTERSTITIAL,
    AdType.ADMOB_NATIVE
)
annotation class AdType {

    companion object {

        const val ADMOB_INTERSTITIAL = "inter"
        const val ADMOB_NATIVE = "native"

    }
}
