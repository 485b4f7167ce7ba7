/*
 * Turns a loaded Google Mobile Ads native ad into a view that is ready to display. inflate loads
 * the layout that the style names, as a NativeAdView. setView then links that layout's child views
 * to the ad view's asset slots, fills them from the ad's fields and registers the ad last.
 */
package com.ixvoro.free.vpn.proxy.admob.extension

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.admob.native_ad.style.INativeStyle
import com.ixvoro.free.vpn.proxy.util.logE
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

private const val TAG = "VPNKT_ADMOB NATIVE EXTENSION"

fun NativeAd.inflate(
    context: Context,
    style: INativeStyle
): View {

    // A null parent with attachToRoot false returns a detached view, which the caller must add
    // itself; the cast throws if the style's layout root is not a NativeAdView.
    val bindingView = LayoutInflater.from(context).inflate(
        style.getAdmobLayoutId(),
        null,
        false
    ) as NativeAdView

    setView(bindingView)

    return bindingView
}

private fun NativeAd.setView(bindingView: NativeAdView) {

    bindingView.mediaView = bindingView.findViewById(R.id.native_ad_main_image)
    // The layout must contain a TextView with this title id, because the headline cast below has
    // no null check, while media, icon and CTA are reached with safe calls.
    bindingView.headlineView = bindingView.findViewById(R.id.native_ad_title)
    bindingView.callToActionView = bindingView.findViewById(R.id.native_ad_cta)
    bindingView.iconView = bindingView.findViewById(R.id.native_ad_icon_image)

    bindingView.bodyView = bindingView.findViewById(R.id.native_ad_text)

    (bindingView.headlineView as TextView).text = headline

    bindingView.mediaView?.mediaContent = mediaContent

    bindingView.mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)

    // A missing body or call to action uses INVISIBLE, so the space stays reserved; a missing icon
    // uses GONE below, so it takes no room.
    if (body == null) {
        bindingView.bodyView?.visibility = View.INVISIBLE
    } else {
        logE(TAG, "native ad body str : $body")
        bindingView.bodyView?.visibility = View.VISIBLE
        (bindingView.bodyView as TextView).text = body
    }
    if (callToAction == null) {
        bindingView.callToActionView?.visibility = View.INVISIBLE
    } else {
        bindingView.callToActionView?.visibility = View.VISIBLE
        (bindingView.callToActionView as AppCompatTextView).text = callToAction
    }

    if (icon == null) {
        bindingView.iconView?.visibility = View.GONE
    } else {
        (bindingView.iconView as ImageView).setImageDrawable(icon?.drawable)
        bindingView.iconView?.visibility = View.VISIBLE
    }
    logE(TAG, "native ad advertiser : $advertiser")
    // Assigning the ad only after every asset view is set and filled registers those views with
    // the SDK for clicks and impressions.
    bindingView.nativeAd = this
}
