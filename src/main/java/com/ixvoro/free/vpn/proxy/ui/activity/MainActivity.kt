/*
 * Runs the main screen: it starts and stops the VPN connection, shows the current region and
 * protocol, and manages three kinds of ads. In initView it binds the connection service, registers
 * for server config results, and observes the view model's VPN state and ad-state LiveData. It
 * starts the main native ad only from the application's ad initialization callback. Server config
 * results pass through getServerConfigResult into resetCurrentRegion, which stores the chosen
 * region and server on the view model; the report screen later reads them from there. Full-screen
 * ads load under daily click and show limits kept in SPUtil, are shown through checkAndShowFullAd,
 * and reload after each dismissal or when the app goes to background. onDestroy undoes the
 * registration and service binding made in initView.
 */
package com.ixvoro.free.vpn.proxy.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.VpnApplication
import com.ixvoro.free.vpn.proxy.ad.AdHelper
import com.ixvoro.free.vpn.proxy.ad.AdInteractionListener
import com.ixvoro.free.vpn.proxy.ad.AdKey
import com.ixvoro.free.vpn.proxy.ad.AdLoadListener
import com.ixvoro.free.vpn.proxy.admob.AdShowState
import com.ixvoro.free.vpn.proxy.base.BaseActivity
import com.ixvoro.free.vpn.proxy.base.hideAdPlaceHolderView
import com.ixvoro.free.vpn.proxy.base.startPlaceHolderView
import com.ixvoro.free.vpn.proxy.base.NotificationService
import com.ixvoro.free.vpn.proxy.configs.CloudRepository
import com.ixvoro.free.vpn.proxy.configs.GetConfigListener
import com.ixvoro.free.vpn.proxy.connect.ConnectEvent
import com.ixvoro.free.vpn.proxy.connect.ConnectManager
import com.ixvoro.free.vpn.proxy.connect.ConnectStatus
import com.ixvoro.free.vpn.proxy.connect.ServersRepository
import com.ixvoro.free.vpn.proxy.connect.bean.RegionBean
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean
import com.ixvoro.free.vpn.proxy.connect.bean.ServerDataBean
import com.ixvoro.free.vpn.proxy.databinding.ActivityMainBinding
import com.ixvoro.free.vpn.proxy.databinding.LayoutSwitchModeBinding
import com.ixvoro.free.vpn.proxy.ui.dialog.ProtocolDialog
import com.ixvoro.free.vpn.proxy.ui.dialog.UpdateDialog
import com.ixvoro.free.vpn.proxy.ui.model.FullAdViewModel
import com.ixvoro.free.vpn.proxy.ui.model.MainViewModel
import com.ixvoro.free.vpn.proxy.ui.model.factory.injector
import com.ixvoro.free.vpn.proxy.util.CommonUtil
import com.ixvoro.free.vpn.proxy.util.InternetSpeedUtils
import com.ixvoro.free.vpn.proxy.util.logD
import com.ixvoro.free.vpn.proxy.util.SPUtil
import com.google.android.gms.ads.nativead.NativeAd
import java.text.SimpleDateFormat
import java.util.Date

class MainActivity : BaseActivity<MainViewModel, ActivityMainBinding>(), View.OnClickListener {

    /**
     * Assigned at the start of initView; initProtocolName and the protocol click listener read it,
     * so neither may run before initView.
     */
    private lateinit var bindingModeLayout: LayoutSwitchModeBinding
    /**
     * Guards loadMainAd against a second concurrent request; set just before the request and
     * cleared in both load callbacks.
     */
    var loadingMainAd: Boolean = false

    /**
     * True from the moment checkAndShowFullAd shows the full-screen ad until its DISMISSED state
     * arrives; onEnterForeground returns early while it is set, so no second ad or splash starts
     * on top of it.
     */
    private var showingFullAd = false
    /**
     * Becomes true only after the main native ad has loaded and been shown; onEnterForeground
     * requests the main ad again whenever it is false.
     */
    var showingMainAd: Boolean = false


