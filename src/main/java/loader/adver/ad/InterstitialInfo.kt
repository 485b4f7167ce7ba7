package loader.adver.ad

import android.app.Activity
import com.google.android.gms.ads.interstitial.InterstitialAd

class InterstitialInfo(var interstitial: InterstitialAd, var key: String) : AdInfo(key) {

    override fun showAd(activity: Activity) {
        // Does not call markUsed. The used flag is left to callers.
        interstitial.show(activity)
    }

    override fun destroyAd() {

    }

}
