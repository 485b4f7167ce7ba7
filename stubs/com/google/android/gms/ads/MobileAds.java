/* Stand-in for Google Mobile Ads' MobileAds: starting the plain stand-in SDK needs no work, so
 * initialize reports a ready status to the listener on the main looper; the request configuration
 * is kept under a lock. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public final class MobileAds {
    private static volatile int initCount;
    private static final Object lock = new Object();
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initCount++;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(
                () -> Collections.singletonMap(MobileAds.class.getName(), new ReadyStatus())));
    }

    /** How often the SDK was started (the app starts it once). */
    public static int getInitCount() {
        return initCount;
    }

    /** Applies to the ad requests built after this call. */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        synchronized (lock) {
            requestConfiguration = configuration;
        }
    }

    private static final class ReadyStatus implements AdapterStatus {
        @Override
        public String getDescription() {
            return "READY";
        }

        @Override
        public String toString() {
            return getDescription();
        }
    }
}