    /**
     * Full-screen ad model scoped to this activity and built for the any-full slot;
     * fullAdViewModel below exposes the same instance to outside callers.
     */
    private val fullAdModel: FullAdViewModel by viewModels { injector.provideSplashViewModelFactory(this, AdKey.PAGE_ANY_FULL) }

    val fullAdViewModel: FullAdViewModel
        get() = fullAdModel


    override fun initView() {
        bindingModeLayout = LayoutSwitchModeBinding.bind(findViewById(R.id.modeLayout) )
        mViewModel?.onCreate(this)
        // The non-null assertion throws if the view model is missing, unlike the safe call on the
        // line above.
        lifecycle.addObserver(mViewModel!!)
        bindingModeLayout.protocolsLayout.setOnClickListener(this)

        // Paired with unbindService in onDestroy.
        ConnectManager.bindService(this)

        // The listener is registered before the config request below, so the result of that
        // request reaches getServerConfigResult.
        ServersRepository.register(getServerConfigListener)
        mViewModel?.updateServerConfig(this, true)

        connectStateObserver()

         // Only the connect and disconnect ad states are handled; any other value is ignored.
         mViewModel?.adState?.observe(this) {
            if (it == MainViewModel.SHOW_CONNECT_AD) {
                // The connect ad is shown only when already loaded. onClosed hides the container
                // and opens the success report only if the VPN is still connected, so a disconnect
                // during the ad skips the report.
                if (AdHelper.isReady(AdKey.PAGE_CONNECTED_FULL)) {
                    val container = mDataBinding.fullAdContainer
                    AdHelper.showNativeAd(container, AdKey.PAGE_CONNECTED_FULL, object : AdInteractionListener {
                        override fun onShow() {}

                        override fun onClicked() {}

                        override fun onClosed() {
                            mDataBinding.fullAdContainer.visibility = View.GONE

                            if (ConnectStatus.isConnected())
                                jumpToConnectReportActivity(ConnReportActivity.TYPE_CONNECT_SUCCESS)
                        }
                    })
                }
            } else if (it == MainViewModel.SHOW_DISCONNECT_AD) {
                // For the disconnect ad, a missing ad still opens the report. For the connect ad,
                // nothing happens here when the ad is not ready. The full-screen ad the disconnect waited for comes first,
                // once, and the report opens on its dismissal.
                if (fullAdReady()) {
                    // Clearing the flag first means a repeated disconnect ad state finds
                    // fullAdReady false and falls through to the native ad or the direct report.
                    showFullAdOnce = false
                    // The block ignores its Boolean and runs once the DISMISSED state arrives;
                    // loadIfNotReady keeps its default of true.
                    checkAndShowFullAd { jumpToConnectReportActivity(ConnReportActivity.TYPE_DISCONNECT) }
                } else if (AdHelper.isReady(AdKey.PAGE_DISCONNECTED_FULL)) {
                    val container = mDataBinding.fullAdContainer
                    AdHelper.showNativeAd(container, AdKey.PAGE_DISCONNECTED_FULL, object : AdInteractionListener {
                        override fun onShow() {}

                        override fun onClicked() {}

                        override fun onClosed() {
                            mDataBinding.fullAdContainer.visibility = View.GONE

                            // The report opens only if the VPN is still disconnected when the
                            // native ad closes.
                            if (ConnectStatus.isDisconnected())
                                jumpToConnectReportActivity(ConnReportActivity.TYPE_DISCONNECT)
                        }
                    })
                } else {
                    jumpToConnectReportActivity(ConnReportActivity.TYPE_DISCONNECT)
                }
            }
        }

        (application as VpnApplication).initAdmobWithCheckUMP( this,true){
            // The main native ad is requested only from inside the application's ad initialization
            // callback.
            loadMainAd()
        }



        initUpdateDialog()


        (application as VpnApplication).isBackground().observe(this){
               // isBackground emits nullable Booleans. False means the app came to foreground,
               // true means it went to background, where a full-screen ad is preloaded if none is
               // ready. Null is ignored.
               if (it == false) {
                   //返回前台
                   logD("VPNKT_ADMOB", "observed  onEnterForeground" )
                   onEnterForeground()
               } else if (it == true) {
                   //进入后台
                   if (!fullAdModel.isAdReady()) {
                       loadFullAd();
                   }
               }
        }
    }

