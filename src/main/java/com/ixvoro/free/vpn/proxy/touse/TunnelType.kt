package com.ixvoro.free.vpn.proxy.touse

enum class TunnelType {

    auto {
        override  fun toLableText(): String {
            return "Auto"
        }
    },
    ikev2 {
        override  fun toLableText(): String {
            return "IKEv2"
        }
    },
    vmess {
        override  fun toLableText(): String {
            return "VMess"
        }
    },
    openvpn {
        override  fun toLableText(): String {
            return "OpenUDP"
        }
    },
    websocket {
        override  fun toLableText(): String {
            return "WebSocket"
        }
    }

    ;

    abstract fun toLableText(): String

}
