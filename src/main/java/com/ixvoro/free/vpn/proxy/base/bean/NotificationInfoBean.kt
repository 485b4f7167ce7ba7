package com.ixvoro.free.vpn.proxy.base.bean

/**
 * One status notification: id it is posted under, its title and text, and the Notification flags
 * it gets (2 = FLAG_ONGOING_EVENT).
 */
data class NotificationInfoBean(
    val id: Int,
    val title: String,
    val content: String,
    val flag: Int = 2
)
