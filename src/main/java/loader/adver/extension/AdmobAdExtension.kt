/*
 * Wraps each loaded AdMob ad type in its matching AdInfo subclass under the given id, so callers
 * can cache interstitial, native and app-open ads through one common type.
 */
package loader.adver.extension

import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import loader.adver.ad.AdInfo
import loader.adver.ad.AdmobNativeInfo
import loader.adver.ad.AdmobOpenInfo
import loader.adver.ad.InterstitialInfo

internal fun InterstitialAd.buildCacheInfo(id: String): AdInfo {
    return InterstitialInfo(
        this,
        id
    )
}

internal fun NativeAd.buildCacheInfo(id: String): AdInfo {
    return AdmobNativeInfo(this, id)
}

internal fun AppOpenAd.buildCacheInfo(id: String): AdInfo {
    return AdmobOpenInfo(this, id)
}