    private fun initUpdateDialog() {
        // An update dialog is created and shown on every initView unless the activity is already
        // finishing.
        if (!isFinishing) {
            var updateDialog = UpdateDialog(this)
            updateDialog.show()
        }

    }


    /**
     * Kept in a field so that one instance is passed to both register and unregister; config
     * failures are ignored.
     */
    private val getServerConfigListener = object : GetConfigListener {
        override fun onSuccess(data: ServerDataBean?) {
            getServerConfigResult(data)
        }

        override fun onFailed(errorMsg: String?) {
        }
    }


     /**
      * Region and server come from the view model. Each value may be null if no server config has
      * been applied yet, and is then passed on as null.
      */
     fun jumpToConnectReportActivity(reportBtnType: Int) {
        val regionName: String? = mViewModel?.currentRegion?.region_name
        val description: String? = mViewModel?.currentServer?.description
        val country: String? = mViewModel?.currentRegion?.country
        val ip: String? = mViewModel?.currentServer?.ip
        ConnReportActivity.launch(
            this@MainActivity,
            reportBtnType,
            regionName,
            description,
            country,
            ip
        )
    }

    private fun loadMainAd() {
        if (loadingMainAd) return

        val adPlaceHolderView = findViewById<View>(R.id.placeholder_view)
        //检查广告是否打开
        if (!AdHelper.adIdsEnabled(AdKey.PAGE_MAIN)) {
            // With the main slot disabled, the placeholder is hidden with no delay and nothing is
            // loaded.
            showingMainAd = false
            adPlaceHolderView.hideAdPlaceHolderView(0L)
            return
        }
        loadingMainAd = true
        logD("VPNKT_ADMOB", "loadMainAd ..")
        adPlaceHolderView.startPlaceHolderView()
        AdHelper.loadNativeAd(this, AdKey.PAGE_MAIN, object : AdLoadListener {
            override fun onLoaded(ad: NativeAd) {
                adPlaceHolderView.hideAdPlaceHolderView(0L)
                showingMainAd = true
                loadingMainAd = false
                val layout = mDataBinding.nativeAdLayout
                AdHelper.showNativeAd(layout, AdKey.PAGE_MAIN)
            }

            override fun onFailed() {
                showingMainAd = false
                loadingMainAd = false
                // On failure the placeholder is hidden with the helper's default delay, unlike the
                // 0L used elsewhere.
                adPlaceHolderView.hideAdPlaceHolderView()
            }
        })
    }


    private fun connectStateObserver() {
        // The connect button is updated from every event before the state-specific branch runs.
        mViewModel?.mVpnState?.observe(this) {
            logD("VPNKT_ADMOB" + TAG, "connectStateObserver $it")
            mDataBinding.connectButton.setStatus(it.state)
            when (it.state) {
                ConnectStatus.STATE_GETTING_SERVER -> {//更新中
                    toast(getString(R.string.getting_server))
                }

                ConnectStatus.STATE_CONNECTING -> {
                    // While connecting, the header is refreshed from the view model's current
                    // region.
                    changeCurrentRegionItem(mViewModel?.currentRegion)
                }

                ConnectStatus.STATE_CONNECTED -> {
                    //启动服务
                    InternetSpeedUtils.getInstance().initOriginalBytes()
                    // The notification service is told the tunnel is connected; the traffic
                    // baseline is reset first, so speed is measured from this point.
                    NotificationService.startService(this, "connected")

                    // With the any-full slot enabled, the report opens after the full-screen ad is
                    // dismissed, or at once if none is ready. Otherwise it opens here only when the
                    // native container is hidden. While that container is visible, onClosed opens the
                    // report instead.
                    if (AdHelper.adIdsEnabled(AdKey.PAGE_ANY_FULL)) {
                        checkAndShowFullAd {
                            jumpToConnectReportActivity(ConnReportActivity.TYPE_CONNECT_SUCCESS)
                        }
                    } else if (mDataBinding.fullAdContainer.visibility != View.VISIBLE) {
                        jumpToConnectReportActivity(ConnReportActivity.TYPE_CONNECT_SUCCESS)
                    }
                }

                ConnectStatus.STATE_DISCONNECT -> {
                    NotificationService.startService(this, "disconnected")
                }

                ConnectStatus.STATE_CONNECT_ERROR -> {
                    connectFailed(it)
                }
            }
        }
    }

