/* Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAdView: the FrameLayout
 * that holds a native ad's asset views; once an ad is set, a tap on an asset view is reported to
 * the ad as a click and the ad records an impression. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * The impression is recorded as soon as an ad is set, whether or not the view is on screen;
     * the Google Mobile Ads SDK records it only once the ad view is actually shown.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        View[] assets = {headlineView, bodyView, callToActionView, iconView, mediaView};
        for (View asset : assets) {
            if (asset != null) {
                asset.setOnClickListener(ad == null ? null : v -> ad.performClick(new Bundle()));
            }
        }
        if (ad != null) {
            ad.recordImpression(new Bundle());
        }
    }
}
