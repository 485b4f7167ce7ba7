/*
 * Gives the OpenVPN code short log calls over AppLog. debug always uses the fixed OpenVpn tag,
 * while the other calls pass on the caller's tag.
 */
package protocol.openvpn.lib

import logging.AppLog

/**
 * The OpenVPN client's log calls, over the app's log facade.
 */
object TunnelLog {
    private const val TAG = "OpenVpn"

    fun d(tag: String, msg: String) = AppLog.log(tag, msg)

    fun i(tag: String, msg: String) = AppLog.i(tag, msg)

    /** A failure point that carries no text of its own. */
    fun e(tag: String) = AppLog.e(tag, "failed at ${Throwable().stackTrace.getOrNull(1)}")

    fun debug(msg: String) = AppLog.log(TAG, msg)

    fun info(tag: String, msg: String) = AppLog.i(tag, msg)
}
