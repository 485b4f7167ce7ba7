/*
 * Maps protocol codes to log names; a code outside 0 to 4 keeps its number, so 7 gives
 * "unknown(7)".
 */
package com.ixvoro.free.vpn.proxy.connect

/**
 * The protocol codes the app uses: 0 auto, 1 IKEv2, 2 VMess, 3 OpenVPN, 4 VMess over WS.
 */
object ProtocolType {

    /**
     * A short name for logs, e.g. 3 gives "openvpn".
     */
    fun toShortDesc(protocol: Int): String = when (protocol) {
        0 -> "auto"
        1 -> "ikev2"
        2 -> "vmess"
        3 -> "openvpn"
        4 -> "ws"
        else -> "unknown($protocol)"
    }
}
