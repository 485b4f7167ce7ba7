/*
 * Extension that turns a loaded AdMob NativeAd into a view ready for display. It inflates a layout
 * whose root must be a NativeAdView and binds the asset views by fixed ids. It then fills them
 * from the ad, hides optional assets the ad lacks, and registers the ad on the view last.
 */
package com.ixvoro.free.vpn.proxy.admob.bean

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.util.logE
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

private const val TAG = "VPNKT_ADMOB NATIVE EXTENSION"
fun NativeAd.inflate(context: Context, @LayoutRes resource: Int): View {
    // With a null parent, the layout params of the XML root are not applied, so the caller sizes
    // the view when adding it. The cast throws if the layout root is not a NativeAdView.
    val adView: NativeAdView = LayoutInflater.from(context).inflate(resource, null, false) as NativeAdView
    adView.mediaView = adView.findViewById(R.id.native_ad_main_image)
    adView.headlineView = adView.findViewById(R.id.native_ad_title)
    adView.callToActionView = adView.findViewById(R.id.native_ad_cta)
    adView.iconView = adView.findViewById(R.id.native_ad_icon_image)
    adView.bodyView = adView.findViewById(R.id.native_ad_text)

    (adView.headlineView as TextView).text = this.headline

    adView.mediaView?.setMediaContent(this.mediaContent)
    adView.mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)

    if (this.body != null) {
        logE(TAG, "native ad body str : ${this.body}")
        adView.bodyView?.visibility = View.VISIBLE
        (adView.bodyView as TextView).text = this.body
    } else {
        // INVISIBLE keeps the body's space so the layout does not shift, unlike the icon below,
        // which uses GONE and collapses.
        adView.bodyView?.visibility = View.INVISIBLE
    }

    if (this.callToAction != null) {
        adView.callToActionView?.visibility = View.VISIBLE
        (adView.callToActionView as AppCompatTextView).text = this.callToAction
    } else {
        adView.callToActionView?.visibility = View.INVISIBLE
    }

    if (this.icon != null) {
        (adView.iconView as ImageView).setImageDrawable(this.icon?.drawable)
        adView.iconView?.visibility = View.VISIBLE
    } else {
        adView.iconView?.visibility = View.GONE
    }
    logE(TAG, "native ad advertiser : ${this.advertiser}")
    // Runs only after every asset view is assigned, so the ad is registered with the complete set
    // of views.
    adView.setNativeAd(this)

    return adView
}
