/*
 * Shows the report screen after a VPN connect or disconnect. launch packs the report type, region,
 * server name, IP, country and the traffic totals read at that moment into intent extras. initView
 * reads them back and fills either the connected layout or the disconnected layout. The connected
 * layout shows an IP with region and flag, or a server name, and the disconnected layout shows
 * download and upload figures. A one-second timer shows the time elapsed since the stored start, a
 * rate and share card is added, and a native ad is loaded into a placeholder. Three dot animators,
 * once built, run as a repeating chain and are cancelled in onDestroy.
 */
package com.ixvoro.free.vpn.proxy.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import androidx.lifecycle.ViewModel
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.ad.AdHelper
import com.ixvoro.free.vpn.proxy.ad.AdKey
import com.ixvoro.free.vpn.proxy.ad.AdLoadListener
import com.ixvoro.free.vpn.proxy.base.BaseActivity
import com.ixvoro.free.vpn.proxy.base.hideAdPlaceHolderView
import com.ixvoro.free.vpn.proxy.base.mainHandler
import com.ixvoro.free.vpn.proxy.base.startPlaceHolderView
import com.ixvoro.free.vpn.proxy.databinding.ActivityConnReportBinding
import com.ixvoro.free.vpn.proxy.databinding.AdLayoutAdmobBigBinding
import com.ixvoro.free.vpn.proxy.util.CommonUtil
import com.ixvoro.free.vpn.proxy.util.InternetSpeedUtils
import com.ixvoro.free.vpn.proxy.util.SPUtil
import com.google.android.gms.ads.nativead.NativeAd

class ConnReportActivity : BaseActivity<ViewModel, ActivityConnReportBinding>() {

    private lateinit var bindingAdLayout: AdLayoutAdmobBigBinding

    /**
     * When no IDs are enabled for the connected-result page, no ad is loaded and the placeholder
     * is hidden at once. Otherwise the placeholder animates until the native ad loads or fails.
     * Success passes 0 to hideAdPlaceHolderView and failure passes 3000.
     */
    private fun loadAd() {
        val placeholderView = findViewById<View>(R.id.placeholder_view)!!
        if (!AdHelper.adIdsEnabled(AdKey.PAGE_CONNECTED_RESULT)) {
            placeholderView.hideAdPlaceHolderView(0L)
            return
        }
        placeholderView.startPlaceHolderView()
        AdHelper.loadNativeAd(
            this,
            AdKey.PAGE_CONNECTED_RESULT,
            object : AdLoadListener {
                override fun onLoaded(ad: NativeAd) {
                    // The load callback can arrive after the user has left, so a finishing
                    // activity does not touch its views.
                    if (isFinishing) return
                    placeholderView.hideAdPlaceHolderView(0L)
                    AdHelper.showNativeAd(mDataBinding.nativeAdLayout, AdKey.PAGE_CONNECTED_RESULT)
                }

                override fun onFailed() {
                    placeholderView.hideAdPlaceHolderView(3000L)
                }
            }
        )
    }

