/*
 * Describes one server entry: its address and location text plus four nullable tunnel settings,
 * one per tunnel kind, where null means the server lacks that kind. isSupportTunnel turns a
 * requested TunnelType into a null check on the matching field, first replacing auto with
 * Configs.autoTunnel. ServerData fills these fields with objects from per-config-id maps, so
 * several servers can share one settings instance, and a change to one is seen by all of them.
 */
package com.ixvoro.free.vpn.proxy.touse

class Server {
    class Vmess {
        var uuid: String = ""
        var port: Int = 0
    }

    class Websocket {
        var uuid: String = ""
        var path: String = ""
        var domain: String = ""
        var port: Int = 0
        var useCf: Boolean = false
    }

    class OpenUdp {
        var configRsc: String = ""
        var rid: String? = null
        var port: Int = 0
        var username: String = ""
        var password: String? = null
        var pSuffix: String? = null
    }

    class IKEv2 {
        /**
         * These are lateinit, so reading one before it is assigned throws; ServerData sets all
         * three, and optString gives an empty string rather than null for a missing key.
         */
        lateinit var username: String
        lateinit var password: String
        lateinit var remoteId: String
    }

    var ip: String = ""
    var countrycode: String = ""
    var city: String = ""
    var description: String = ""

    var ikev2: IKEv2? = null
    var openudp: OpenUdp? = null
    var ws: Websocket? = null
    var vmess: Vmess? = null

    /**
     * Reads Configs.autoTunnel on every call, so changing that setting changes the answer for auto
     * without touching any server.
     */
    fun isSupportTunnel(tunnelType: TunnelType): Boolean {
        // With autoTunnel = vmess, isSupportTunnel(auto) is true exactly when vmess is set.
        val finalTunnelType = if (tunnelType == TunnelType.auto) {
            Configs.autoTunnel
        } else {
            tunnelType
        }
        return when (finalTunnelType) {
            TunnelType.auto -> {
                // auto is normally replaced by the configured auto tunnel above
                false
            }

            TunnelType.vmess -> {
                this.vmess != null
            }

            TunnelType.websocket -> {
                this.ws != null
            }

            TunnelType.ikev2 -> {
                this.ikev2 != null
            }

            TunnelType.openvpn -> {
                this.openudp != null
            }
        }
    }
}
