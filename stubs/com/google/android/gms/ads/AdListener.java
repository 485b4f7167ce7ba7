/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener: the ad events an
 * AdLoader reports; every method does nothing unless overridden. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
