/*
 * Two connectivity checks that read the active network on each call through ConnectivityManager's
 * deprecated NetworkInfo API.
 */
package com.ixvoro.free.vpn.proxy.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /**
     * True when there is an active network and it is available.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        // A context that yields no ConnectivityManager counts as no network instead of throwing.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val info = manager.activeNetworkInfo
        return info != null && info.isAvailable
    }

    /**
     * True when the active network is available and connected.
     */
    @Suppress("DEPRECATION")
    fun isNetworkConnect(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val info = manager.activeNetworkInfo
        // Stricter than isNetworkAvailable: an available network that is still connecting yields
        // false here.
        return if (info != null && info.isAvailable) info.isConnected else false
    }
}
