/*
 * Shows where the device's public IP appears to be located and lets the user open that spot in a
 * maps app. Startup configures the WebView, fetches the location and loads a native ad. The
 * location comes from a fallback chain: ipinfo.io, then ip-api, then a last service, and each step
 * runs only when the one before it reports an error. Every successful answer replaces the
 * binding's location bean, sets the country flag and loads a map page for the coordinates into the
 * WebView. A touch on that WebView hands the displayed coordinates to a maps app.
 */
package com.ixvoro.free.vpn.proxy.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModel
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.ad.AdHelper
import com.ixvoro.free.vpn.proxy.ad.AdKey
import com.ixvoro.free.vpn.proxy.ad.AdLoadListener
import com.ixvoro.free.vpn.proxy.base.BaseActivity
import com.ixvoro.free.vpn.proxy.base.hideAdPlaceHolderView
import com.ixvoro.free.vpn.proxy.base.startPlaceHolderView
import com.ixvoro.free.vpn.proxy.configs.GeoBean
import com.ixvoro.free.vpn.proxy.configs.LocationInfoBean
import com.ixvoro.free.vpn.proxy.configs.LocationInfoIpApiBean
import com.ixvoro.free.vpn.proxy.configs.LocationInfoIpinfoBean
import com.ixvoro.free.vpn.proxy.configs.LocationInfoOstrichNetBean
import com.ixvoro.free.vpn.proxy.databinding.ActivityIpInfoBinding
import com.ixvoro.free.vpn.proxy.databinding.AdLayoutAdmobSmallBinding
import com.ixvoro.free.vpn.proxy.http.HttpUtil
import com.ixvoro.free.vpn.proxy.http.RxTransformerUtil
import com.ixvoro.free.vpn.proxy.util.CommonUtil
import com.ixvoro.free.vpn.proxy.util.NetworkUtil
import com.ixvoro.free.vpn.proxy.util.logE
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Implements the touch listener so this activity, rather than the web page, decides what a touch
 * on the map does.
 */
