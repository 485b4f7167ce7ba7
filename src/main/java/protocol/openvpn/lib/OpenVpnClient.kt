/*
 * Launches the OpenVPN executable as a child process and gives it a local management socket. start
 * moves the work to an RxJava io thread. There, a filesystem Unix socket is bound under the cache
 * dir and wrapped as a LocalServerSocket. A ManageWorker is then built on that socket and started,
 * and only after that is the executable located, made executable and launched. At most one process
 * is tracked at a time, a daemon thread logs its output, and stop tears down the process first and
 * then the worker.
 */
package protocol.openvpn.lib

import android.annotation.SuppressLint
import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.Build
import com.ixvoro.free.vpn.proxy.connect.OVProfileConfig
import com.ixvoro.free.vpn.proxy.connect.VpnControlService
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import java.util.zip.ZipFile
import kotlin.concurrent.thread

/**
 * Runs the OpenVPN executable as a child process with a management socket for it: starts it, logs
 * its output, and stops it.
 */
class OpenVpnClient(val service: VpnControlService) {
    /**
     * Socket file name under service.cacheDir, so the socket path is cacheDir/mgmtsocket.
     */
    private var managementSocketName: String = "mgmtsocket"

    /**
     * Set in startFromConfig once a management socket opens, and stopped in stop; null until the
     * first successful socket open.
     */
    private var manageWorker: ManageWorker? = null

    /**
     * Volatile because startProcess writes it on the io thread while stop may read and clear it
     * from another thread.
     */
    @Volatile
    private var process: Process? = null