    private fun connectFailed(connectEvent: ConnectEvent) {
        // A network error only shows a toast. Server and status errors always open the failure
        // screen. This method is called only from the connect-error branch, so the else branch
        // also opens it.
        when (connectEvent.errorCode) {
            MainViewModel.NETWORK_ERROR -> {//无网
                toast(getString(R.string.no_available_network))
            }

            MainViewModel.SERVER_ERROR, MainViewModel.CONNECT_STATUS_ERROR -> {//连接失败
                ConnectFailedActivity.launch(this)
            }

            else -> {//连接失败
                if (connectEvent.state == ConnectStatus.STATE_CONNECT_ERROR) {
                    ConnectFailedActivity.launch(this)
                }
            }
        }
    }

    private fun getServerConfigResult(serverDataBean: ServerDataBean?) {
        // Without any normal region data, the method returns early and leaves status, region and
        // header unchanged.
        if (serverDataBean == null || serverDataBean.normalRegionData.isNullOrEmpty()) {
            return
        }
        // Setting ConnectStatus before posting means observers that read it see the disconnected
        // state. Posting the event runs the disconnected branch of the state observer, which starts the notification service
        // with "disconnected".
        if (!ConnectStatus.isReady()) {
            ConnectStatus.setStatus(ConnectStatus.STATE_DISCONNECT)
            mViewModel?.mVpnState?.setValue(ConnectEvent(ConnectStatus.STATE_DISCONNECT))
        }
        // The region chosen and stored on the view model is then drawn in the header.
        resetCurrentRegion(serverDataBean) {
            changeCurrentRegionItem(it)
        }
    }

    override fun onResume() {
        super.onResume()
        //更新按钮状态
        mDataBinding.connectButton.setStatus(ConnectStatus.getStatus())
        // The label is refreshed on every resume, because the protocol setting may have changed on
        // another screen or in the protocol dialog.
        initProtocolName()
        // Each resume also requests the connected and disconnected native ads.
        loadAd()
    }

    private fun loadAd() {
        // The connected and disconnected native ads are preloaded only when the any-full slot is
        // disabled.
        if (AdHelper.adIdsEnabled(AdKey.PAGE_ANY_FULL)) return
        AdHelper.loadNativeAd(this, AdKey.PAGE_CONNECTED_FULL)
        AdHelper.loadNativeAd(this, AdKey.PAGE_DISCONNECTED_FULL)
    }