    override fun initView() {
        bindingAdLayout = AdLayoutAdmobBigBinding.inflate(layoutInflater)
        setSupportActionBar(mDataBinding.toolbar)
        mDataBinding.toolbar.setNavigationIcon(R.drawable.icon_arrow_left)
        mDataBinding.toolbar.setNavigationOnClickListener { finish() }
        val intent = intent
        if (intent != null) {
            // initDuration must run before the type branch, because the disconnect branch zeroes
            // the stored start time. Run after that, it would measure from 0, which is the whole
            // time since boot rather than the session.
            initDuration()
            when (intent.getIntExtra(KEY_REPORT_TYPE, TYPE_CONNECT_SUCCESS)) {
                TYPE_CONNECT_SUCCESS -> {
                    supportActionBar?.title = getString(R.string.connect_report_success)
                    val ip = intent.getStringExtra(KEY_IP)
                    // If the first character is a digit, the value is shown as an IP address with
                    // region and flag. A null or empty extra takes this branch too. Any other value
                    // shows the server name instead.
                    if (ip?.firstOrNull()?.isDigit() != false) {
                        mDataBinding.tvCountryName.text = intent.getStringExtra(KEY_REGION_NAME)
                        mDataBinding.tvServerIp.text = intent.getStringExtra(KEY_IP)
                        mDataBinding.ivCurrentCountryFlag.setImageDrawable(
                            CommonUtil.getDrawable(this, intent.getStringExtra(KEY_COUNTRY)!!)
                        )
                    } else {
                        mDataBinding.tvCountryName.visibility = View.GONE
                        mDataBinding.tvServerIp.visibility = View.GONE
                        mDataBinding.tvWsServerName.visibility = View.VISIBLE
                        mDataBinding.tvWsServerName.text = intent.getStringExtra(KEY_SERVER_NAME)
                        mDataBinding.tvLocation.visibility = View.VISIBLE
                    }
                    mDataBinding.ipInfoLayout.setOnClickListener {
                        IpInfoActivity.launch(it.context)
                    }
                }

                TYPE_DISCONNECT -> {
                    supportActionBar?.title = getString(R.string.connect_report_disconnect)
                    // Zeroing the stored start time clears the session start that initDuration
                    // reads.
                    SPUtil.getInstance(this).startConnectTime = 0
                    mDataBinding.llDisconnect.visibility = View.VISIBLE
                    mDataBinding.llConnect.visibility = View.GONE
                    // These are the totals launch read from InternetSpeedUtils when the report was
                    // opened, not live values.
                    mDataBinding.tvDataDownload.text = intent.getStringExtra(KEY_DOWNLOADED)
                    mDataBinding.tvDataUpload.text = intent.getStringExtra(KEY_UPLOADED)
                }
            }
        }
        initRateAndShareView()
        loadAd()
    }

    /**
     * Subtracts the stored start from elapsedRealtime, so the start must be recorded on that same
     * clock. Example: a gap of 3,725,000 ms gives 3725 s, shown as 01:02:05 (3725/3600 = 1, 125/60
     * = 2, 3725%60 = 5). Hours above 99 take more than two digits.
     */
    private fun initDuration() {
        val startConnectTime = SPUtil.getInstance(this).startConnectTime
        val duration = ((SystemClock.elapsedRealtime() - startConnectTime) / 1000).toInt()
        val time = String.format("%02d:%02d:%02d", duration / 3600, duration % 3600 / 60, duration % 60)
        mDataBinding.tvConnectTime.text = time
        val intent = intent
        // The timer re-posts itself every second, and only for connect-success reports. It stops
        // once the activity is finishing or destroyed. Disconnect reports show one fixed value.
        if (intent != null && intent.getIntExtra(KEY_REPORT_TYPE, TYPE_CONNECT_SUCCESS) == TYPE_CONNECT_SUCCESS && !isFinishing && !isDestroyed) {
            mainHandler.postDelayed({ initDuration() }, 1000)
        }
    }

    /**
     * removeAllViews runs first so that repeated calls do not stack cards. A rating below 5 opens
     * feedback and a full 5 opens the store page. Tapping the card area itself also opens the
     * store.
     */
    private fun initRateAndShareView() {
        val rateCard = LayoutInflater.from(this).inflate(R.layout.layout_rate_card, null)
        mDataBinding.rateLayout.removeAllViews()
        mDataBinding.rateLayout.addView(rateCard)
        rateCard.findViewById<RatingBar>(R.id.rate_bar)
            .setOnRatingBarChangeListener { _, rating, _ ->
                if (rating < 5) {
                    CommonUtil.feedback(this)
                } else {
                    CommonUtil.openGooglePlay(this, packageName)
                }
            }
        mDataBinding.rateLayout.setOnClickListener {
            CommonUtil.openGooglePlay(this, packageName)
        }
        mDataBinding.btnShare.setOnClickListener {
            // share_content is a format string that receives the package name.
            val shareText = String.format(getString(R.string.share_content), packageName)
            val title = getString(R.string.share_title)
            CommonUtil.share(this, shareText, title)
        }
    }

