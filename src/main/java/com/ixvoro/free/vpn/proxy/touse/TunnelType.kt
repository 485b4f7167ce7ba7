/*
 * Enumerates tunnel protocols, each constant overriding toLabelText with its display label; the
 * abstract method forces every new constant to supply one.
 */
package com.ixvoro.free.vpn.proxy.touse

enum class TunnelType {

    auto {
        override  fun toLabelText(): String {
            return "Auto"
        }
    },
    ikev2 {
        override  fun toLabelText(): String {
            return "IKEv2"
        }
    },
    vmess {
        override  fun toLabelText(): String {
            return "VMess"
        }
    },
    /**
     * This label differs from the constant's name, so labels cannot be derived from name().
     */
    openvpn {
        override  fun toLabelText(): String {
            return "OpenUDP"
        }
    },
    websocket {
        override  fun toLabelText(): String {
            return "WebSocket"
        }
    }

    ;

    abstract fun toLabelText(): String

}