    /**
     * Returns at once and reports only failure, through callBack: both a false result and a thrown
     * error map to VPN_START_FAILURE. Success is not signalled here, and a null callBack makes
     * failures silent.
     */
    @SuppressLint("CheckResult")
    fun start(
        serverConfig: OVProfileConfig,
        callBack: OpenVpnCallback? = null,
    ) {
        TunnelLog.d(
            TAG,
            "start init openvpn"
        )

        // fromCallable defers startFromConfig until subscription, so the socket binding, APK
        // extraction and bind retries run on an io thread rather than the caller's.
        Observable.fromCallable { startFromConfig(serverConfig) }
            .subscribeOn(Schedulers.io())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (!result) {
                    callBack?.onFailed(OVErrorCode.VPN_START_FAILURE)
                }
            }, { _ ->
                callBack?.onFailed(OVErrorCode.VPN_START_FAILURE)
            })
    }

    /**
     * Returns a listening server socket on cacheDir/<managementSocketName>, or null if the bound
     * descriptor cannot be wrapped. With maxTry 2, there are at most two bind attempts with a 50
     * ms pause after each failed one, about 100 ms of waiting in the worst case.
     */
    private fun openManagementInterface(maxTry: Int): LocalServerSocket? {
        val addr: String =
            service.cacheDir.absolutePath + "/" + managementSocketName
        try {
            val sockFile = File(addr)
            // A leftover socket file from an earlier run is deleted first, since binding a Unix
            // socket to an existing path fails; any error while deleting is ignored.
            if (sockFile.exists()) {
                TunnelLog.d(
                    TAG,
                    "Removing existing socket file"
                )
                sockFile.delete()
            }
        } catch (e: Exception) {
        }
        val sock = LocalSocket()
        var i = 0
        // Stops early as soon as a bind succeeds, so maxTry is only an upper bound.
        while (i < maxTry && !sock.isBound) {
            try {
                TunnelLog.d(
                    TAG,
                    "sock is binded: --> " + sock.isBound.toString() + " --- " + sock.isConnected
                )
                sock.bind(LocalSocketAddress(addr, LocalSocketAddress.Namespace.FILESYSTEM))
            } catch (e: IOException) {
                try {
                    Thread.sleep(50L)
                } catch (ignored: InterruptedException) {
                }
            }
            i++
        }
        try {
            // The server socket adopts the already-bound descriptor. If every bind failed this
            // throws, the LocalSocket is closed and null is returned.
            return LocalServerSocket(sock.getFileDescriptor())
        } catch (e: IOException) {
            e.printStackTrace()
            sock.close()
            return null
        }
    }

    /**
     * The management listener and its worker are set up before the executable starts, so they
     * exist by the time it runs. If no socket can be opened, the process is never launched and
     * false is returned.
     */
    private fun startFromConfig(serverConfig: OVProfileConfig): Boolean {
        val si = openManagementInterface(MAX_TRY_COUNT)
        var ret = false
        if (si != null) {
            manageWorker = ManageWorker(service, serverConfig, si)
            manageWorker!!.start()
            ret = startProcess(serverConfig.config)
        }
        return ret
    }

    /**
     * Synchronized so concurrent starts on one client run one after another. Every failure in
     * locating, extracting, permission setting or launching ends as false; launch exceptions are
     * caught here.
     */
    @Synchronized
    private fun startProcess(serverConfig: String): Boolean {
        val context = service.applicationContext
        val nativeLibDir = context.applicationInfo.nativeLibraryDir

        // True on API 35+ or when the product name contains "sdk". The flag only changes logging,
        // one system property and the setup passed to the launcher.
        val is16KBDevice = Build.VERSION.SDK_INT >= 35 || Build.PRODUCT.contains("sdk")
        if (is16KBDevice) {
            TunnelLog.d(
                TAG,
                "⚠️ 检测到16KB设备，使用特殊处理"
            )
        }

        // First candidate is nativeLibDir/libvpn5.so with nativeLibDir as the library path; both
        // change together if the binary comes from the APK instead.
        var binaryPath = File(nativeLibDir, OPENVPN_BINARY).absolutePath
        var binaryFile = File(binaryPath)
        var finalLdLib: String = nativeLibDir
        TunnelLog.d(TAG, "=== OpenVPN库文件查找 ===")
        TunnelLog.d(TAG, "nativeLibraryDir: $nativeLibDir")
        TunnelLog.d(TAG, "初始路径: $binaryPath")
        TunnelLog.d(TAG, "文件存在: ${binaryFile.exists()}")
        TunnelLog.d(
            TAG,
            "文件可读: ${if (binaryFile.exists()) binaryFile.canRead() else "N/A"}"
        )

        // Fall back to a copy of the binary extracted from the APK into the cache dir
        if (!binaryFile.exists() || !binaryFile.canRead()) {
            TunnelLog.d(TAG, "sourceDir: ${context.applicationInfo.sourceDir}")

            val extractDir = File(context.cacheDir, "extracted_libs")
            if (!extractDir.exists()) {
                val created = extractDir.mkdirs()
                TunnelLog.d(TAG, "创建提取目录: ${extractDir.absolutePath}, 成功: $created")
            }

            val extractedBinary = File(extractDir, OPENVPN_BINARY)

            // An earlier extraction is reused only if it exists and is executable; otherwise it is
            // extracted again, overwriting the file.
            if (extractedBinary.exists() && extractedBinary.canExecute()) {
                binaryPath = extractedBinary.absolutePath
                binaryFile = extractedBinary
                finalLdLib = extractDir.absolutePath
                TunnelLog.d(TAG, "✅ 使用已提取的库文件: ${extractedBinary.absolutePath}")
            } else {
                var extractionSuccess = true
                var zipFile: ZipFile? = null
                try {
                    val apkFile = File(context.applicationInfo.sourceDir)

                    if (!apkFile.exists()) {
                        TunnelLog.e(TAG)
                        extractionSuccess = false
                    } else {
                        TunnelLog.d(TAG, "打开APK文件: ${apkFile.absolutePath}")
                        zipFile = ZipFile(apkFile)
                        var extracted = false
                        val supportedAbis = Build.SUPPORTED_ABIS

                        // Each supported ABI, in the device's preference order, expands to its own
                        // directory name plus an alternate one. For example, [arm64-v8a,
                        // armeabi-v7a] tries lib/arm64-v8a, lib/arm64, lib/armeabi-v7a,
                        // lib/armeabi in that order, and the first file entry found wins.
                        val mappedAbis = supportedAbis.flatMap { abi ->
                            when (abi) {
                                "arm64-v8a" -> listOf("arm64-v8a", "arm64")
                                "armeabi-v7a" -> listOf("armeabi-v7a", "armeabi")
                                "x86_64" -> listOf("x86_64", "x64")
                                "x86" -> listOf("x86", "i686")
                                else -> listOf(abi)
                            }
                        }

                        TunnelLog.d(TAG, "设备支持的ABI: ${supportedAbis.joinToString(", ")}")

                        for (abi in mappedAbis) {
                            val libPath = "lib/$abi/$OPENVPN_BINARY"

                            TunnelLog.d(TAG, "尝试查找: $libPath")
                            val entry = zipFile.getEntry(libPath)

                            if (entry != null && !entry.isDirectory) {
                                TunnelLog.d(TAG, "✅ 在APK中找到库文件: $libPath")

                                // Copies the zip entry over extractedBinary, replacing any
                                // existing content.
                                zipFile.getInputStream(entry).use { input ->
                                    FileOutputStream(extractedBinary).use { output ->
                                        input.copyTo(output)
                                    }
                                }

                                // ownerOnly=false sets the bits for all users. The results are
                                // only logged; the real executable check happens after this block.
                                val execSet = extractedBinary.setExecutable(true, false)
                                val readSet = extractedBinary.setReadable(true, false)

                                TunnelLog.d(TAG, "✅ 成功从APK提取库文件到: ${extractedBinary.absolutePath}")
                                TunnelLog.d(TAG, "   文件大小: ${extractedBinary.length()} bytes")
                                TunnelLog.d(TAG, "   执行权限设置: $execSet")
                                TunnelLog.d(TAG, "   读取权限设置: $readSet")
                                TunnelLog.d(TAG, "   实际可执行: ${extractedBinary.canExecute()}")
                                TunnelLog.d(TAG, "   实际可读: ${extractedBinary.canRead()}")

                                binaryFile = extractedBinary
                                binaryPath = extractedBinary.absolutePath
                                // The library path follows the binary into extracted_libs, so the
                                // launcher gets the directory the binary was actually taken from.
                                finalLdLib = extractDir.absolutePath
                                extracted = true
                                break
                            }
                        }

                        // Closed here on the normal path; the catch block closes it when reading
                        // throws.
                        zipFile.close()

                        // No candidate directory held the binary, so extraction fails; the loop
                        // below only writes one error line per candidate.
                        if (!extracted) {
                            TunnelLog.e(TAG)
                            extractionSuccess = false

                            val abis = Build.SUPPORTED_ABIS
                            abis.flatMap { abi ->
                                when (abi) {
                                    "arm64-v8a" -> listOf("arm64-v8a", "arm64")
                                    "armeabi-v7a" -> listOf("armeabi-v7a", "armeabi")
                                    "x86_64" -> listOf("x86_64", "x64")
                                    "x86" -> listOf("x86", "i686")
                                    else -> listOf(abi)
                                }
                            }.forEach { _ ->
                                TunnelLog.e(TAG)
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any zip or I/O error while opening or copying counts as a failed extraction.
                    zipFile?.close()
                    TunnelLog.e(TAG)
                    TunnelLog.e(TAG)
                    e.printStackTrace()
                    extractionSuccess = false
                }

                // Returning here skips the launch; on success execution continues with the
                // extracted binary.
                if (!extractionSuccess) {
                    return false
                }
            }
        }

        // These checks apply to whichever binary was chosen, from nativeLibDir or extracted.
        if (!binaryFile.exists()) {
            TunnelLog.e(TAG)
            return false
        }

        // Tries to add the execute bit once and gives up if the file still cannot be executed.
        if (!binaryFile.canExecute()) {
            val execSet = binaryFile.setExecutable(true, false)
            TunnelLog.d(TAG, "设置执行权限结果: $execSet")
            if (!binaryFile.canExecute()) {
                TunnelLog.e(TAG)
                TunnelLog.e(TAG)
                TunnelLog.e(TAG)
                return false
            }
        }

        TunnelLog.d(TAG, "✅ 使用OpenVPN库: $binaryPath")
        TunnelLog.d(TAG, "   存在: ${binaryFile.exists()}")
        TunnelLog.d(TAG, "   大小: ${binaryFile.length()} bytes")
        TunnelLog.d(TAG, "   可读: ${binaryFile.canRead()}")
        TunnelLog.d(TAG, "   可执行: ${binaryFile.canExecute()}")
        TunnelLog.d(TAG, "   LD_LIBRARY_PATH: $finalLdLib")

        if (is16KBDevice) {
            TunnelLog.d(TAG, "16KB设备：添加兼容性环境变量")
            try {
                // Any exception while setting the property is swallowed so the launch still goes
                // ahead.
                System.setProperty("android.os.Build.SUPPORTED_64_BIT_ABIS.alignment", "16384")
            } catch (e: Exception) {
            }
        }

        // Argument vector: the binary's absolute path followed by serverConfig as its single
        // argument.
        val command = listOf(binaryFile.absolutePath, serverConfig)

        try {
            // env is null, so the child keeps the app's environment apart from what the
            // ProcessEnvironmentSetup built from the library path, the 16 KB flag and the binary
            // applies to the builder.
            val ret = startProcess(command, null,
                ProcessEnvironmentSetup(finalLdLib, is16KBDevice, binaryFile))

            if (!ret && is16KBDevice) {
                TunnelLog.e(TAG)
                TunnelLog.e(TAG)
            }

            return ret
        } catch (e: Exception) {
            TunnelLog.e(TAG)
            TunnelLog.e(TAG)
            if (is16KBDevice) {
                TunnelLog.e(TAG)
            }
            e.printStackTrace()
            return false
        }
    }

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
        // Any running process is stopped first, so a new start never leaves an older one tracked.
        stopProcess()
        // Null entries are dropped, so they never reach the argument list.
        val builder = ProcessBuilder(cmd.filterNotNull())
        env?.let { builder.environment().putAll(it) }
        configure(builder)
        // Throws if the executable cannot be started; the private startProcess catches this.
        val started = builder.start()
        process = started
        // Drains stdout, plus stderr if configure merged it, so the child does not block on a full
        // pipe. The thread ends when the stream closes, which happens on exit or stop.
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
        // Checked right after start, so this is false only if the process has already exited by
        // then.
        return started.isAlive
    }

    /**
     * Stops the process, forcibly if it has not ended within two seconds.
     */
    fun stopProcess() {
        // The field is cleared before waiting, so repeated or concurrent calls return at once
        // instead of stopping the same process twice.
        val running = process ?: return
        process = null
        running.destroy()
        try {
            // A normal destroy comes first; if the process has not exited after 2 s, or the wait
            // is interrupted, it is killed forcibly.
            if (!running.waitFor(2, TimeUnit.SECONDS)) {
                running.destroyForcibly()
            }
        } catch (e: InterruptedException) {
            running.destroyForcibly()
        }
    }
    /**
     * The process is stopped before the worker; manageWorker is not cleared, so a later stop calls
     * stopWork again.
     */
    fun stop() {
        this.stopProcess()
        if (this.manageWorker != null) {
            this.manageWorker!!.stopWork()
        }
    }

    companion object {
        const val TAG = "OpenVpn"
        /**
         * Number of bind attempts for the management socket.
         */
        private const val MAX_TRY_COUNT = 2
        /**
         * The lib prefix and .so suffix match the names Android installs from the APK's lib
         * directories into nativeLibraryDir.
         */
        private const val OPENVPN_BINARY = "libvpn5.so"
        private const val ENV_STR = "LD_LIBRARY_PATH"
    }
}
