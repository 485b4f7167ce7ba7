/*
 * Prepares a ProcessBuilder for the OpenVPN executable and is applied to the builder as a
 * function. It appends the app's library directory to LD_LIBRARY_PATH, sets an environment flag on
 * 16KB-page devices, merges stderr into stdout, and logs the resulting path and command. It has to
 * run before the builder starts the process, because changes to the environment or the redirect
 * don't reach a process that is already running.
 */
package protocol.openvpn.lib

import java.io.File

/**
 * 进程环境变量配置器
 */
internal class ProcessEnvironmentSetup(
    private val appLibPath: String,
    private val is16KBDevice: Boolean,
    private val openvpnFile: File
) : (ProcessBuilder) -> Unit {

    override fun invoke(processBuilder: ProcessBuilder) {
        // Changes to this map affect only processes this builder starts, not the current process.
        val environment = processBuilder.environment()

        // 设置LD_LIBRARY_PATH
        val existingLdLibraryPath = environment["LD_LIBRARY_PATH"]
        // Appends the app library path after any inherited entries, so inherited directories are
        // searched first.
        val newLdLibraryPath = if (existingLdLibraryPath != null) {
            "$existingLdLibraryPath:${appLibPath}"
        } else {
            // With no inherited value the path is the app directory alone, with no leading colon.
            appLibPath
        }
        environment["LD_LIBRARY_PATH"] = newLdLibraryPath

        // 如果是16KB设备，设置相关环境变量
        if (is16KBDevice) {
            environment["ANDROID_16KB_PAGE_SIZE"] = "1"
            TunnelLog.i("OpenVpn", "16KB设备：设置ANDROID_16KB_PAGE_SIZE=1")
        }

        // Merges stderr into stdout so one stream carries all of the child's output.
        processBuilder.redirectErrorStream(true)

        TunnelLog.i("OpenVpn", "Process environment LD_LIBRARY_PATH = ${environment["LD_LIBRARY_PATH"]}")
        // The log shows "[config]" as a placeholder for the arguments.
        TunnelLog.i("OpenVpn", "执行命令: ${openvpnFile.absolutePath} [config]")
    }
}
