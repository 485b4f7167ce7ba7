/*
 * Shows one full-screen native ad taken from the static pendingAd slot, which must be filled
 * before s runs and is cleared again in u. B builds the ad view from the layout for this
 * fragment's position, puts it in the binding's container and wires up the skip control. It
 * reports SHOWED or FAILED_TO_SHOW for that position to the ad manager of the hosting
 * FullAdActivity. If there is no manager or no ad, it finishes the host instead.
 */
package app.ads3

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.admob.native_ad.full_screen_native.AdSkipView
import com.ixvoro.free.vpn.proxy.admob.native_ad.full_screen_native.FullAdActivity
import com.ixvoro.free.vpn.proxy.databinding.FragmentFullScreenNativeAdBinding
import app.ui.listener.ClickActionListener
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.internal.ads.f12
import app.adresult.AdResult
import app.adresult.NativeAdResult
import app.adstate.AdState
import app.config.ActivityNavigator
import g1.v_2

class NativeAdFragment : v_2() {

    private lateinit var binding:FragmentFullScreenNativeAdBinding
    /**
     * Read from the "position" argument, or 0 when the argument is absent. It picks the layout and
     * is the id reported to the callback.
     */
    private var position = 0
    private var adResult: AdResult? = null
    private var adCallback: f12? = null

    companion object {
        @JvmField
        var pendingAd: AdResult? = null
    }

    override fun t(inflater: LayoutInflater, container: ViewGroup?): View {
        if (T == null) {
            T = x(null)
        }
        binding = FragmentFullScreenNativeAdBinding.inflate(T!!, container, false)
        return binding.root
    }


    override fun s(savedInstanceState: Bundle?) {
        super.s(savedInstanceState)
        n?.let {
            position =it.getInt("position",0)
        }
        // Takes whatever pendingAd holds now. Assigning pendingAd later does not change this
        // fragment's adResult.
        adResult = pendingAd
        adCallback = (g() as? FullAdActivity)?.adManager
    }

    override fun B(view: View) {
        // The lookup is repeated here in case the one in s yielded null.
        if (adCallback == null) {
            adCallback = (g() as? FullAdActivity)?.adManager
        }
        val callback = adCallback
        if (callback == null || adResult == null) {
            g()?.finish()
            return
        }

        // With no layout for this position, the method returns without reporting a state and
        // without finishing the host.
        val layoutResId = ActivityNavigator.layoutFor(position) ?: return

        when (adResult) {
            is NativeAdResult -> {
                val c = (adResult as NativeAdResult).nativeAd
                val adView = LayoutInflater.from(E()).inflate(layoutResId, null, false) as NativeAdView
                // The asset views are registered on the NativeAdView before setNativeAd is called
                // further down.
                adView.mediaView = adView.findViewById(R.id.native_ad_main_image)
                adView.headlineView = adView.findViewById(R.id.native_ad_title)
                adView.callToActionView = adView.findViewById(R.id.native_ad_cta)
                adView.iconView = adView.findViewById(R.id.native_ad_icon_image)
                adView.bodyView = adView.findViewById(R.id.native_ad_text)

                (adView.headlineView as TextView).text = c.e()
                adView.mediaView?.setMediaContent(c.g())
                adView.mediaView?.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                if (c.c() == null) {
                    // A missing body uses INVISIBLE, so it keeps its space in the layout. A
                    // missing icon below uses GONE and frees that space.
                    adView.bodyView?.visibility = View.INVISIBLE
                } else {
                    c.c()
                    adView.bodyView?.visibility = View.VISIBLE
                    (adView.bodyView as TextView).text = c.c()
                }
                if (c.d() == null) {
                    adView.callToActionView?.visibility = View.INVISIBLE
                } else {
                    adView.callToActionView?.visibility = View.VISIBLE
                    (adView.callToActionView as AppCompatTextView).text = c.d()
                }
                if (c.f() == null) {
                    adView.iconView?.visibility = View.GONE
                } else {
                    (adView.iconView as ImageView).setImageDrawable(c.f()
                        ?.k as Drawable?
                    )
                    adView.iconView?.visibility = View.VISIBLE
                }
                c.b()
                adView.setNativeAd(c)
                // Emptying the container first means a repeated B leaves only one ad view.
                binding.adContainer.removeAllViews()
                binding.adContainer.addView(adView)
                val skipView = adView.findViewById<AdSkipView>(R.id.skipView)
                skipView.setEnableClickListener(ClickActionListener(callback, 5, this))
                skipView.skipEnabled = true
                skipView.setText(skipView.resources.getString(R.string.skip_ads))
                skipView.setOnClickListener(skipView.clickListener)
                // SHOWED is sent only after the ad view is attached and the skip control is set
                // up.
                callback.j(position, AdState.SHOWED)
            }
            else -> {
                // Any result that is not a NativeAdResult counts as a failed show.
                callback.j(position, AdState.FAILED_TO_SHOW)
                g()?.finish()
            }
        }
    }

    override fun u() {
        super.u()
        // Clearing the slot stops a later fragment from picking up this ad again.
        pendingAd = null
    }


}
