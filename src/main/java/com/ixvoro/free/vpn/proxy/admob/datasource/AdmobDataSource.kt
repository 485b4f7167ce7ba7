/*
 * Turns the Google Mobile Ads callback loaders for native, interstitial and app-open ads into
 * suspend functions. Each method starts one load for the given ad unit id and suspends until the
 * SDK calls back. A loaded ad resumes the caller with that ad, and a load error resumes it by
 * throwing LoadFailedException, which carries the error text and the id. suspendCoroutine does not
 * react to cancellation, so a started load keeps its caller suspended until the SDK answers.
 * AdmobRepository checks isActive afterwards to catch that case.
 */
package com.ixvoro.free.vpn.proxy.admob.datasource

import android.content.Context
import com.LoadFailedException
import com.ixvoro.free.vpn.proxy.util.logE
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class AdmobDataSource(private val context: Context) {
    companion object {
        private const val TAG = "VPNKT_ADMOB ADMOB DATA SOURCE"
        private const val TEST_DEVICE_ID = "E905D941F738F572E35DBEB0C084FF78"
        private const val AD_UNIT_ID = "ca-app-pub-3940256099942544/3419835294"
    }

    /**
     * Video in the native ad starts muted. The ad arrives through forNativeAd and a failure
     * arrives through the AdListener; both are attached to the same AdLoader load.
     */
    suspend fun getNativeAd(admobId: String) = suspendCoroutine<NativeAd> { continuation ->
        logE(TAG, "Admob data source start load native ad $admobId")
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()
        AdLoader.Builder(context, admobId)
            .forNativeAd { ad ->
                continuation.resume(ad)
                logE(TAG, "Admob data source load success$admobId")
            }
            .withNativeAdOptions(adOptions)
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(p0: LoadAdError) {
                    // The message joins the SDK error's string form with the ad unit id, so a
                    // caller can tell which unit failed.
                    continuation.resumeWithException(LoadFailedException("$p0 admob_id : $admobId"))
                    logE(TAG, "load fail error : $admobId")
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    suspend fun getInterstitialAd(admobId: String) = suspendCoroutine<InterstitialAd> { continuation ->
        logE(TAG, "Admob data source start load interstitial ad $admobId")
        val adRequest = AdRequest.Builder().build()
        // Each call builds a fresh default AdRequest with no extra targeting.
        InterstitialAd.load(
            context, admobId, adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    logE(TAG, "interstitial ad load success $admobId thread ${Thread.currentThread().name}")
                    continuation.resume(interstitialAd)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    logE(TAG, "$admobId load failed, ${loadAdError.message} ")
                    // The callback thread's name goes into the exception as well as the log, which
                    // shows where the SDK delivered the failure.
                    val message = "$loadAdError id $admobId thread ${Thread.currentThread().name}"
                    continuation.resumeWithException(LoadFailedException(message))
                }
            }
        )
    }

    /**
     * Loads an app-open ad fixed to portrait orientation. Unlike the other two loaders, this one
     * writes nothing to the log.
     */
    suspend fun getOpenAd(id: String) = suspendCoroutine<AppOpenAd> { continuation ->
        val request = AdRequest.Builder().build()
        val callback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(openAd: AppOpenAd) {
                continuation.resume(openAd)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                continuation.resumeWithException(LoadFailedException("$error id $id "))
            }
        }
        AppOpenAd.load(
            context, id,
            request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            callback
        )
    }
}
