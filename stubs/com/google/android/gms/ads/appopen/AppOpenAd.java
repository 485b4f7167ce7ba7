/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.appopen.AppOpenAd: load() gives a
 * plain test app-open ad for any non-empty ad unit id (an empty one fails), delivered on the main
 * looper; show() reports shown and impression, then dismissed, through the
 * FullScreenContentCallback, each posted to the main looper. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.FullScreenShow;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {

    /**
     * The SDK also defines APP_OPEN_AD_ORIENTATION_LANDSCAPE, which this stub leaves out.
     */
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
            AppOpenAdLoadCallback loadCallback) {
        // The request and the orientation are not read here; the SDK uses them to fetch a matching
        // ad.
        FullScreenShow.load(adUnitId, () -> loadCallback.onAdLoaded(new AppOpenAd(adUnitId)),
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

    public void show(Activity activity) {
        FullScreenShow.run(shown, () -> fullScreenContentCallback);
        shown = true;
    }

    public abstract static class AppOpenAdLoadCallback {

        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