    /*
         根据配置去加载全屏广告
        */
    fun loadFullAd() {
        // Nothing is loaded while the any-full slot is disabled.
        if (!AdHelper.adIdsEnabled(AdKey.PAGE_ANY_FULL)) return

        val context = applicationContext
        // The stored click and show counts are compared with the configured limits below.
        var clickCount: Int =
            SPUtil.getInstance(context).adActiveClickCount //当前次数就是点击次数

        var activeShowCount = SPUtil.getInstance(context).adActiveShowCount //当前次数就是显示次数

        val configClickCount =
            SPUtil.getInstance(context).adConfigClickCount //配置的点击次数允许是否点击


        val configShowCount = SPUtil.getInstance(context).adConfigShowCount //配置的显示次数

        logD("AdHelper", AdKey.pageName(AdKey.PAGE_ANY_FULL)
                    + " 云控广告点击次数: " + configClickCount + " --实际广告点击次数: " + clickCount
                    + " -- 云控广告展示次数: " + configShowCount + " -- 实际广告展示次数: " + activeShowCount
        )

        // A negative configured limit skips the date check and the counter reset, and the ad is
        // loaded without any limit.
        if ((configClickCount < 0 || configShowCount < 0)) {
            //订阅一次广告结果，刷新页面根据广告
            logD("VPNKT_ADMOB", "MainActivity to loadFullAd..")
            fullAdModel.loadFullScreenAd().observe(this, Observer { adShowState: AdShowState? ->
                //更新加载时间
                if (adShowState == AdShowState.LOADED) {
                    // Only a LOADED state updates the stored load time, and the date comparison
                    // below reads that time.
                    SPUtil.getInstance(context).lastNativeAdLoadTime = System.currentTimeMillis()
                }
            })
            return
        }

        // Both dates use the same pattern, so the comparison is between day strings only. A load
        // earlier on the same day keeps the counters, while one on any earlier day resets them.
        val lastLoadAdTime = SPUtil.getInstance(context).lastNativeAdLoadTime
        val loadTime = Date(lastLoadAdTime)
        val fmt = SimpleDateFormat("yyy-MM-dd")
        val loadDateStr = fmt.format(loadTime)
        val currentDateStr = fmt.format(Date())
        logD("AdHelper", "是否是当天: " + (loadDateStr == currentDateStr))


        // Example: limits of 3 clicks and 5 shows, with 1 click and 5 shows stored from today.
        // Nothing is reset and 5 < 5 fails, so no load happens. If the stored load time is from
        // the day before, both counters reset to 0 and the load goes ahead.
        if (!(loadDateStr == currentDateStr) || configClickCount < 0 || configShowCount < 0) {
            //清理广告点击和显示次数
            SPUtil.getInstance(context).adActiveClickCount = 0
            SPUtil.getInstance(context).adActiveShowCount = 0
            clickCount = 0
            activeShowCount = 0
        }

        // Both counts must be under their limits; reaching either limit stops loading for the rest
        // of that day.
        if (clickCount < configClickCount && activeShowCount < configShowCount) {
            //订阅一次广告结果，刷新页面根据广告
            logD("VPNKT_ADMOB", "MainActivity to loadFullAd..")
            fullAdModel.loadFullScreenAd().observe(this, Observer { adShowState: AdShowState? ->
                //更新加载时间
                if (adShowState == AdShowState.LOADED) {
                    SPUtil.getInstance(context).lastNativeAdLoadTime = System.currentTimeMillis()
                }
            })
        } else {
            logD("VPNKT_ADMOB" + TAG, "loadCondition failed")
        }
    }


    /**
     * Calls block(true) after the shown ad is dismissed, or block(false) at once when no ad is
     * ready. In that case it first starts a load unless loadIfNotReady is false.
     */
    fun checkAndShowFullAd(
        loadIfNotReady: Boolean = true,
        block: (Boolean) -> Unit,
    ) {
        if (fullAdModel.isAdReady()) {
            showingFullAd = true

            logD("VPNKT_ADMOB", "MainActivity showFullScreenAd")
            val result =
                fullAdModel.showFullScreenAdWithState(this, R.id.ad_container)
            result.observe(this) {
                if (it == AdShowState.DISMISSED) {
                    showingFullAd = false
                    block(true)
                    loadFullAd() //预加载下一次
                    // After dismissal this activity's observers are removed from the result, so
                    // block runs once per shown ad.
                    result.removeObservers(this)
                } else {
                    //可以在这里日志显示
                    logD("VPNKT_ADMOB", "checkAndShowFullAd $it")
                }
            }
        } else {
            if (loadIfNotReady) {
                loadFullAd()
            }

            // Runs synchronously, so callers such as the connected branch open the report
            // immediately when no ad is ready.
            block(false)
        }
    }


    /** Set when a disconnect asks for the full-screen ad, cleared when its wait runs out. */
    private var showFullAdOnce = false

