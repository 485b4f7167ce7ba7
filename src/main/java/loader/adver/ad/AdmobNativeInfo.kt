/*
 * Wraps a loaded AdMob NativeAd, together with the key it is stored under in the local ad pool,
 * and renders it on request. getNativeAdView inflates the layout that an INativeStyle chooses and
 * fills it through populateUnifiedNativeAdView. destroyAd releases the ad, and showAd does
 * nothing.
 */
package loader.adver.ad

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.admob.native_ad.style.INativeStyle
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class AdmobNativeInfo(
    var mNativeAd: NativeAd, // admob广告对象
    var key: String // 本地广告池对应的key
) : AdInfo(key) {


    override fun showAd(activity: Activity) {
        //不需要实现
    }

    override fun destroyAd() {
        mNativeAd.destroy()
    }

    fun getNativeAdView(context: Context, style: INativeStyle): View {
        // The root of the layout must be a NativeAdView, or the cast throws. Inflating with a null
        // parent drops the root's layout_ attributes.
        val adView: NativeAdView = LayoutInflater.from(context)
            .inflate(style.getAdmobLayoutId(), null) as NativeAdView
        populateUnifiedNativeAdView(mNativeAd, adView)
        return adView
    }

    private fun populateUnifiedNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        // The layout must contain native_ad_main_image, or the !! throws. The headline view is
        // also cast without a null check.
        val mediaView: MediaView = adView.findViewById(R.id.native_ad_main_image)!!
        adView.mediaView = mediaView
        // Image children that the MediaView adds later are set to fill its bounds with a centre
        // crop.
        mediaView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                if (child is ImageView) {
                    child.adjustViewBounds = true
                    child.scaleType = ImageView.ScaleType.CENTER_CROP
                }
            }

            override fun onChildViewRemoved(parent: View, child: View) {

            }
        })
        adView.headlineView = adView.findViewById(R.id.native_ad_title)
        adView.bodyView = adView.findViewById(R.id.native_ad_text)
        adView.callToActionView = adView.findViewById(R.id.native_ad_cta)
        adView.iconView = adView.findViewById(R.id.native_ad_icon_image)
        (adView.headlineView as TextView).text = nativeAd.headline
        // A missing body or call-to-action hides its view with INVISIBLE, which keeps the space. A
        // missing icon uses GONE instead, which frees the space.
        if (nativeAd.body == null) {
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            adView.bodyView?.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)
            adView.iconView?.visibility = View.VISIBLE
        }
        // This runs after every asset view is assigned, so the ad is registered with the filled
        // view.
        adView.setNativeAd(nativeAd)
    }

}
