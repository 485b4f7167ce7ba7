/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdLoader: loads a plain test native
 * ad (headline, body, call to action, no icon) for any non-empty ad unit id, and fails with a
 * LoadAdError for an empty one; the result is delivered later on the main looper, as in life.
 * It keeps the ad unit ids it was asked for, in order. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {

    /** The ad unit ids of the native requests made so far, in order (a test may clear it). */
    private static final List<String> requestedIds = Collections.synchronizedList(new ArrayList<>());

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener nativeAdListener,
            AdListener adListener) {
        this.adUnitId = adUnitId;
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public static List<String> requestedIds() {
        return requestedIds;
    }

    /**
     * The request is not read here; in the SDK its targeting goes out with the load.
     */
    public void loadAd(AdRequest request) {
        requestedIds.add(adUnitId);
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(
                            new LoadAdError(1, "Invalid ad unit id", "com.google.android.gms.ads"));
                }
                return;
            }
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdLoaded(new PlainNativeAd(adListener));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /**
         * The options are dropped here; in the SDK they set such things as the AdChoices placement
         * and the video options of the loaded ad.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, nativeAdListener, adListener);
        }
    }

    /** The plain test ad: fixed texts, no icon, media without an image; reports to the listener. */
    private static final class PlainNativeAd extends NativeAd {
        private final AdListener listener;
        private boolean destroyed;

        PlainNativeAd(AdListener listener) {
            this.listener = listener;
        }

        @Override
        public String getHeadline() {
            return "Test Ad";
        }

        @Override
        public String getBody() {
            return "This is a test ad.";
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public String getAdvertiser() {
            return "Test advertiser";
        }

        @Override
        public Image getIcon() {
            return null;
        }

        @Override
        public MediaContent getMediaContent() {
            return new MediaContent() {
                @Override
                public Drawable getMainImage() {
                    return null;
                }
            };
        }

        /** A click opens the ad (onAdOpened); coming back from it closes it (onAdClosed). */
        @Override
        public void performClick(Bundle clickData) {
            if (destroyed || listener == null) {
                return;
            }
            listener.onAdClicked();
            listener.onAdOpened();
            new Handler(Looper.getMainLooper()).post(listener::onAdClosed);
        }

        @Override
        public boolean recordImpression(Bundle impressionData) {
            if (destroyed) {
                return false;
            }
            if (listener != null) {
                listener.onAdImpression();
            }
            return true;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }
}
