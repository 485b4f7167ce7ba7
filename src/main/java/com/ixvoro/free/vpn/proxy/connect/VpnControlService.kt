/*
 * Runs the device VPN tunnel over one of three back ends: IKEv2 through CharonVpnService, OpenVPN
 * through OpenVpnClient, or V2Ray through a tun interface fed to Tun2socks. Every state change is
 * posted as a ConnectEvent on the default EventBus. Bound callers get the service from LocalBinder
 * and call start, which picks the back end from the config's runtime type. The V2Ray path reports
 * back by sending itself broadcasts, which v2rayBroadcastReceiver turns into events. pfd, the two
 * streams and running are shared between the V2Ray background thread and stopV2ray.
 */
package com.ixvoro.free.vpn.proxy.connect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.ParcelFileDescriptor

import com.ixvoro.free.vpn.proxy.connect.bean.V2rayConfig
import com.ixvoro.free.vpn.proxy.util.logD
import com.ixvoro.free.vpn.proxy.util.logI

import com.beust.klaxon.Klaxon

import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.ByteBuffer

import kotlin.concurrent.thread

import org.greenrobot.eventbus.EventBus
import org.strongswan.android.data.VpnProfile
import org.strongswan.android.logic.CharonVpnService
import org.strongswan.android.logic.Ikev2Callback
import org.strongswan.android.logic.VpnStateService

import protocol.openvpn.lib.OVErrorCode
import protocol.openvpn.lib.OpenVpnCallback
import protocol.openvpn.lib.OpenVpnClient

import tun2socks.PacketFlow
import tun2socks.Tun2socks

class VpnControlService : VpnService() {
    private val TAG = javaClass.simpleName
    private val binder = LocalBinder()
    /**
     * Created lazily on the first OpenVPN connect and then reused. ikev2Service is instead set
     * back to null on every teardown, so each IKEv2 connect builds a new one.
     */
    private var openVpnClient: OpenVpnClient? = null
    private var ikev2Service: CharonVpnService? = null