class IpInfoActivity : BaseActivity<ViewModel, ActivityIpInfoBinding>(), View.OnTouchListener {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, IpInfoActivity::class.java))
        }
    }

    private lateinit var bindingAdLayout: AdLayoutAdmobSmallBinding

    override fun getLayoutId(): Int = R.layout.activity_ip_info

    /**
     * The WebView must be configured before the location load starts, because every response
     * handler loads a map URL into it. The ad load does not depend on either step.
     */
    override fun initView() {
        bindingAdLayout = AdLayoutAdmobSmallBinding.inflate(layoutInflater)
        setSupportActionBar(mDataBinding.toolbar)
        mDataBinding.toolbar.setNavigationOnClickListener { finish() }
        initWebView()
        loadLocationInfo()
        loadAD()
    }

    private fun loadAD() {
        val placeholderView = findViewById<View>(R.id.placeholder_view)!!
        // When the location ad slot is disabled, the placeholder is hidden at once and no load is started.
        if (!AdHelper.adIdsEnabled(AdKey.PAGE_LOCATION_INFO)) {
            placeholderView.hideAdPlaceHolderView(0)
            return
        }
        placeholderView.startPlaceHolderView()
        AdHelper.loadNativeAd(this@IpInfoActivity, AdKey.PAGE_LOCATION_INFO, object : AdLoadListener {
            override fun onLoaded(ad: NativeAd) {
                // The ad can arrive after the user has closed the screen, and this check stops it
                // from being bound into a finishing activity.
                if (isFinishing) return
                placeholderView.hideAdPlaceHolderView(0)
                val nativeAdLayout = mDataBinding.nativeAdLayout
                AdHelper.showNativeAd(nativeAdLayout, AdKey.PAGE_LOCATION_INFO)
            }

            override fun onFailed() {
                placeholderView.hideAdPlaceHolderView(2000)
            }
        })
    }

    private fun initWebView() {
        mDataBinding.webView.apply {
            // A plain WebViewClient makes links and redirects load inside this WebView instead of
            // being handed to a browser.
            settings.javaScriptEnabled = true
            settings.defaultTextEncodingName = "UTF-8"
            isScrollbarFadingEnabled = true
            webChromeClient = WebChromeClient()
            webViewClient = WebViewClient()
        }
        mDataBinding.webView.setOnTouchListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is emptied and destroyed once the screen goes away, so it does not keep
        // running after the activity is gone.
        mDataBinding.webView.apply {
            removeAllViews()
            destroy()
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Only ACTION_DOWN on the WebView is handled. Returning true consumes the touch, so while
        // a maps app can be launched, the page never receives taps.
        if (v?.id == R.id.webView && event != null && event.action == MotionEvent.ACTION_DOWN) {
            return try {
                // 打开地图导航
                val uri = Uri.parse("geo:${mDataBinding.tvLat.text},${mDataBinding.tvLng.text}")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // Pinning the package limits the intent to the Google Maps app. If that app is
                // missing, startActivity throws, the catch returns false, and the touch falls
                // through to the WebView.
                intent.setPackage("com.google.android.apps.maps")
                startActivity(intent)
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
        return false
    }

    private fun loadLocationInfo() {
        // Both checks must pass. Otherwise nothing is bound and no map is loaded, so the screen
        // stays as the layout left it.
        if (!NetworkUtil.isNetworkAvailable(this) || !NetworkUtil.isNetworkConnect(this)) {
            logE(TAG, "Network is unavailable")
            return
        }
        // This placeholder shows the loading text with zeroed coordinates and an empty GeoBean
        // until one of the services answers.
        val locationInfoBean = LocationInfoBean(
            getString(R.string.ip_info_loading),
            FloatArray(2),
            GeoBean("")
        )
        mDataBinding.locationBean = locationInfoBean
        loadLocationInfoIpinfo()
    }

    // On failure, falls back to ip-api and then to the own location service
    private fun loadLocationInfoIpinfo() {
        val apiService = HttpUtil.getInterface("https://ipinfo.io/")
        apiService?.getLocationInfoIpinfo()
            ?.compose(RxTransformerUtil.observableIO2Main())
            ?.subscribe({
                var lat = 0.0f
                var lng = 0.0f
                val ip: String
                val geoBean: GeoBean
                val location = it?.llString
                // If there is no usable location, a map centred on 0,0 is loaded and the loading
                // placeholder bean stays in place.
                if (it == null || location == null || location.isEmpty()) {
                    val url: String = getString(R.string.google_map_url).format(lat, lng)
                    mDataBinding.webView.loadUrl(url)
                } else {
                    // For example, "37.41,-122.08" splits into lat 37.41 and lng -122.08. Text
                    // without a comma yields a single part, so both values stay 0.
                    val llAry = location.split(",")
                    lat = if (llAry.size >= 2) llAry[0].toFloat() else 0f
                    lng = if (llAry.size >= 2) llAry[1].toFloat() else 0f
                    ip = it.ip ?: ""
                    val ll = floatArrayOf(lat, lng)
                    geoBean = GeoBean(
                        it.city ?: "",
                        it.countryCode ?: "",
                        it.region ?: "",
                        it.postal ?: ""
                    )
                    val locationInfoBean = LocationInfoBean(
                        ip, ll, geoBean
                    )
                    mDataBinding.locationBean = locationInfoBean
                    mDataBinding.ivCountryFlag.setImageDrawable(CommonUtil.getDrawable(this, it.countryCode))
                    // The map URL template is filled with latitude first, then longitude.
                    mDataBinding.webView.loadUrl(getString(R.string.google_map_url).format(lat, lng))
                }
            }, {
                it.printStackTrace()
                loadLocationInfoIpApi()
            })
    }

    private fun loadLocationInfoIpApi() {
        val apiService = HttpUtil.getInterface("http://ip-api.com")
        apiService?.getLocationInfoIpApi()
            ?.compose(RxTransformerUtil.observableIO2Main())
            ?.subscribe({
                // A null body is handled the same way as on ipinfo: a map at 0,0 is shown and the
                // placeholder bean is kept.
                if (it == null) {
                    val url: String = getString(R.string.google_map_url).format(0f, 0f)
                    mDataBinding.webView.loadUrl(url)
                } else {
                    val locationInfoBean = LocationInfoBean(
                        it.ip ?: "",
                        floatArrayOf(it.lat, it.lon),
                        GeoBean(
                            it.city ?: "",
                            it.countryCode ?: "",
                            it.region ?: "",
                            it.postal ?: ""
                        )
                    )
                    mDataBinding.locationBean = locationInfoBean
                    mDataBinding.ivCountryFlag.setImageDrawable(CommonUtil.getDrawable(this, it.countryCode ?: ""))
                    mDataBinding.webView.loadUrl(getString(R.string.google_map_url).format(it.lat, it.lon))
                }
            }, {
                it.printStackTrace()
                // An error from ip-api moves the chain on to the last service.
                loadLocationInfoOstrichnet()
            })
    }


    /**
     * An empty url selects the built-in default host, and any non-empty url is used as the base
     * instead.
     */
    private fun loadLocationInfoOstrichnet(url: String = "") {
        val domainUrl = if (url.isEmpty()) {
            "https://i.vpnapp.example/"
        } else {
            url
        }
        val apiService = HttpUtil.getInterface(domainUrl)
        apiService?.getLocationInfo()
            ?.compose(RxTransformerUtil.observableIO2Main())
            ?.subscribe({
                if (it == null) {
                    val url: String = getString(R.string.google_map_url).format(0f, 0f)
                    mDataBinding.webView.loadUrl(url)
                } else {
                    // Here the fourth GeoBean field receives the timezone, where the other two
                    // services supply a postal code.
                    val locationInfoBean = LocationInfoBean(
                        it.ip ?: "",
                        it.geo.ll,
                        GeoBean(
                            it.geo.city,
                            it.geo.country,
                            it.geo.region,
                            it.geo.timezone
                        )
                    )
                    mDataBinding.locationBean = locationInfoBean
                    mDataBinding.ivCountryFlag.setImageDrawable(CommonUtil.getDrawable(this, it.geo.country))
                    // This assumes the geo ll array has at least two entries, read as latitude
                    // then longitude.
                    mDataBinding.webView.loadUrl(getString(R.string.google_map_url).format(it.geo.ll[0], it.geo.ll[1]))
                }
            }, {
                it.printStackTrace()
                // As the end of the chain, this shows the failed text in the IP slot and in the
                // GeoBean's first field, with zeroed coordinates. No map is loaded.
                val locationInfoBean = LocationInfoBean(
                    getString(R.string.ip_info_failed),
                    floatArrayOf(0f, 0f),
                    GeoBean(getString(R.string.ip_info_failed))
                )
                mDataBinding.locationBean = locationInfoBean
            })
    }
}
