/*
 * Builds and posts the connection status notification through one channel, "connection_status".
 * The companion caches the system NotificationManager and a single builder. The first
 * createNotification call creates the channel and the builder, and later calls reuse that builder
 * and only replace its title and text. showNotification posts through the cached system manager,
 * which is set only during that first build. Every step swallows exceptions and yields null or
 * does nothing.
 */
package com.ixvoro.free.vpn.proxy.base

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.base.bean.NotificationInfoBean
import com.ixvoro.free.vpn.proxy.ui.activity.MainActivity

/**
 * Builds and shows the connection status notification
 */


class NotificationManager {

    companion object {

        private var mNotificationManager: android.app.NotificationManager? = null
        private var mBuilder: NotificationCompat.Builder? = null

        public fun showNotification(context: Context, info: NotificationInfoBean) {

            try {
                val notification = createNotification(context, info) ?: return
                // Assigns rather than ORs, so info.flag replaces any flags the builder set on the
                // notification.
                notification.flags = info.flag
                // Notifying again with an id already shown updates that notification in place.
                mNotificationManager?.notify(info.id, notification)
            } catch (e: Exception) {
            }
        }

        private fun getNotificationBuilder(context: Context, info: NotificationInfoBean): NotificationCompat.Builder? {
            // Once cached, the builder keeps the intent, icon and color from the first call;
            // createNotification refreshes only the title and text.
            if (mBuilder != null) {
                return mBuilder
            }
            try {
                if (mNotificationManager == null) {
                    mNotificationManager =
                        context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // IMPORTANCE_LOW makes the channel show notifications without sound on Android
                    // O and later.
                    val notificationChannel = NotificationChannel(
                        "connection_status",
                        context.getString(R.string.vpn_connection_status),
                        android.app.NotificationManager.IMPORTANCE_LOW
                    )
                    notificationChannel.setShowBadge(false)
                    notificationChannel.enableLights(false)
                    mNotificationManager?.createNotificationChannel(notificationChannel)
                }

                val builder = NotificationCompat.Builder(context, "connection_status")
                builder.setContentTitle(info.title)
                builder.setContentText(info.content)
                // Tapping the notification opens MainActivity through an immutable PendingIntent
                // with request code 0.
                builder.setContentIntent(PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE))
                builder.setSmallIcon(R.mipmap.ic_launcher)
                builder.setSound(null)
                builder.priority = Notification.PRIORITY_DEFAULT
                builder.color = Color.parseColor("#006CAD")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    builder.setChannelId("connection_status")
                }
                return builder
            } catch (e: Exception) {
                return null
            }

        }

        public fun createNotification(context : Context, info: NotificationInfoBean): Notification? {

            try {
                val builder = getNotificationBuilder(context, info) ?: return null
                info.let {
                    builder.setContentTitle(info.title)
                    builder.setContentText(info.content)
                }
                return builder.build()

            } catch (e : Exception) {
                return null
            }
        }
    }



}
