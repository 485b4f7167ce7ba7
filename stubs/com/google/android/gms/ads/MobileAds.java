/* Stand-in for Google Mobile Ads' MobileAds (the app calls its initialize as a(...)): starting the
 * plain stand-in SDK needs no work, so it reports a ready status to the listener on the main
 * looper. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import initstatus.InitListener;
import initstatus.InitStatus;

public final class MobileAds {
    private static volatile int initCount;

    private MobileAds() {
    }

    public static void a(Context context, InitListener listener) {
        initCount++;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdMobInitResult(new InitStatus("READY")));
    }

    /** How often the SDK was started (the app starts it once). */
    public static int getInitCount() {
        return initCount;
    }
}
