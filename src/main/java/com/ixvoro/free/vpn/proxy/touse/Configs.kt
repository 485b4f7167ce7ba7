package com.ixvoro.free.vpn.proxy.touse

object Configs {

    val domain: String = "api.service.example"

    /**
     * isSupportTunnel resolves auto to this value; if this is auto as well, every server reports
     * no support.
     */
    var autoTunnel: TunnelType = TunnelType.vmess
    /**
     * auto defers to autoTunnel when a server's support is checked.
     */
    var tunnelType: TunnelType = TunnelType.auto
}
