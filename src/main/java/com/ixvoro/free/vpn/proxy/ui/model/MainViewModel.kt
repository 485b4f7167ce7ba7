/*
 * Drives the main screen's connect button and connection state. startConnect reads ConnectStatus
 * and either starts a connection through doConnect, cancels one, or asks before disconnecting.
 * doConnect checks the network, a cloud policy hour block, and the server and protocol before
 * handing off to ConnectManager. Connection events come back over EventBus into
 * onEventVpnStateChanged, which mirrors them into ConnectStatus and mVpnState and raises adState
 * to ask the activity for ads. onCreate must supply the activity before any connect, dialog or
 * timer path runs, and the lifecycle hooks register and unregister the EventBus subscriber.
 */
package com.ixvoro.free.vpn.proxy.ui.model

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.base.Report
import com.ixvoro.free.vpn.proxy.base.application
import com.ixvoro.free.vpn.proxy.base.mainHandler
import com.ixvoro.free.vpn.proxy.configs.CloudRepository
import com.ixvoro.free.vpn.proxy.connect.ConnectEvent
import com.ixvoro.free.vpn.proxy.connect.ConnectManager
import com.ixvoro.free.vpn.proxy.connect.ConnectStatus
import com.ixvoro.free.vpn.proxy.connect.OnItemClickEvent
import com.ixvoro.free.vpn.proxy.connect.ServersRepository
import com.ixvoro.free.vpn.proxy.connect.bean.RegionBean
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity
import com.ixvoro.free.vpn.proxy.util.CommonUtil
import com.ixvoro.free.vpn.proxy.util.InternetSpeedUtils
import com.ixvoro.free.vpn.proxy.util.NetworkUtil
import com.ixvoro.free.vpn.proxy.util.SPUtil
import com.ixvoro.free.vpn.proxy.util.logD
import java.util.Calendar
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainViewModel : ViewModel(), LifecycleObserver {

    /**
     * Holds the last ConnectEvent for the screen to observe. It is set both by local error checks
     * in startConnect and doConnect and by events arriving over EventBus.
     */
    var mVpnState = MutableLiveData<ConnectEvent>()
    private var mActivity: MainActivity? = null

    /**
     * Carries SHOW_CONNECT_AD or SHOW_DISCONNECT_AD so the observing activity knows which
     * full-screen ad to show.
     */
    val adState = MutableLiveData<Int>()

    fun onCreate(activity: MainActivity) {
        mActivity = activity
    }

    /**
     * The region and server the main screen shows and connects to, as ServersRepository keeps
     * them.
     */
    var currentRegion: RegionBean?
        get() = ServersRepository.currentRegion
        set(value) {
            ServersRepository.currentRegion = value
        }

    /**
     * The getter returns null when the repository's server has an empty ip, so an unset server
     * reads as no selection. The setter ignores null and leaves the previous server in place.
     */
    var currentServer: ServerBean?
        get() = ServersRepository.currentServer.takeIf { it.ip.isNotEmpty() }
        set(value) {
            value?.let { ServersRepository.currentServer = it }
        }

    /**
     * Loads the server list of the saved protocol: the cache while it is fresh, unless isForce.
     */
    fun updateServerConfig(context: Context, isForce: Boolean) {
        // The protocol comes from the saved preference, not from
        // ServersRepository.currentProtocol.
        ServersRepository.loadAndRefreshServerConfig(context, SPUtil.getInstance(context).protocol, isForce)
    }

    /**
     * 注册监听器
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun create() {
        EventBus.getDefault().register(this)
    }

    /**
     * 注销监听器
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Acts as a toggle keyed on the current status: it connects when disconnected, cancels while
     * connecting, and asks for confirmation when connected.
     */
    fun startConnect() {
        logD(TAG, "current status: ${ConnectStatus.getStatus()}")
        when (ConnectStatus.getStatus()) {
            ConnectStatus.STATE_GETTING_SERVER -> {
                // With server groups already loaded, the waiting state is dropped and a connection
                // starts. Without them, the getting-server state is re-emitted so the screen keeps
                // waiting.
                if (ServersRepository.data.groups.isNotEmpty()) {
                    // The disconnected status is set before doConnect, so a second press while it
                    // is still set goes straight back into doConnect.
                    ConnectStatus.setStatus(ConnectStatus.STATE_DISCONNECT)
                    doConnect()
                } else {
                    mVpnState.value = ConnectEvent(ConnectStatus.STATE_GETTING_SERVER)
                }
            }
            ConnectStatus.STATE_CONNECTING -> {
                cancelConnect()
            }
            ConnectStatus.STATE_CONNECTED -> {
                showDisconnectDialog()
            }
            ConnectStatus.STATE_DISCONNECT -> {
                doConnect()
            }

            else -> {
                // Any status not listed above, such as an error state, is treated like an
                // in-progress connection and disconnected.
                cancelConnect()
            }
        }
    }

    private fun doConnect() {
        // Both checks must pass. The error code lets the observer tell a network failure from a
        // server failure.
        if (!NetworkUtil.isNetworkAvailable(application) || !NetworkUtil.isNetworkConnect(application)) {
            mVpnState.value = ConnectEvent(ConnectStatus.STATE_CONNECT_ERROR).apply { errorCode = NETWORK_ERROR }
            return
        }

        // When blocked, this press ends here. The dialog's OK button only refetches cloud configs,
        // so the user has to press connect again.
        if (isCnAndNotAllowed()) {
            showCnNotAllowedDialog {
                CloudRepository.fetchCloudConfigs(mActivity!!, false);//再次拉取云配置
            }
            return
        }

        // The fastest server is chosen before the validity check, so the check applies to the
        // newly chosen server.
        if (ServersRepository.useFastest) {
            ServersRepository.selectFastestServer()
        }

        if (!ServersRepository.isCurrentServerValid()) {
            mVpnState.value = ConnectEvent(ConnectStatus.STATE_CONNECT_ERROR).apply { errorCode = SERVER_ERROR }
            return
        }

        val bean = ServersRepository.currentServer
        var protocol = ServersRepository.currentProtocol
        // If the server lacks the saved protocol, its own auto protocol is used and stored back. A
        // supported protocol of 0 is resolved from the cloud policy for this connection only, and
        // the repository keeps 0.
        if (!bean.supportProtocol(protocol)) {
            protocol = bean.autoProtocol()
            ServersRepository.currentProtocol = protocol
        } else if (protocol == 0) {
            protocol = CloudRepository.configs.policies.autoProtocol
        }

        // Resets the stored start time before each new connection attempt.
        SPUtil.getInstance(mActivity!!).startConnectTime = 0

        ConnectManager.connect(mActivity!!, bean, protocol)
    }

    private fun cancelConnect() {
        ConnectManager.disconnect()
    }

    private fun showDisconnectDialog() {
        // No dialog is shown without an activity or while it is finishing.
        if (mActivity == null || (mActivity != null && mActivity!!.isFinishing)) return

        val dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_layout_disconnect_confirm, null)
        val dialog = AlertDialog.Builder(mActivity!!, 0).create()
        dialog.setView(dialogView)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val cancelBtn = dialogView.findViewById<Button>(R.id.action_cancel_btn)
        val okBtn = dialogView.findViewById<Button>(R.id.action_ok_btn)

        cancelBtn.setOnClickListener { dialog.dismiss() }
        okBtn.setOnClickListener {
            dialog.dismiss()
            onConfirmedDisconnect()
        }

        // Starts loading the disconnect ad while the dialog is open, so the timer may find it
        // ready.
        mActivity?.safeLoadAnyFullAd();//提前加载断开广告(安全的)

        dialog.show()
    }

    /**
     * Only one countdown runs at a time, because startDisconnectingTimer cancels any earlier one
     * before it starts a new one.
     */
    var disconnectingTimer: CountDownTimer? = null
    private fun onConfirmedDisconnect() {
        //点击断开按钮并弹窗确认后，启动断开动画状态和计时
        EventBus.getDefault().post(ConnectEvent(6L))

        // The actual disconnect, speed reset and ad request wait until the countdown completes.
        startDisconnectingTimer {
            ConnectManager.disconnect()
            InternetSpeedUtils.getInstance().totalBytes = 0f//速度归零
            adState.value = SHOW_DISCONNECT_AD
        }
    }

    private fun startDisconnectingTimer(completion: () -> Unit) {
        disconnectingTimer?.cancel()

        // connWait is in seconds and defaults to 6, giving 6000 ms with a tick every 1000 ms.
        val seconds = CloudRepository.configs.adc?.connWait ?: 6
        val maxTime = seconds * 1000L//默认6秒(超时后弹出广告或主界面)
        val interval = 1000L//每1s执行一次
        val condition1 = 1000L//判定广告是否加载出来

        disconnectingTimer = object : CountDownTimer(maxTime, interval) {
            override fun onTick(p0: Long) {
                // Ticks with more than about maxTime minus one second left are ignored, so a ready
                // ad does not end the wait during its first second.
                if (p0 < (maxTime - condition1) && mActivity?.fullAdReady() == true) {//发现广告已准备时，即弹出
                    // Cancelling here stops onFinish, so completion runs once per countdown.
                    disconnectingTimer?.cancel()
                    completion()
                }
            }

            override fun onFinish() {//倒计时结束，就会走这里
                // On timeout, the activity's show-once ad flag is cleared before completion.
                mActivity?.setShowFullAdOnceFlag(false)//禁用“标记一次性”的全屏广告
                completion()
            }

        }.also {
            it.start()
        }
    }

    private fun isCnAndNotAllowed(): Boolean {
        val deny = CloudRepository.configs.policies.cnDeny

        // The policy must hold exactly two hours, a start and an end. For example, [1, 6] blocks
        // hours 1 through 5, because the end hour is excluded.
        if (deny == null || deny.size != 2) return false

        val countryInfo = CommonUtil.getSimCountryInfo(application)
        // The SIM country is compared with CN without regard to case. Devices from other countries
        // are never blocked.
        if (countryInfo.uppercase(Locale.ROOT) == "CN") {
            val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            return (currentHour >= deny[0]) && (currentHour < deny[1])
        }

        return false
    }

    private fun showCnNotAllowedDialog(block: () -> Unit) {
        // Uses the same guard as the disconnect dialog.
        if (mActivity == null || (mActivity != null && mActivity!!.isFinishing)) return

        val dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_layout_cn_not_allowed, null)
        val dialog = AlertDialog.Builder(mActivity!!, 0).create()
        dialog.setView(dialogView)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val okBtn = dialogView.findViewById<TextView>(R.id.action_ok_btn)

        okBtn.setOnClickListener {
            dialog.dismiss()
            // The callback runs after the dialog is dismissed.
            block()
        }
        dialog.show()
    }

    /*********************************************** EventBus ***************************************************************/

    /**
     * 监听vpn连接状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventVpnStateChanged(event: ConnectEvent) {
        // Keeps ConnectStatus in step with the last event. LiveData is set only when the event
        // differs, so observers are not notified twice for the same event. The connect ad is put
        // up before the connected state reaches the observers.
        if (ConnectStatus.getStatus() != event.state) {
            ConnectStatus.setStatus(event.state)
        }
        if (mVpnState.value != event) {
            if (event.state == ConnectStatus.STATE_CONNECTED) adState.value = SHOW_CONNECT_AD
            mVpnState.value = event
        }
        // Reporting and the connected count run for every connected or error event, whatever the
        // LiveData comparison above decided.
        if (event.state == ConnectStatus.STATE_CONNECTED) {
            Report.reportConnected(true)
            application.addConnectedCount()
        } else if (event.state == ConnectStatus.STATE_CONNECT_ERROR) {
            Report.reportConnected(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOnItemClick(event: OnItemClickEvent) {
        // Disconnects first, then switches the server. A null server reconnects to the current
        // one, and its protocol is changed only if the new server does not support it.
        ConnectManager.disconnect()
        event.server?.let {
            ServersRepository.currentServer = it
            if (!it.supportProtocol(ServersRepository.currentProtocol)) {
                ServersRepository.currentProtocol = it.autoProtocol()
            }
        }
        // The restart is delayed 400 ms on the main handler. startConnect then acts on whatever
        // status has arrived by that time.
        mainHandler.postDelayed({
            startConnect()
        }, 400)
    }

    companion object {
        const val TAG = "MainViewModel"

        const val SHOW_CONNECT_AD = 101
        const val SHOW_DISCONNECT_AD = 102

        /**
         * These are values for ConnectEvent.errorCode, set on STATE_CONNECT_ERROR events.
         */
        const val NETWORK_ERROR = 0 //无网络
        const val SERVER_ERROR = 1 //无有效服务器
        const val CONNECT_STATUS_ERROR = 2 //连接失败状态
    }
}
