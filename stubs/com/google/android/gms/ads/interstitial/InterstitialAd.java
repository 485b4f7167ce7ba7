/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAd: load()
 * gives a plain test interstitial for any non-empty ad unit id (an empty one fails), delivered on
 * the main looper; show() reports shown and impression, then dismissed, through the
 * FullScreenContentCallback, each posted to the main looper. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.FullScreenShow;

public class InterstitialAd {

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
            InterstitialAdLoadCallback loadCallback) {
        FullScreenShow.load(adUnitId, () -> loadCallback.onAdLoaded(new InterstitialAd(adUnitId)),
                loadCallback::onAdFailedToLoad);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /**
     * The activity is not used here; the SDK shows the ad over it.
     */
    public void show(Activity activity) {
        FullScreenShow.run(shown, () -> fullScreenContentCallback);
        shown = true;
    }
}
