/*
 * Starts a VPN connection by first getting Android's VPN permission, then building a
 * protocol-specific start config on an io thread and passing it on the main thread to a bound
 * VpnControlService. The service reference is shared state: the ServiceConnection callbacks set
 * it, and unbindService clears it. If no service is bound when the config is ready, the config is
 * not used and only a bind is started, so connect has to be called again once binding completes.
 * disconnect does nothing while unbound.
 */
package com.ixvoro.free.vpn.proxy.connect

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.VpnService
import android.os.IBinder

import com.ixvoro.free.vpn.proxy.base.application
import com.ixvoro.free.vpn.proxy.connect.bean.ServerBean
import com.ixvoro.free.vpn.proxy.util.logE
import com.ixvoro.free.vpn.proxy.util.SPUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.strongswan.android.data.VpnProfile
import org.strongswan.android.data.VpnType

object ConnectManager {
    private val TAG = javaClass.simpleName
    private var mVpnControlService: VpnControlService? = null
    private val conn: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            mVpnControlService = null
        }

        override fun onServiceConnected(
            name: ComponentName,
            service: IBinder
        ) {
            // Stores the bound service so that later startConnect and disconnect calls can reach
            // it directly.
            mVpnControlService = (service as VpnControlService.LocalBinder).getService()
        }
    }

    /**
     * Connects to server by protocol (1 IKEv2, 2 VMess, 3 OpenVPN, 4 WS), which the main screen
     * has already resolved from the saved choice or the auto protocol.
     */
    fun connect(context: Activity, server: ServerBean, protocol: Int) {
        // Sets the protocol on a copy, so the caller's ServerBean keeps its own protocolType.
        connect(context, server.copy(protocolType = protocol))
    }

    fun connect(context: Activity, server: ServerBean) {
        try {
            // prepare returns an Intent while the user still has to grant VPN consent, and null
            // once consent is granted.
            val intent = VpnService.prepare(context)
            if (intent != null) {
                // Returns without connecting; the activity receives the outcome under request code
                // 1001 in its onActivityResult.
                context.startActivityForResult(intent, 1001)
            } else {
                startConnect(context, server)
            }
        } catch (e: Exception) {
            // Failures are only logged and are not passed back to the caller.
            logE(TAG, "connect failed--> ${e.message}")
        }
    }

    /**
     * The Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    private fun startConnect(context: Activity, server: ServerBean) {
        // RxJava 2 treats a null from fromCallable as an error, so an unknown protocol type
        // (initConfig returns null) ends in the error callback and is logged.
        val observable = Observable.fromCallable {
            initConfig(
                server,
                SPUtil.getInstance(context)
                    .proxySelf
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        observable.subscribe({ config ->

            if (mVpnControlService == null) {
                // The config built above is not used on this path; only the bind is started.
                bindService(context)
            } else {
                mVpnControlService?.start(config)
            }
        }, { e -> logE(TAG, "connect failed--> ${e.message}") })
    }
    /**
     * bind VpnControlService
     */
    fun bindService(context: Activity) {
        // BIND_AUTO_CREATE creates the service if it is not running.
        context.bindService(
            Intent(
                context,
                VpnControlService::class.java
            ), conn, Context.BIND_AUTO_CREATE
        )
    }

    fun unbindService(context: Activity) {
        context.unbindService(conn)
        // Cleared here because Android does not call onServiceDisconnected on a normal unbind.
        mVpnControlService = null
    }

    private fun initConfig(server: ServerBean, proxySelf: Boolean): ProfileConfig<*>? {
        val bypassList = SPUtil.getInstance(application).proxyIgnore
        // Runs before the protocol switch, so each branch reads the server after its defaults are
        // filled in.
        server.fillDefaultValue()
        // protocol types: 1 = IKEv2, 3 = OpenVPN, 2 and 4 = V2ray
        when (server.protocolType) {
            1 -> {
                val profile = VpnProfile()
                profile.gateway = server.ip
                profile.vpnType = VpnType.IKEV2_EAP
                profile.remoteId = server.ridOrDomain
                profile.username = server.userName
                profile.password = server.passwordOrPath

                val ikev2Config = Ikev2ProfileConfig(
                    bypassList,
                    profile,
                    proxySelf
                )
                return Ikev2StartConfig(ikev2Config)
            }

            3 -> {
                // The return value is not used. OVProfileConfig reads configFilePath, so the file
                // must be generated first.
                OpenVpnConfigHelper().generateConfig(server)
                val ovConfig = OVProfileConfig(
                    bypassList,
                    OpenVpnConfigHelper.configFilePath,
                    proxySelf
                )
                return OVStartConfig(ovConfig)
            }

            2, 4 -> {

                // VMess (2) and WS (4) share one generator, so the difference between them has to
                // come from the server's own fields.
                val v2rayConfig = V2rayConfigHelper().generateConfig(server)
                val v2rayProfileConfig = V2rayProfileConfig(
                    bypassList,
                    v2rayConfig,
                    proxySelf
                )
                return V2rayStartConfig(v2rayProfileConfig)
            }

            else -> {
                // A null result here becomes an error in startConnect's observable.
                return null
            }
        }
    }

    fun disconnect() {
        // The safe call makes this a no-op when no service is bound.
        mVpnControlService?.stopConnection()
    }
}
