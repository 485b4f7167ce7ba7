/*
 * Holds an app's package, name, icon and system flag; selection starts true.
 */
package com.ixvoro.free.vpn.proxy.base.bean

import android.graphics.drawable.Drawable

data class AppInfoBean(
    val packageName: String,
    val appName: String,
    val icon: Drawable,
    val isSystem: Boolean,
    var isSelected: Boolean = true
)
