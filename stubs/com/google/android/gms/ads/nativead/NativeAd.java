/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAd: a loaded native ad
 * with its text assets; the stand-in's AdLoader hands out plain test ads of this type. */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    /** May be null: the stand-in's plain ads have no icon. */
    public abstract Image getIcon();

    public abstract MediaContent getMediaContent();

    /** A click on one of the ad's asset views (NativeAdView reports it). */
    public abstract void performClick(Bundle clickData);

    /** The ad was shown in a NativeAdView. */
    public abstract boolean recordImpression(Bundle impressionData);

    public abstract void destroy();

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
