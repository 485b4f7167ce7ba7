/*
 * Base fragment that shows one full-screen native ad, taken from a view model that subclasses
 * supply, at an index passed in the arguments. onCreate reads the index, onCreateView inflates the
 * empty container, and onViewCreated fetches the ad, inflates it with FullScreenNativeStyle01 and
 * starts the skip countdown. It then reports SHOWED to the model. A click on the skip view
 * destroys the ad, reports DISMISSED and removes this fragment.
 */
package com.ixvoro.free.vpn.proxy.admob.native_ad.full_screen_native

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.admob.AdShowState
import com.ixvoro.free.vpn.proxy.admob.extension.inflate
import com.ixvoro.free.vpn.proxy.admob.native_ad.style.FullScreenNativeStyle01
import com.ixvoro.free.vpn.proxy.admob.view_model.ContainAdViewModel
import com.ixvoro.free.vpn.proxy.databinding.FragmentFullScreenNativeAdBinding
import com.ixvoro.free.vpn.proxy.util.logI
import com.ixvoro.free.vpn.proxy.util.SPUtil
import com.ui.AdSkipView
import loader.adver.ad.AdmobNativeInfo

abstract class FullScreenNativeAd : Fragment() {

    abstract val model: ContainAdViewModel

    private lateinit var binding: FragmentFullScreenNativeAdBinding

    /**
     * Stays -1 when no arguments were set; Bundle.getInt returns 0 if arguments exist but lack the
     * key.
     */
    private var position: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt(ID_POSITION)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentFullScreenNativeAdBinding.inflate(layoutInflater, container, false)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only AdmobNativeInfo entries are displayed; null or any other type is logged and leaves
        // the container empty.
        val adEntity = model.getFullScreenAd(position)
        if (adEntity is AdmobNativeInfo) {
            val adLayout = adEntity.mNativeAd.inflate(requireContext(), FullScreenNativeStyle01())
            // The style's layout must include an AdSkipView with id skipView, otherwise !! throws
            // here.
            val skipView = adLayout.findViewById<AdSkipView>(R.id.skipView)!!
            // conWaitTime is scaled by 1000, so a stored 5 gives a 5000 ms countdown; the empty
            // lambda means the countdown's end does nothing here.
            skipView.startCountDown(1000L * SPUtil.getInstance(requireContext()).conWaitTime) { }
            // Clearing first ensures that the container holds only this ad view.
            binding.fullAdContainer.removeAllViews()
            binding.fullAdContainer.addView(adLayout)
            adLayout.findViewById<AdSkipView>(R.id.skipView)!!.setEnableClickListener {
                // The entry is looked up again with the extra true argument, and it is destroyed
                // only if one comes back; the state then moves to DISMISSED before the fragment
                // removes itself.
                model.getFullScreenAd(position, true)?.destroyAd()
                model.updateAdState(position, AdShowState.DISMISSED)
                parentFragmentManager.beginTransaction().remove(this).commit()
            }
            model.updateAdState(position,AdShowState.SHOWED)
        } else {
            logI(TAG, "native ad is null")
        }
    }

    companion object {

        private const val TAG = "VPNKT_ADMOB FULL NATIVE AD"
        const val ID_POSITION = "position"

    }
}
