/*
 * Runs a foreground service that keeps one ongoing VPN status notification up to date. Callers
 * start it through startService with a message type string. A connected message starts a loop on
 * the main handler that rebuilds the notification every second with speed, traffic, server and
 * elapsed time. A disconnected message, or losing the connection inside that loop, shows a fixed
 * disconnected notification. All notification text is built in generateNotificationInfo and handed
 * to a callback, which either passes it to startForeground or only refreshes the shown
 * notification.
 */
package com.ixvoro.free.vpn.proxy.base

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.base.bean.NotificationInfoBean
import com.ixvoro.free.vpn.proxy.connect.ConnectStatus
import com.ixvoro.free.vpn.proxy.connect.ServersRepository
import com.ixvoro.free.vpn.proxy.util.InternetSpeedUtils
import com.ixvoro.free.vpn.proxy.util.SPUtil

class NotificationService : Service() {

    companion object {
        /**
         * Every notification uses this id, so each update replaces the one already shown instead
         * of adding another.
         */
        private const val ID_VPN_NOTIFICATION = 2097
        const val NOTIFICATION_INTENT = "notification_intent"

        /**
         * The string argument becomes the message type that onStartCommand reads. On API 34 and
         * above this call starts nothing.
         */
        fun startService(context: Context, intent: String) {
            val serviceIntent = Intent(context, NotificationService::class.java).apply {
                putExtra(NOTIFICATION_INTENT, intent)
            }
            //启动后台服务，API 34 及以上不启动
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(serviceIntent)
                } else {
                    context.startService(serviceIntent)
                }
            }
        }
    }

    /**
     * Bound to the main looper, so both refresh runnables run one after another on the main thread
     * and never overlap.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Reposts itself every 1000 ms while ConnectStatus reports connected. The first time it sees
     * no connection, it posts disconnectCallback once and ends its own loop.
     */
    private val connectedCallback = object : Runnable {
        override fun run() {
            generateNotificationInfo(NotificationIntent.CONNECTED) {
                NotificationManager.showNotification(this@NotificationService, it)
            }

            if (ConnectStatus.isConnected()) {
                mHandler.postDelayed(this, 1000)
            } else {
                mHandler.post(disconnectCallback)
            }
        }
    }

    private val disconnectCallback = Runnable {
        //根据状态信息刷新通知，默认未连接
        generateNotificationInfo(NotificationIntent.DISCONNECTED) {
            NotificationManager.showNotification(this@NotificationService, it)
        }
    }

    override fun onCreate() {
        super.onCreate()
        //根据状态信息刷新通知，默认未连接
        val notificationInfo = NotificationInfoBean(
            ID_VPN_NOTIFICATION,
            String.format(
                getString(R.string.notification_disconnect_title),
                getString(R.string.app_name)
            ),
            getString(R.string.notification_disconnect_content),
            Notification.FLAG_ONGOING_EVENT
        )
        // If createNotification returns null, an empty Notification is used, so startForeground
        // still gets a value. It is called in onCreate because a service started with
        // startForegroundService must promote itself promptly.
        val notification = NotificationManager.createNotification(this, notificationInfo)
            ?: Notification()
        startForeground(notificationInfo.id, notification)
        mHandler.post(disconnectCallback)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or a missing extra is treated as disconnected.
        val messageType = intent?.getStringExtra(NOTIFICATION_INTENT)
            ?: NotificationIntent.DISCONNECTED

        generateNotificationInfo(messageType) { notificationInfo ->
            val notification = NotificationManager.createNotification(this, notificationInfo)
                ?: Notification()
            // Each command calls startForeground again with the same id, which swaps the
            // notification content.
            startForeground(notificationInfo.id, notification)
        }
        //根据intent动态刷新通知信息
        if (messageType == NotificationIntent.CONNECTED) {
            //已连接需要实时更新连接速度
            mHandler.post(connectedCallback)
            //标记流量起始接受字节数
            InternetSpeedUtils.getInstance().recordChapterRxTxBytesStart()
            //设置最大接收字节速度
            InternetSpeedUtils.getInstance().recentMaxRxByteSpeed = 0f
        } else {
            //未连接时显示断开通知
            mHandler.post(disconnectCallback)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Builds the bean and passes it to block synchronously, so the caller decides whether to
     * create and promote it or just show it.
     */
    private fun generateNotificationInfo(
        messageType: String,
        block: (NotificationInfoBean) -> Unit
    ) {
        val title: String
        val content: String
        val flag: Int
        if (messageType == NotificationIntent.CONNECTED) {
            val speeds = InternetSpeedUtils.getInstance().getNetSpeed()
            val bytes =  InternetSpeedUtils.getInstance().getTotalBytes(this)
            val city = ServersRepository.getCurrentServer().description
            val connectTime = SPUtil.getInstance(this).startConnectTime
            // The stored start time is subtracted from elapsedRealtime, so the duration is only
            // meaningful if that start time was recorded on the same clock.
            val formatDuration = formatConnectTime(SystemClock.elapsedRealtime() - connectTime)
            title = String.format(getString(R.string.notification_connect_title), city, formatDuration)
            // Index 1 of speeds and bytes fills the first two format slots, and index 0 fills the
            // last two.
            content = String.format(getString(R.string.notification_connect_content), speeds[1], bytes[1], speeds[0], bytes[0])
            flag = Notification.FLAG_ONGOING_EVENT
        } else {
            title = String.format(getString(R.string.notification_disconnect_title), getString(R.string.app_name))
            content = getString(R.string.notification_disconnect_content)
            flag = Notification.FLAG_ONGOING_EVENT
        }
        block.invoke(NotificationInfoBean(ID_VPN_NOTIFICATION, title, content, flag))
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, each zero-padded to two digits. For
     * example, 3,725,000 ms gives 1 h, 2 min and 5 s, which formats as "01:02:05".
     */
    private fun formatConnectTime(time: Long): String {
        var hours = time / 3600000
        var minutes = (time - hours * 60 * 60 * 1000) / 60000
        var seconds = (time - hours * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000
        minutes += if (seconds >= 60) {
            seconds %= 60
            seconds / 60
        } else {
            seconds %= 60
            0
        }
        hours += if (minutes >= 60) {
            minutes %= 60
            minutes / 60
        } else {
            0
        }
        val sHour: String = if (hours < 10) "0$hours" else "" + hours
        val sMin: String = if (minutes < 10) "0$minutes" else "" + minutes
        val sSec: String = if (seconds < 10) "0$seconds" else "" + seconds
        // Under an hour the hour part is dropped, so 125,000 ms formats as "02:05".
        return if ("00" == sHour) {
            sMin + ":" + sSec
        } else {
            sHour + ":" + sMin + ":" + sSec
        }
    }

    class NotificationIntent {
        companion object {
            const val CONNECTED = "connected"
            const val DISCONNECTED = "disconnected"
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Clears pending runnables so no refresh reposts the notification after the service has been
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacks(connectedCallback)
        mHandler.removeCallbacks(disconnectCallback)
    }

}
