/* Part of the Google Mobile Ads stand-in: the show sequence its full-screen ads share
 * (interstitial and app-open). A second show fails; a first one reports shown and impression,
 * then dismissed, each posted to the main looper to the callback set at that time. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public final class FullScreenShow {
    private FullScreenShow() {
    }

    public static void run(boolean alreadyShown, Supplier<FullScreenContentCallback> callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (alreadyShown) {
            handler.post(() -> {
                if (callback.get() != null) {
                    callback.get().onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                }
            });
            return;
        }
        handler.post(() -> {
            if (callback.get() != null) {
                callback.get().onAdShowedFullScreenContent();
                callback.get().onAdImpression();
            }
        });
        handler.post(() -> {
            if (callback.get() != null) {
                callback.get().onAdDismissedFullScreenContent();
            }
        });
    }
}
