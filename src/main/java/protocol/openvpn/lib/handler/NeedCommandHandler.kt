/*
 * handleCommand takes a NEED-OK line, pulls out the quoted request name and the text after the
 * first colon, and dispatches on the name. Most requests hand their settings to one shared
 * OpenVpnTunnel, then reply "needok 'NAME' status" through commandSender. The tunnel is created on
 * first use from worker.serverConfig and worker.clientSocket, so those must be set before the
 * first request that needs it. PROTECTFD takes its descriptor from the front of worker.fdList.
 */
package protocol.openvpn.lib.handler

import com.ixvoro.free.vpn.proxy.connect.VpnControlService
import com.ixvoro.free.vpn.proxy.util.logD
import com.ixvoro.free.vpn.proxy.util.logW
import java.io.FileDescriptor
import protocol.openvpn.lib.ManageWorker
import protocol.openvpn.lib.OpenVpnTunnel

/**
 * Answers the NEED-OK requests: collects the pushed tunnel settings in OpenVpnTunnel, opens the
 * tunnel on OPENTUN, and confirms each request with "needok 'NAME' status".
 */
class NeedCommandHandler(
    private val vpnService: VpnControlService,
    private val worker: ManageWorker,
    private val commandSender: CommandSender
) {
    /**
     * Created at first use and then reused, so every pushed setting collects in the same tunnel
     * that OPENTUN opens.
     */
    private val tunnel: OpenVpnTunnel by lazy {
        OpenVpnTunnel(vpnService, worker.serverConfig, worker.clientSocket, commandSender)
    }

    /**
     * argument is e.g. "Need 'IFCONFIG' confirmation MSG:10.8.0.6 255.255.255.0 1500 subnet".
     */
    fun handleCommand(argument: String) {
        val p1 = argument.indexOf('\'')
        // The search starts after the first quote. p2 is -1 when there is only one quote.
        val p2 = argument.indexOf('\'', p1 + 1)
        if (p1 == -1 || p2 == -1) {
            logW("OpenVpn", "Could not parse NEED-OK: $argument")
            return
        }
        val needed = argument.substring(p1 + 1, p2)
        val extra = argument.split(":", limit = 2).getOrElse(1) { "" }
        logD("OpenVpn", "need $needed: $extra")

        // Unknown names and failed protects still get "ok".
        var status = "ok"
        when (needed) {
            "PROTECTFD" -> protectFileDescriptor(worker.fdList.pollFirst())
            "DNSSERVER", "DNS6SERVER" -> tunnel.addDNS(extra)
            "DNSDOMAIN" -> tunnel.setDomain(extra)
            "ROUTE" -> {
                val parts = extra.split(" ")
                if (parts.size >= 2) tunnel.addRoute(parts[0], parts[1])
            }
            "ROUTE6" -> tunnel.addRoutev6(extra.split(" ")[0])
            "IFCONFIG" -> {
                val parts = extra.split(" ")
                // Needs four space-separated fields: address, netmask, an integer MTU (1500 in the
                // example) and topology. Fewer fields, or a non-numeric third field, throws out of
                // handleCommand.
                tunnel.setLocalIP(parts[0], parts[1], parts[2].toInt(), parts[3])
            }
            "IFCONFIG6" -> tunnel.setLocalIPv6(extra.split(" ")[0])
            "PERSIST_TUN_ACTION" -> status = "OPEN_BEFORE_CLOSE"
            "OPENTUN" -> {
                // On success the tunnel sends the needok itself, with the descriptor attached.
                if (tunnel.openTun(needed, extra)) return
                status = "cancel"
            }
            else -> logW("OpenVpn", "Unknown NEED-OK: $needed")
        }
        // For example, "needok 'ROUTE' ok\n".
        commandSender.sendCommand(String.format("needok '%s' %s\n", needed, status))
    }

    /**
     * Keeps the process's own socket (sent along with PROTECTFD) out of the tunnel.
     */
    private fun protectFileDescriptor(fd: FileDescriptor?) {
        // Null when fdList has no descriptor waiting, and then nothing is protected.
        if (fd == null) return
        try {
            // protect takes an int, so the descriptor's number is read through reflection. A
            // failure is only logged.
            val fdInt = FileDescriptor::class.java.getDeclaredMethod("getInt$").invoke(fd) as Int
            vpnService.protect(fdInt)
        } catch (e: Exception) {
            logW("OpenVpn", "protect fd failed ${e.message}")
        }
    }
}
