package com.ixvoro.free.vpn.proxy.base.bean

import android.app.Notification

/**
 * One status notification: id it is posted under, its title and text, and the Notification flags
 * it gets.
 */
data class NotificationInfoBean(
    val id: Int,
    val title: String,
    val content: String,
    val flag: Int = Notification.FLAG_ONGOING_EVENT
)