    override fun onBind(intent: Intent): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        // The receiver must be registered before any start call, because startV2ray reports
        // success and failure only through these broadcasts.
        registerV2rayReceivers()
    }

    override fun onDestroy() {
        super.onDestroy()
        tearDownActiveConnection()
        // V2Ray is also stopped directly here, not only through the stop_v2ray broadcast that
        // teardown sends, because the receiver is unregistered a few lines below.
        stopV2ray()
        EventBus.getDefault().post(ConnectEvent(ConnectStatus.STATE_DISCONNECT))
        try {
            // unregisterReceiver throws if the receiver is not registered, so that case is caught
            // and logged.
            unregisterReceiver(v2rayBroadcastReceiver)
        } catch (ex: Exception) {
            logD(TAG, "already unRegister")
        }
    }

    private fun registerV2rayReceivers() {
        val receivers = listOf(
            "stop_v2ray",
            "v2ray_stopped",
            "v2ray_started",
            "v2ray_start_err",
            "v2ray_start_err_config"
        )

        receivers.forEach { action ->
            try {
                // From API 33 a receiver for non-system broadcasts needs an export flag.
                // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(
                        v2rayBroadcastReceiver,
                        IntentFilter(action),
                        RECEIVER_NOT_EXPORTED
                    )
                } else {
                    registerReceiver(v2rayBroadcastReceiver, IntentFilter(action))
                }
            } catch (ex: Exception) {
                logD(TAG, "already registered $action")
            }
        }
    }

    /**
     * Property initializers run when the service is constructed, so this receiver exists before
     * onCreate registers it. Both the stop and error actions also release the tun descriptor
     * through stopV2ray.
     */
    private val v2rayBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "stop_v2ray" -> {
                    stopV2ray()
                    EventBus.getDefault().post(ConnectEvent(ConnectStatus.STATE_DISCONNECT))
                }

                "v2ray_start_err_config", "v2ray_start_err" -> {
                    EventBus.getDefault().post(ConnectEvent(ConnectStatus.STATE_CONNECT_ERROR))
                    stopV2ray()
                }

                "v2ray_started" -> {
                    EventBus.getDefault().post(ConnectEvent(ConnectStatus.STATE_CONNECTED))
                }
            }
        }
    }

    /**
     * Called when the system takes back VPN permission, for example when another VPN app starts.
     */
    override fun onRevoke() {
        super.onRevoke()
        tearDownActiveConnection()
        EventBus.getDefault().post(ConnectEvent(ConnectStatus.STATE_DISCONNECT))
    }

    /**
     * A null config, or a type not matched here, does nothing and posts no event.
     */
    fun start(config: ProfileConfig<*>?) {
        when (config) {
            is Ikev2StartConfig -> connectIkev2(
                config.config.config,
                config.config.proxySelf,
                config.config.ignoreApp
            )

            is OVStartConfig -> connectOpenVpn(config.config)
            is V2rayStartConfig -> connectV2rayVpn(config.config)
        }
    }

    private fun connectOpenVpn(config: OVProfileConfig) {
        // Teardown also broadcasts stop_v2ray, so a running V2Ray tunnel is stopped before OpenVPN
        // starts.
        tearDownActiveConnection() // Ensure any previous connections are cleaned up
        if (openVpnClient == null) {
            openVpnClient = OpenVpnClient(this)
        }

        // The generated config files are cleared on both outcomes. A failure also tears everything
        // down and puts the error code's text in the event.
        openVpnClient?.start(config, object : OpenVpnCallback {
            override fun onSuccess() {
                OpenVpnConfigHelper().clearConfigFiles()
                EventBus.getDefault().post(ConnectEvent(ConnectStatus.STATE_CONNECTED))
            }

            override fun onFailed(errorCode: OVErrorCode) {
                OpenVpnConfigHelper().clearConfigFiles()
                tearDownActiveConnection()
                EventBus.getDefault().post(ConnectEvent(ConnectStatus.STATE_CONNECT_ERROR)
                    .apply { this.errorMsg = errorCode.toString() })
            }
        })
    }

    private fun connectIkev2(
        profile: VpnProfile,
        proxySelf: Boolean,
        ignoreApp: MutableList<String>
    ) {
        logD(TAG, "ikev2 开始连接")
        EventBus.getDefault().post(ConnectEvent(ConnectStatus.STATE_CONNECTING))
        if (ikev2Service == null) {
            ikev2Service = CharonVpnService(this)
        }
        ikev2Service?.start(profile, proxySelf, ignoreApp, object : Ikev2Callback {
            override fun onSuccess() {
                logD(TAG, "ikev2 连接成功")
                EventBus.getDefault().post(ConnectEvent(ConnectStatus.STATE_CONNECTED))
            }

            override fun onFailed(state: VpnStateService.ErrorState?) {
                logD(TAG, "ikev2 连接失败：--》 $state")
                EventBus.getDefault().post(ConnectEvent(ConnectStatus.STATE_CONNECT_ERROR).apply {
                    this.errorMsg = state.toString()
                })
            }
        })
    }

    fun stopConnection() {
        tearDownActiveConnection()
        EventBus.getDefault().post(ConnectEvent(ConnectStatus.STATE_DISCONNECT))
    }

    /**
     * Stops all three back ends whatever is active. The V2Ray stop is asynchronous: the broadcast
     * reaches the receiver, which calls stopV2ray and posts its own DISCONNECT event.
     */
    private fun tearDownActiveConnection() {
        openVpnClient?.stop()
        ikev2Service?.destroy()
        ikev2Service = null
        sendBroadcast(Intent("stop_v2ray"))
    }

    /**
     * Only in-process callers can use this binder, since it hands back the service object itself.
     */
    inner class LocalBinder : Binder() {
        fun getService(): VpnControlService = this@VpnControlService
    }


    /**
     * Lets code holding the service reference build a tun interface with VpnService.Builder, an
     * inner class that needs a service instance.
     */
    fun createBuilder(): Builder {
        return Builder()
    }

    /**
     * Only CONNECTING is posted here. CONNECTED or CONNECT_ERROR arrive later through the receiver
     * once the background thread reports.
     */
    private fun connectV2rayVpn(config: V2rayProfileConfig) {
        EventBus.getDefault().post(ConnectEvent(ConnectStatus.STATE_CONNECTING))
        startV2ray(config.vmessConfig, config.ignoreApp, config.proxySelf)
    }

    /**
     * Tun2socks failures surface as Error, not Exception, so that is what is caught. Setting
     * running to false ends the handlePackets loop once its current read returns.
     */
    private fun stopV2ray() {
        try {
            Tun2socks.stopV2Ray()
        } catch (e: Error) {
            e.printStackTrace()
        }

        pfd?.close()
        pfd = null
        inputStream = null
        outputStream = null
        running = false
    }

    // 初始化缓冲区
    private val buffer: ByteBuffer = ByteBuffer.allocate(1501)
    var pfd: ParcelFileDescriptor? = null
    var inputStream: FileInputStream? = null
    var outputStream: FileOutputStream? = null

    // 定义一个标志来控制线程的运行状态
    @Volatile
    var running: Boolean = false

    /**
     * Runs on the V2Ray background thread and blocks on reads from the tun descriptor. Each read
     * yields one outbound packet, and only the bytes read are copied out. A 60-byte read passes a
     * 60-byte array to Tun2socks, while the backing array is reused. A null stream, after
     * stopV2ray clears it, breaks the loop. Read exceptions are printed and the loop retries while
     * running is still true.
     */
    fun handlePackets() {
        while (running) {
            try {
                val bytesRead: Int? = inputStream?.read(buffer.array())

                if (bytesRead != null) {
                    // 检查是否有数据包
                    if (bytesRead > 0) {
                        buffer.limit(bytesRead)
                        // 处理数据包的逻辑
                        Tun2socks.inputPacket(buffer.array().copyOf(bytesRead))
                        buffer.clear()
                    }
                } else {
                    // 如果读取结果为空，表示服务被停止或发生错误，退出循环
                    break
                }
            } catch (e: Exception) {
                // 处理实际的异常
                println("failed to read bytes from TUN fd")
            }
        }
    }


    /**
     * Tun2socks calls writePacket with packets headed back to the device, and they are written
     * into the tun descriptor.
     */
    class Flow(private val flowOutputStream: FileOutputStream?) : PacketFlow {
        override fun writePacket(pkt: ByteArray) {
            if (flowOutputStream != null) {
                flowOutputStream.write(pkt)
            }
        }
    }

    /**
     * Tun2socks passes socket descriptors as Long. They are narrowed to Int for
     * VpnService.protect, so its own upstream sockets bypass the tunnel and are not routed back
     * into it.
     */
    class SocketProtector(private val vpnService: VpnService) : tun2socks.VpnService {
        override fun protect(fd: Long): Boolean {
            return vpnService.protect(fd.toInt())
        }
    }

    private fun startV2ray(configString: String, ignoreApps: List<String>?, proxySelf: Boolean) {
        // All setup runs off the caller's thread. Every failure sends a broadcast and returns from
        // the thread without throwing.
        bgThread = thread {
            val config = try {
                Klaxon().parse<V2rayConfig>(configString)
            } catch (e: Exception) {
                sendBroadcast(Intent("v2ray_start_err_config"))
                return@thread
            }

            if (config == null) {
                println("parsing v2ray config is null")
                sendBroadcast(Intent("v2ray_start_err_config"))
                return@thread
            }

            // Both a missing dns block and an empty server list are rejected.
            if (config.dns?.servers.isNullOrEmpty()) {
                println("must configure dns servers since v2ray will use localhost if there isn't any dns servers")
                sendBroadcast(Intent("v2ray_start_err_config"))
                return@thread
            }

            // Only plain string entries are checked. Non-string entries, such as object-form
            // server definitions, pass through.
            for (dnsAddr in config.dns?.servers!!) {
                if (dnsAddr is String) {
                    if (dnsAddr == "localhost") {
                        println("using local dns resolver is not allowed since it will cause infinite loop")
                        sendBroadcast(Intent("v2ray_start_err_config"))
                        return@thread
                    } else {
                        continue
                    }
                }
            }


            val builder = Builder()
                .setSession("Ostrich")
            builder.setMtu(1500)
            builder.addAddress("10.233.233.233", 30)
            builder.addDnsServer("8.8.8.8")
            builder.addRoute("0.0.0.0", 0)

            if (ignoreApps != null) {
                for (ignoreApp in ignoreApps) {
                    builder.addDisallowedApplication(ignoreApp)
                }
            }

            // When proxySelf is false, this app's own traffic bypasses the tunnel.
            if (!proxySelf) {
                logI(TAG, "NOT proxySelf: ${application.packageName}")
                builder.addDisallowedApplication(application.packageName)
            }
            // establish returns null if VPN permission has not been granted through
            // VpnService.prepare.
            pfd = builder.establish()

            // A missing tun descriptor is reported like a failed blocking-mode switch
            if (pfd == null || !Tun2socks.setNonblock(pfd?.getFd()!!, false)) {
                println("failed to put tunFd in blocking mode")
                sendBroadcast(Intent("v2ray_start_err"))
                return@thread
            }

            // Both streams wrap the same descriptor. The input stream reads packets leaving the
            // device, and the output stream, through Flow, writes packets coming back.
            inputStream = FileInputStream(pfd?.getFileDescriptor())
            outputStream = FileOutputStream(pfd?.getFileDescriptor())

            val flow = Flow(outputStream!!)
            val protector = SocketProtector(this)

            Tun2socks.setLocalDNS("8.8.8.8:53")

            // Tun2socks receives the raw config bytes. The parsed V2rayConfig is used only for the
            // checks above.
            val result = Tun2socks.startV2Ray(
                flow, protector, null, configString.toByteArray(), "tun2socks",
                "http,tls".trim(),
                filesDir.absolutePath
            )
            // A non-zero result means failure. On success, running must be true before
            // handlePackets is called, or the loop exits at once. The thread then stays in that
            // loop until stopV2ray.
            if (result.toInt() != 0) {
                sendBroadcast(Intent("v2ray_start_err"))
                return@thread
            } else {
                sendBroadcast(Intent("v2ray_started"))
                running = true
                handlePackets()
            }
        }
    }

    /**
     * Holds the thread started by startV2ray. It is replaced on each V2Ray start.
     */
    private var bgThread: Thread? = null
}
