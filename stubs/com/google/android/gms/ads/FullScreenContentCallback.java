/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.FullScreenContentCallback: the events
 * of a shown interstitial or app-open ad; every method does nothing unless overridden. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