    /**
     * Held as fields so onDestroy can cancel them. They stay null until initDotAnimator runs.
     */
    private var translationR: ObjectAnimator? = null
    private var translationL: ObjectAnimator? = null
    private var scaleAnimator: ObjectAnimator? = null

    /**
     * Builds a loop of three 1000 ms animations on the dot. After a one-second delay, translationL
     * moves the dot from its place to (-240, -20) while it grows from 0 to full size. The scale
     * pulse then shrinks it to half and back twice, since repeatCount 1 plays it two times.
     * translationR returns it to (0, 0) while it shrinks to nothing, and its end starts
     * translationL again. One cycle takes about 4 seconds.
     */
    private fun initDotAnimator(connecting_dot: ImageView) {
        val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
            connecting_dot, PropertyValuesHolder.ofFloat("scaleX", 1f, 0.5f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 0.5f, 1f)
        )
        scaleAnimator.duration = 1000
        scaleAnimator.repeatCount = 1
        scaleAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                translationR?.start()
            }
        })
        this.scaleAnimator = scaleAnimator

        val translationRAnimator = ObjectAnimator.ofPropertyValuesHolder(
            connecting_dot,
            PropertyValuesHolder.ofFloat("translationX", -240f, 0f),
            PropertyValuesHolder.ofFloat("translationY", -20f, 0f),
            PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 0f),
        )
        translationRAnimator.duration = 1000
        translationRAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                translationL?.start()
            }
        })
        translationR = translationRAnimator

        val translationLAnimator = ObjectAnimator.ofPropertyValuesHolder(
            connecting_dot,
            PropertyValuesHolder.ofFloat("translationX", 0f, -240f),
            PropertyValuesHolder.ofFloat("translationY", 0f, -20f),
            PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),
        )
        translationLAnimator.duration = 1000
        // The start is posted for later, so the end listener added just below is attached before
        // the animator first runs.
        connecting_dot.postDelayed({ translationLAnimator.start() }, 1000)
        translationL = translationLAnimator
        translationLAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // This captures the local scaleAnimator, which is the same object stored in the
                // field above.
                scaleAnimator.start()
            }
        })
    }

    /**
     * Cancels whichever dot animators were created and skips fields that are still null. The
     * duration timer stops by itself, because its next run sees isDestroyed and posts nothing
     * further.
     */
    override fun onDestroy() {
        super.onDestroy()
        translationR?.cancel()
        translationL?.cancel()
        scaleAnimator?.cancel()
    }

    /**
     * The extra keys are private, so only code in this class can build the intent with them.
     */
    companion object {
        private const val KEY_REPORT_TYPE = "key_report_type"
        const val TYPE_CONNECT_SUCCESS = 0
        const val TYPE_DISCONNECT = 1
        private const val KEY_IP = "connect_ip"
        private const val KEY_REGION_NAME = "connect_region_name"
        private const val KEY_COUNTRY = "connect_region_country"
        private const val KEY_SERVER_NAME = "connect_server_name"
        private const val KEY_DOWNLOADED = "downloaded"
        private const val KEY_UPLOADED = "uploaded"
        /**
         * Null strings become empty strings, so every text extra read in initView is non-null. An
         * empty IP then takes the IP-and-region branch there. Traffic totals are read once here,
         * with index 0 used as downloaded and index 1 as uploaded.
         */
        fun launch(
            context: Context,
            type: Int,
            regionName: String?,
            serverName: String?,
            country: String?,
            ip: String?
        ) {
            val intent = Intent(context, ConnReportActivity::class.java)
            intent.putExtra(KEY_REPORT_TYPE, type)
            intent.putExtra(KEY_REGION_NAME, regionName ?: "")
            intent.putExtra(KEY_SERVER_NAME, serverName ?: "")
            intent.putExtra(KEY_IP, ip ?: "")
            intent.putExtra(KEY_COUNTRY, country ?: "")
            val totalBytes =
                InternetSpeedUtils.getInstance().getTotalBytes(context)
            intent.putExtra(KEY_DOWNLOADED, totalBytes[0])
            intent.putExtra(KEY_UPLOADED, totalBytes[1])
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_conn_report
}