    /** Marks the full-screen ad as wanted once and preloads it, unless it is ready already. */
    fun safeLoadAnyFullAd() {
        // A finishing or destroyed activity leaves the flag unchanged and starts no load.
        if (isFinishing || isDestroyed) return
        showFullAdOnce = true
        if (!fullAdModel.isAdReady()) loadFullAd()
    }

    /** True while the full-screen ad is wanted once and loaded. */
    fun fullAdReady(): Boolean = showFullAdOnce && fullAdModel.isAdReady()

    /**
     * Public setter for the flag that fullAdReady reads; the disconnect-ad branch also clears it
     * directly.
     */
    fun setShowFullAdOnceFlag(flag: Boolean) {
        showFullAdOnce = flag
    }

    /**
     * The main ad reloads first if it is not showing. A full-screen ad already on screen then
     * stops the rest, including the config refresh at the end.
     */
    private fun onEnterForeground() {
        if (!showingMainAd) {
            loadMainAd()
        }

        if (showingFullAd) return
        // When SplashActivity reports that its last showing is older than the limit passed as 2, a
        // ready full-screen ad is shown. Otherwise a hot-start splash opens. Under that limit,
        // only a preload is tried.
        if (SplashActivity.isLastShowSplashLongThan(2)) {
            if (fullAdModel.isAdReady()) {
                checkAndShowFullAd { }
            } else {
                val splash = Intent(this, SplashActivity::class.java)
                splash.putExtra(SplashActivity.EXTRA_HOTSTART, true)
                startActivity(splash)
                loadFullAd() //已经显示开屏了。预加载一个，下次显示
            }
        } else {
            //try load ad
            loadFullAd()
        }


        //try loadconfig
        CloudRepository.getConfig(this)
        // After the cloud config request, the server config is refreshed with false, unlike the
        // true passed in initView.
        mViewModel?.updateServerConfig(this, false)
    }

    private fun initProtocolName() {
        // The auto setting wins over the stored protocol; protocol values other than 1 to 4 also
        // show the auto label.
        val auto = SPUtil.getInstance(this).isAuto
        val protocolName = if (auto) {
            getString(R.string.connect_proxy_auto)
        } else {
            when (SPUtil.getInstance(this).protocol) {
                1 -> getString(R.string.connect_proxy_ike_v2)
                2 -> getString(R.string.connect_proxy_vmess)
                3 -> getString(R.string.connect_proxy_open)
                4 -> getString(R.string.connect_proxy_ws_vmess)
                else -> getString(R.string.connect_proxy_auto)
            }
        }
        bindingModeLayout.tvModeName.text = protocolName
    }

    private fun changeCurrentRegionItem(region: RegionBean?) {
        // With no region, the default flag and the server-list label are shown.
        if (region == null) {
            mDataBinding.ivCurrentCountryFlag.setImageResource(R.drawable.default_flag)
            mDataBinding.currentServer.text = getString(R.string.main_label_server_list)
        } else {
            // Websocket regions show the mode icon instead of a country flag.
            if (region.isWebsocket) {
                mDataBinding.ivCurrentCountryFlag.setImageResource(R.drawable.icon_mode)
            } else {
                mDataBinding.ivCurrentCountryFlag.setImageDrawable(
                    CommonUtil.getDrawable(
                        this,
                        region.country
                    )
                )
            }
            mDataBinding.currentServer.text = region.region_name
        }
    }

