/*
 * Runs a splash countdown that ticks once per second. After the first three seconds, each tick
 * either moves on when ads are not allowed or consults the activity's ad loader and the native ad
 * helper. When the timer ends, onFinish calls navigateNext on the activity.
 */
package app.dispatch

import android.os.CountDownTimer

import com.ixvoro.free.vpn.proxy.VpnApplication
import com.ixvoro.free.vpn.proxy.ui.activity.SplashActivity

import app.ads2.NativeAdHelper
import callback.ActivityCallback
import logging.AppLog

class SplashCountDownTimer(
   val totalTime: Long,
   val activity: SplashActivity
) : CountDownTimer(totalTime, 1000) {
   override fun onFinish() {
      activity.navigateNext()
   }

   override fun onTick(millisUntilFinished: Long) {
      // Ticks do nothing until more than 3000 ms have passed: with totalTime 10000, only
      // millisUntilFinished values below 7000 pass this check.
      if (millisUntilFinished < totalTime - 3000) {

         val pipeline = activity.adIndex
         val adLoader = activity.adLoader

         if (!activity.isFinishing) {
            val app = activity.application as VpnApplication
            if (!app.canShowAds()) {
               AppLog.log("VPNKT_ADMOB", "canShowSplashAd false")
               activity.navigateNext()
            } else {
               if (adLoader.b(pipeline)) {
                  activity.countDownTimer?.cancel()
                  activity.navigateNext()
                  adLoader.i(pipeline, activity, SplashAdCallback(activity))
               } else {
                  adLoader.d(pipeline)
               }
               if (NativeAdHelper.isAdReady(0)) {
                  activity.countDownTimer?.cancel()
                  val container = activity.getBinding().fullAdContainer
                  NativeAdHelper.showNativeAd(container, 0, ActivityCallback(2, activity))
               }
            }
         }
      }
   }
}
