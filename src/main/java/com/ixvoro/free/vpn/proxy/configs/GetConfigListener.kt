package com.ixvoro.free.vpn.proxy.configs

import com.ixvoro.free.vpn.proxy.connect.bean.ServerDataBean

/**
 * Reports either the fetched server data or an error message. A null message on failure means a
 * fetch is still in progress.
 */
interface GetConfigListener {
    fun onSuccess(data: ServerDataBean?)
    fun onFailed(errorMsg: String?)
}