    /**
     * The last region marked selected is used, or a random one. The server is picked the same way
     * inside it. A stored last region replaces it when its protocol matches the current one, and a
     * stored last server when it is still available with a matching protocol.
     */
    private fun resetCurrentRegion(serverData: ServerDataBean, block: (RegionBean?) -> Unit) {
        val lastConnectedRegion: RegionBean? = SPUtil.getInstance(this).currentRegion
        val lastConnectedServer: ServerBean? = SPUtil.getInstance(this).currentServer
        var selected = serverData.normalRegionData.findLast {
            it.isSelected
        }
        // random() never sees an empty list here, because getServerConfigResult returns early when
        // the region list is null or empty.
        val region = (selected ?: serverData.normalRegionData.random())

        val selectedServer: ServerBean? = region?.servers?.findLast {
            it.isSelected
        }
        // random() throws if the chosen region has no servers.
        val server: ServerBean? = selectedServer ?: region?.servers?.random()

        var targetRegion: RegionBean? = region

        if (lastConnectedRegion != null && lastConnectedRegion.protocolType == SPUtil.getInstance(
                this
            ).protocol
        ) {
            // Selection flags are cleared in place on the config data, so later searches for
            // isSelected on this data find nothing.
            serverData.normalRegionData.forEach { regionBean ->
                regionBean.isSelected = false
                regionBean.servers.forEach { serverBean ->
                    serverBean.isSelected = false
                }
            }
            targetRegion = lastConnectedRegion
        }
        var targetServer: ServerBean? = server

        if (lastConnectedServer != null) {
            var currentAvailable = isCurrentServerAvailable(
                serverData,
                lastConnectedServer,
                lastConnectedRegion
            )
            if (currentAvailable && lastConnectedServer.protocolType == SPUtil.getInstance(this).protocol) {
                targetServer = lastConnectedServer!!
            }
        }
        mViewModel?.currentRegion = targetRegion
        mViewModel?.currentServer = targetServer


        block(mViewModel?.currentRegion)
    }

    /**
     * Returns true only when some region with the stored region's name holds a server with the
     * stored IP whose latency is between 1 and 999 inclusive. For example, 250 passes, while 0 or
     * 1000 fails.
     */
    private fun isCurrentServerAvailable(
        serverData: ServerDataBean,
        lastConnectedServer: ServerBean,
        lastConnectedRegion: RegionBean?
    ): Boolean {
        var flag = false
        loop@ for (item in serverData.normalRegionData) {
            for (server in item.servers) {
                if (server.ip == lastConnectedServer.ip) {
                    if (item.region_name == lastConnectedRegion?.region_name) {
                        val latency: Int = server.serverLatency.toInt()
                        if (latency in 1..999) {
                            flag = true
                            break@loop
                        }
                    }
                }
            }
        }
        return flag
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnMenu -> {
                startActivity(Intent(this, MenuActivity::class.java))
                overridePendingTransition(
                    R.anim.anim_from_right_in,
                    R.anim.anim_from_left_out
                )
            }
            R.id.btnLocation -> {
                IpInfoActivity.launch(this)
            }
            R.id.btnShare -> {
                // The share text is built by formatting the package name into the share_content
                // string.
                var content: String = String.format(getString(R.string.share_content), packageName)
                CommonUtil.share(
                    this,
                    content,
                    (getString(R.string.share_title))
                )
            }
            R.id.server_region_layout -> {
                ServerActivity.launch(this)
            }
            R.id.connect_button -> { // 连接点击
                mViewModel?.startConnect()
            }
            R.id.modeLayout -> {
                showSwitchProxyDialog()
            }
        }
    }

    private fun showSwitchProxyDialog() {
        if (isFinishing) return
        val dialog = ProtocolDialog(this)
        dialog.setOnClickListener(object : ProtocolDialog.OnClickListener {
            override fun onClick(type: Int) {
                initProtocolName()
                // After a protocol change the label and server config are refreshed. An active or
                // pending connection is then dropped, and the traffic total and start time are
                // reset to zero.
                mViewModel?.updateServerConfig(this@MainActivity, false)

                /*
                  切换协议后主动断开
                 */
                if (ConnectStatus.isConnected() || ConnectStatus.isConnecting()) {
                    ConnectManager.disconnect()
                    //重置初始流量显示
                    InternetSpeedUtils.getInstance().totalBytes = 0f
                    //重置连接时间
                    SPUtil.getInstance(this@MainActivity).startConnectTime = 0L
                }
            }
        })
        dialog.show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a result that is not OK, is ignored.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {// VPN 授权允许了
            mViewModel?.startConnect()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the listener registration and service binding made in initView.
        ServersRepository.unregister(getServerConfigListener)
        ConnectManager.unbindService(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun getModelClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }
}
