/*
 * Routes lines read from the OpenVPN management socket: a line starting with '>' and containing a
 * colon is split into a command name and an argument, then dispatched. HOLD is released, then byte
 * counts and state updates are enabled. STATE and FATAL become ConnectEvent posts on the default
 * EventBus, PASSWORD is answered with UserAuth credentials, and NEED-OK goes to
 * NeedCommandHandler. All replies go through the shared CommandSender.
 */
package protocol.openvpn.lib.handler

import com.ixvoro.free.vpn.proxy.connect.ConnectEvent
import com.ixvoro.free.vpn.proxy.connect.ConnectStatus
import com.ixvoro.free.vpn.proxy.connect.VpnControlService
import com.ixvoro.free.vpn.proxy.util.logD
import com.ixvoro.free.vpn.proxy.util.logW

import org.greenrobot.eventbus.EventBus

import protocol.openvpn.lib.ManageWorker
import protocol.openvpn.lib.UserAuth

/**
 * description:处理从socket发来的命令
 */
class CommandHandler(private val vpnService: VpnControlService, private val worker: ManageWorker, private val commandSender: CommandSender) {

    private val countHandler: ByteCountHandler by lazy {
        ByteCountHandler()
    }

    private val needCommandHandler: NeedCommandHandler by lazy {
        NeedCommandHandler(vpnService, worker, commandSender)
    }



    fun handle(command: String) {


        if (command.startsWith(">")) {
            val colon = command.indexOf(':')

            if (colon == -1) {
                return
            } else {
                logD("Openvpn", "handle: $command")

                // With limit 2 only the first colon splits, so later colons stay in the argument;
                // for example '>BYTECOUNT:100,200' gives cmd 'BYTECOUNT' and argument '100,200'.
                val parts = Regex(":").split(command, 2)
                val argument = parts[1]
                val cmd = parts[0].substring(1)
                when (cmd) {
                    "HOLD" -> handleHold()
                    "STATE" -> processState(argument)
                    "PASSWORD" -> processPWCommand(argument)
                    "BYTECOUNT" -> countHandler.handleCount(argument)
                    "FATAL" -> handleFatal(argument)
                    "NEED-OK" -> needCommandHandler.handleCommand(argument)
                    else -> {
                    }
                }
            }
        }
    }


    /**
     * Holds the time of the last hold release in milliseconds; handleHold reads it to space out
     * repeated releases.
     */
    private var mLastHoldRelease: Long = 0

    private fun processPWCommand(argument: String) {
        //argument 是 "Need 'Auth' username/password" 或者
        //Verification Failed: " 'Auth'"
        try {
            // Get String in ' '
            val pwname = argument.substring(argument.indexOf('\'') + 1, argument.indexOf('\'', argument.indexOf('\'') + 1))
            if (!argument.startsWith("Verification Failed")) {
                if (pwname == "Auth") {
                    //获取用户名密码
                    val userPwd = UserAuth.getInstance()
                    // Username goes before password, each ending in a newline; escape keeps a
                    // value with spaces or quotes as one argument.
                    val cmd = String.format("username '%s' %s\n", pwname, escape(userPwd.account))
                    commandSender.sendCommand(cmd)
                    val cmdPwd = String.format("password '%s' %s\n", pwname, escape(userPwd?.password))
                    commandSender.sendCommand(cmdPwd)
                } else {
                    logW("OpenVpn",
                        "Openvpn requires Authentication type but no password/key information available")
                }

            }
        } catch (sie: StringIndexOutOfBoundsException) {
            logW("OpenVpn", "Could not parse management Password command: $argument")
        }

    }

    /**
     * Gives a credential as one argument: one with a space, quote, backslash, comment sign or line
     * break is put in double quotes, its backslashes and double quotes escaped and its line breaks
     * written as \n and \r.
     */
    private fun escape(value: String?): String? {
        // A value without any of these characters is sent as is; for example pa ss becomes "pa
        // ss".
        if (value == null || value.none { it in " \t\"'\\\n\r#;" }) return value
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + "\""
    }

    private fun handleHold() {
        val now = System.currentTimeMillis()
        // If the last release was under 5 s ago, this waits 3 s before releasing again.
        if (now - mLastHoldRelease < 5000) {
            try {
                Thread.sleep(3000)
            } catch (e: InterruptedException) {
            }
        }
        mLastHoldRelease = System.currentTimeMillis()

        // Release from hold
        commandSender.sendCommand("hold release\n")
        // Asks OpenVPN for BYTECOUNT reports every 2 seconds and for live STATE notifications,
        // both of which handle() routes back into this class.
        commandSender.sendCommand("bytecount 2\n")
        commandSender.sendCommand("state on\n")

    }


    private fun processState(argument: String) {
        // The state name is the second field, so "123,CONNECTED,SUCCESS" gives lines[1] =
        // CONNECTED; an argument with one field is ignored.
        val lines = argument.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        logD("OpenVpn", argument)
        if (lines.size > 1) {
            val connectStatus = ConnectStatus.parseStatus(lines[1])
            EventBus.getDefault().post(ConnectEvent(connectStatus))
            logD("OpenVpn", "${lines[1]}  status -> ${connectStatus}")

        }
    }

    private fun handleFatal(fatal: String) {
        // Every FATAL message posts status code 3, whatever its text.
        EventBus.getDefault().post(ConnectEvent(3L))

    }


}
