/*
 * Wraps a loaded AdMob app-open ad so the ad pool can show it on an activity by its key.
 */
package loader.adver.ad

import android.app.Activity
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * A loaded AdMob app-open ad kept under key in the local ad pool.
 */
class AdmobOpenInfo(var openAd: AppOpenAd, var key: String) : AdInfo(key) {

    override fun showAd(activity: Activity) {
        openAd.show(activity)
    }

    override fun destroyAd() {

    }
}
