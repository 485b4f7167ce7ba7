/* Part of the Google Mobile Ads stand-in: the load and show sequences its full-screen ads share
 * (interstitial and app-open). A load delivers the ad for a non-empty unit id, else a load error,
 * on the main looper. A second show fails; a first one reports shown and impression,
 * then dismissed, each posted to the main looper to the callback set at that time. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;
import java.util.function.Supplier;

public final class FullScreenShow {
    private FullScreenShow() {
    }

    public static void load(String adUnitId, Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                failed.accept(new LoadAdError(1, "Invalid ad unit id", "com.google.android.gms.ads"));
            } else {
                loaded.run();
            }
        });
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
        // Dismissal follows on the next main-looper message; in the SDK it comes only when the
        // user closes the ad.
        handler.post(() -> {
            if (callback.get() != null) {
                callback.get().onAdDismissedFullScreenContent();
            }
        });
    }
}
