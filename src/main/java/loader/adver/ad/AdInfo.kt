/*
 * Holds a cached ad with its creation time and a used flag. Subclasses show and destroy the ad,
 * and the flag is read and set under a lock on the instance.
 */
package loader.adver.ad

import android.app.Activity
import android.os.SystemClock

abstract class AdInfo(var id: String) {

    var lastCreateTime = SystemClock.elapsedRealtime()
    val isExpired: Boolean
        get() {
        return SystemClock.elapsedRealtime() - lastCreateTime >= EXPIRED_TIME
    }

    fun isUsed(): Boolean {
        synchronized(this) { return this.used }
    }


    fun markUsed() {
        synchronized(this) {
            this.used = true
        }
    }

    private var used = false


    companion object {
        private const val TIME_MINUTE = 60 * 1000L
        /**
         * 30 × 60,000 ms = 1,800,000 ms, so isExpired turns true 30 minutes of elapsed realtime
         * after lastCreateTime.
         */
        private const val EXPIRED_TIME = 30 * TIME_MINUTE
    }

    override fun toString(): String {
        return "AdInfo{" +
                "adKey=" + id +
                ", lastCreateTime=" + lastCreateTime +
                '}'
    }

    abstract fun showAd(activity: Activity)

    abstract fun destroyAd()
}
