/*
 * Writes management commands to the OpenVPN socket as UTF-8 and flushes after each one. With a
 * null socket a command is dropped, and write failures are only logged, never rethrown.
 */
package protocol.openvpn.lib.handler

import android.net.LocalSocket

import com.ixvoro.free.vpn.proxy.util.logW

/**
 * @description: 向socket中写入要发送的命令
 */
open class CommandSender(private val clientSocket: LocalSocket?) {

    open fun sendCommand(cmd: String) {
        try {
            val outputStream = clientSocket?.outputStream ?: return
            try {
                outputStream.write(cmd.toByteArray(charset("UTF-8")))
                outputStream.flush()
            } catch (e: Exception) {
                logW("OpenVpn", "send command failed ${e.message}")
            }
        } catch (e: Exception) {
            logW("OpenVpn", "send command failed ${e.message}")
        }
    }
}
