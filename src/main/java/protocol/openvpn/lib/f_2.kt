package protocol.openvpn.lib

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Runs the OpenVPN executable as a child process: starts it, logs its output, and stops it.
 */
open class f_2 {
    @Volatile
    private var process: Process? = null

    /**
     * Starts cmd (the executable and its arguments) with env added to the inherited environment;
     * configure sets up the builder (library path, stream merging) before the start. Returns
     * whether the process is running; a failed start throws.
     */
    fun startProcess(
        cmd: List<String?>,
        env: Map<String, String>?,
        configure: (ProcessBuilder) -> Unit
    ): Boolean {
        stopProcess()
        val builder = ProcessBuilder(cmd.filterNotNull())
        env?.let { builder.environment().putAll(it) }
        configure(builder)
        val started = builder.start()
        process = started
        thread(isDaemon = true, name = "openvpn-output") {
            try {
                BufferedReader(InputStreamReader(started.inputStream)).useLines { lines ->
                    lines.forEach { TunnelLog.d(OpenVpnClient.TAG, it) }
                }
            } catch (e: Exception) {
                // The stream closes when the process is stopped.
            }
            TunnelLog.d(OpenVpnClient.TAG, "process exited")
        }
        return started.isAlive
    }

    /**
     * Stops the process, forcibly if it has not ended within two seconds.
     */
    fun stopProcess() {
        val running = process ?: return
        process = null
        running.destroy()
        try {
            if (!running.waitFor(2, TimeUnit.SECONDS)) {
                running.destroyForcibly()
            }
        } catch (e: InterruptedException) {
            running.destroyForcibly()
        }
    }
}
