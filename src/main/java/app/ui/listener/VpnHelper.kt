/*
 * Bundles several unrelated helpers behind three untyped slots, first, second and third, whose
 * contents are set by whichever constructor or caller prepared the instance. Each method casts the
 * slots to the types it expects, so each instance serves one role: protocol-switch dialog,
 * work-request builder, native VPN process launcher, database accessor, ViewModel lookup,
 * Java-to-Kotlin type conversion or sorted usage list. For the VPN role, prepareNativeLibrary
 * finds or extracts libvpn5.so and hands it to startProcess, which keeps the running Process in
 * first. stopProcess later signals the management thread held in third and destroys that process.
 */
package app.ui.listener

import a.AppLog
import app.dispatch.CallbackDispatcher
import app.dispatch.ClickHandler
import app.dispatch.TaskRunnable
import android.app.Activity
import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.system.Os
import android.system.OsConstants
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.c0_2
import androidx.lifecycle.b1
import androidx.lifecycle.d1_2
import androidx.lifecycle.t0_2
import androidx.lifecycle.w0_2
import androidx.lifecycle.y0
import androidx.lifecycle.z0_2
import androidx.work.OverwritingInputMerger
import androidx.work.impl.WorkDatabase_Impl
import app.vpn.config.StartTask
import com.ixvoro.free.vpn.proxy.R
import com.ixvoro.free.vpn.proxy.connect.VpnControlService
import com.google.android.gms.internal.ads.h51
import com.google.android.gms.internal.ads.y5
import f9.k_2
import f9.o_2
import m2.m_2
import o9.b0_2
import o9.d0_2
import o9.n_2
import o9.p_2
import r9.q_2
import sc.CallbackHandler
import sc.ManagementThread
import sc.VpnCallback
import v2.i
import w1.h_2
import app.vpn.diag.OpenVpnConfig
import app.vpn.diag.ProcessEnvironment
import ya.j0_2
import ya.o0_2
import ya.v0_2
import ya.v_2
import ya.x0_2
import ya.x_2
import ya.z_2
import app.serverload.ProxyFacade
import java.io.File
import java.util.UUID

/**
 * The slot fields are public and typed Any?, so methods trust their contents. A method used on an
 * instance prepared for another role fails with ClassCastException, or with NullPointerException
 * where a null slot is cast to a non-null type.
 */
class VpnHelper(
    @JvmField var first: Any?,
    @JvmField var second: Any?,
    @JvmField var third: Any?
) : t0.g_2, y2.a_2 {

    /**
     * Process-wide holder; nothing in this class assigns it.
     */
    companion object {
        @JvmField
        var instance: VpnHelper? = null
    }

    /**
     * All three slots start null, so callers must fill them before using any method that casts
     * them.
     */
    constructor() : this(null, null, null)

    /**
     * ViewModel role: getOrCreateViewModel reads the store from first, the factory from second and
     * the extras from third.
     */
    constructor(store: d1_2, factory: b1, extras: c0_2) : this(
        first = store,
        second = factory,
        third = extras
    )

    /**
     * Work-request role: first holds a fresh UUID, second a spec built from that id and the worker
     * class name, and third a tag set. buildWorkRequest consumes and renews this state.
     */
    constructor(internalWorkerImpl: Class<*>) : this(
        first = null,
        second = null,
        third = null
    ) {
        // The tag set is placed in third before being filled; it is the same object, so the add
        // below is visible through the slot.
        val tags = HashSet<String>()
        third = tags
        // The id must be assigned here, before the next line reads first to build the spec.
        first = UUID.randomUUID()
        // The spec receives the UUID's string form and the worker class name, so its id and first
        // describe the same request.
        second = i((first as UUID).toString(), internalWorkerImpl.name)
        tags.add(internalWorkerImpl.name)
        (second as i).d = OverwritingInputMerger::class.java.name
    }

    /**
     * Dialog role: first holds the built dialog and second the protocol map, and the click
     * listeners receive this instance.
     */
    constructor(context: Context) : this(
        first = null,
        second = null,
        third = null
    ) {
        val dialog = y5(context).b()
        first = dialog
        // Keys are protocol codes compared against ProxyFacade.protocol, and values are option
        // view ids; mapOf keeps insertion order, so listeners are attached in the order 0, 1, 3,
        // 2, 4.
        val idToProtocolId = mapOf(
            0 to R.id.proxy_auto,
            1 to R.id.proxy_ikev2,
            3 to R.id.proxy_op,
            2 to R.id.proxy_vmess,
            4 to R.id.proxy_ws,
        )

        second = idToProtocolId

        // 加载自定义的布局
        val inflater = LayoutInflater.from(context)
        // Inflated without a parent, so the returned view is the layout root itself.
        val dialogView = inflater.inflate(R.layout.dialog_layout_switch_protocol, null)
        dialog.j(dialogView)

        val window = dialog.getWindow()
        // getWindow() may return null, and in that case the animation and transparent background
        // are simply skipped.
        if (null != window) {
            window.setWindowAnimations(R.style.animation_slide_from_right)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        // 当前选中选项
        val currentId = idToProtocolId[ProxyFacade.protocol]
        // A protocol outside 0–4 gives a null id and no option starts selected; for example,
        // protocol 3 pre-selects R.id.proxy_op.
        if (null != currentId) {
            val currentSelectView = dialogView?.findViewById<TextView>(currentId)
            currentSelectView?.isSelected = true
        }
        // 设置点击事件
        for (idToProtocolIdEntry in idToProtocolId) {
            // Each option gets its own ClickActionListener carrying its map entry, action code 0
            // and this instance.
            val protocolView = dialogView?.findViewById<TextView>(idToProtocolIdEntry.value)
            protocolView?.setOnClickListener(ClickActionListener(idToProtocolIdEntry, 0, this))
        }
        // 关闭按钮
        val closeButton = dialogView?.findViewById<ImageView>(R.id.btn_close)
        // The close button uses ClickHandler with action code 5 and the same instance.
        closeButton?.setOnClickListener(ClickHandler(5, this))

        val view = VpnHelper::class.java.simpleName
        val m = HashMap<String, String>()
        m["view"] = view
        m["vew"] = "3.10.0(446)"
    }

    /**
     * Reads first as a Uri; a null slot yields null, while a non-Uri value throws
     * ClassCastException.
     */
    override fun a(): Uri? {
        return first as Uri?
    }

    /**
     * Intentionally has no effect.
     */
    override fun b() {
    }

    /**
     * Reads third as a Uri, following the same null and cast rules as a().
     */
    override fun c(): Uri? {
        return third as Uri?
    }

    /**
     * Returns no extra data.
     */
    override fun d(): Any? {
        return null
    }

    /**
     * Requires second to be a VpnControlService. It looks for libvpn5.so in nativeLibraryDir; if
     * that copy is missing or unreadable, it uses or extracts a copy under cache/extracted_libs.
     * It then verifies execute permission and starts the file with configData as its only
     * argument. Any failure along the way returns false. The lock on this is re-entered by
     * startProcess.
     */
    fun prepareNativeLibrary(configData: String): Boolean {
        synchronized(this) {
            val context = (second as VpnControlService).applicationContext
            val appInfo = context.applicationInfo

            // 【16KB页面对齐设备特殊处理】
            val pageSize = try {
                // If sysconf throws, the page size becomes -1 and the device is treated as a
                // normal-page device.
                Os.sysconf(OsConstants._SC_PAGESIZE)
            } catch (e: Exception) {
                -1L
            }
            // For example, a page size of 4096 gives false and 16384 gives true.
            val is16KBDevice = pageSize >= 16384

            if (is16KBDevice) {
                AppLog.log("OpenVpn", "⚠️ 检测到16KB设备 (pageSize=$pageSize)，使用特殊处理")
            }

            // 优先从应用的native库目录查找
            var nativeLibDir: String? = appInfo.nativeLibraryDir
            var ovpnExecutable = File(nativeLibDir, "libvpn5.so")

            AppLog.log("OpenVpn", "=== OpenVPN库文件查找 ===")
            AppLog.log("OpenVpn", "nativeLibraryDir: ${appInfo.nativeLibraryDir}")
            AppLog.log("OpenVpn", "初始路径: ${ovpnExecutable.absolutePath}")
            AppLog.log("OpenVpn", "文件存在: ${ovpnExecutable.exists()}")
            AppLog.log("OpenVpn", "文件可读: ${if (ovpnExecutable.exists()) ovpnExecutable.canRead() else "N/A"}")

            // 如果nativeLibraryDir中的文件不可用，尝试从APK提取
            if (!ovpnExecutable.exists() || !ovpnExecutable.canRead()) {
                AppLog.log("OpenVpn", "sourceDir: ${appInfo.sourceDir}")

                // 尝试从APK文件中直接提取
                val cacheDir = context.cacheDir
                // The cache directory persists between calls, so extraction is repeated only when
                // the copy is gone or not executable.
                val extractedLibDir = File(cacheDir, "extracted_libs")
                if (!extractedLibDir.exists()) {
                    val created = extractedLibDir.mkdirs()
                    AppLog.log("OpenVpn", "创建提取目录: ${extractedLibDir.absolutePath}, 成功: $created")
                }

                val extractedLib = File(extractedLibDir, "libvpn5.so")
                // An existing copy that has lost execute permission is extracted again and
                // overwritten.
                if (!extractedLib.exists() || !extractedLib.canExecute()) {
                    // 从APK中提取库文件
                    var zipFile: java.util.zip.ZipFile? = null
                    try {
                        // APK文件需要作为ZIP打开
                        val apkFile = File(appInfo.sourceDir)
                        // No zip file has been opened yet, so returning here leaves nothing to
                        // close.
                        if (!apkFile.exists()) {
                            return false
                        }

                        AppLog.log("OpenVpn", "打开APK文件: ${apkFile.absolutePath}")
                        zipFile = java.util.zip.ZipFile(apkFile)

                        // 获取设备支持的ABI列表（按优先级）
                        val supportedAbis = Build.SUPPORTED_ABIS

                        // ABI名称映射（支持不同的命名格式）
                        val abiMappings = mapOf(
                            "arm64-v8a" to listOf("arm64-v8a", "arm64"),
                            "armeabi-v7a" to listOf("armeabi-v7a", "armeabi"),
                            "x86_64" to listOf("x86_64", "x64"),
                            "x86" to listOf("x86", "i686")
                        )

                        AppLog.log("OpenVpn", "设备支持的ABI: ${supportedAbis.joinToString(", ")}")

                        // 尝试按优先级查找库文件
                        var foundLib: java.util.zip.ZipEntry? = null

                        // ABIs are tried in preference order, and each ABI's aliases in list
                        // order; an ABI missing from the map is tried under its own name. For
                        // example, ABIs [arm64-v8a, armeabi-v7a] try lib/arm64-v8a, then
                        // lib/arm64, then lib/armeabi-v7a, then lib/armeabi, and the first match
                        // wins.
                        for (abi in supportedAbis) {
                            val possibleNames = abiMappings[abi] ?: listOf(abi)
                            for (name in possibleNames) {
                                val libPath = "lib/$name/libvpn5.so"
                                AppLog.log("OpenVpn", "尝试查找: $libPath")

                                val entry = zipFile.getEntry(libPath)
                                // Directory entries with a matching path are skipped.
                                if (entry != null && !entry.isDirectory) {
                                    foundLib = entry
                                    AppLog.log("OpenVpn", "✅ 在APK中找到库文件: $libPath")
                                    // This break leaves only the alias loop; the check after it
                                    // stops the ABI loop once a match is found.
                                    break
                                }
                            }
                            if (foundLib != null) break
                        }

                        // 如果找到库文件，进行提取
                        if (foundLib != null) {
                            // 提取库文件
                            zipFile.getInputStream(foundLib).use { input ->
                                java.io.FileOutputStream(extractedLib).use { output ->
                                    input.copyTo(output)
                                }
                            }

                            // 设置可执行权限
                            val executableSet = extractedLib.setExecutable(true, false)
                            // Passing false for ownerOnly grants the permission to all users. Both
                            // results are only logged; the canExecute check further down decides
                            // whether the library is used.
                            val readableSet = extractedLib.setReadable(true, false)

                            AppLog.log("OpenVpn", "✅ 成功从APK提取库文件到: ${extractedLib.absolutePath}")
                            AppLog.log("OpenVpn", "   文件大小: ${extractedLib.length()} bytes")
                            AppLog.log("OpenVpn", "   执行权限设置: $executableSet")
                            AppLog.log("OpenVpn", "   读取权限设置: $readableSet")
                            AppLog.log("OpenVpn", "   实际可执行: ${extractedLib.canExecute()}")
                            AppLog.log("OpenVpn", "   实际可读: ${extractedLib.canRead()}")

                            // 更新到使用提取的库
                            nativeLibDir = extractedLibDir.absolutePath
                            ovpnExecutable = extractedLib
                        } else {
                            for (abi in supportedAbis) {
                                val possibleNames = abiMappings[abi] ?: listOf(abi)
                                for (name in possibleNames) {
                                }
                            }
                            // When no ABI matched, the archive is closed and the start is
                            // abandoned.
                            zipFile.close()
                            return false
                        }

                        // The success path closes the archive here; the catch below closes it when
                        // an exception occurs.
                        zipFile.close()
                    } catch (e: Exception) {
                        e.message
                        e.printStackTrace()
                        zipFile?.close()
                        // Any I/O or zip error during extraction ends the attempt with false.
                        return false
                    }
                } else {
                    // 使用已提取的库文件
                    AppLog.log("OpenVpn", "✅ 使用已提取的库文件: ${extractedLib.absolutePath}")
                    // A usable copy from an earlier run is reused without opening the APK again.
                    nativeLibDir = extractedLibDir.absolutePath
                    ovpnExecutable = extractedLib
                }
            }

            // 验证文件可用性
            if (!ovpnExecutable.exists()) {
                // This also covers the case where the installed file vanished after the first
                // check.
                return false
            }

            // 检查执行权限
            if (!ovpnExecutable.canExecute()) {
                // A single repair attempt is made before giving up.
                AppLog.log("OpenVpn", "设置执行权限结果: ${ovpnExecutable.setExecutable(true, false)}")

                // 再次检查执行权限
                if (!ovpnExecutable.canExecute()) {
                    ovpnExecutable.parentFile?.exists()
                    ovpnExecutable.parentFile?.canWrite()
                    // The file is still not executable, so the process cannot be launched.
                    return false
                }
            }

            AppLog.log("OpenVpn", "✅ 使用OpenVPN库: ${ovpnExecutable.absolutePath}")
            AppLog.log("OpenVpn", "   存在: ${ovpnExecutable.exists()}")
            AppLog.log("OpenVpn", "   大小: ${ovpnExecutable.length()} bytes")
            AppLog.log("OpenVpn", "   可读: ${ovpnExecutable.canRead()}")
            AppLog.log("OpenVpn", "   可执行: ${ovpnExecutable.canExecute()}")
            AppLog.log("OpenVpn", "   LD_LIBRARY_PATH: $nativeLibDir")

            // 16KB设备特殊标记
            if (is16KBDevice) {
                AppLog.log("OpenVpn", "16KB设备：添加兼容性环境变量")
                try {
                    // This sets a Java system property in the current process only; whatever the
                    // child receives goes through ProcessEnvironment below.
                    System.setProperty("android.os.Build.SUPPORTED_64_BIT_ABIS.alignment", "16384")
                } catch (e: Exception) {
                    e.message
                }
            }

            // 直接启动OpenVPN进程
            return try {
                // The child's argv is the executable path followed by configData.
                val cmdArgs = listOf(
                    ovpnExecutable.absolutePath,
                    configData
                )
                // The chosen directory, the page-size flag and the executable are passed to
                // ProcessEnvironment, which adjusts the builder in startProcess.
                startProcess(cmdArgs, ProcessEnvironment(
                    ldPath = nativeLibDir,
                    sixteenKBearlyExp = is16KBDevice,
                    ovpnExecutableEarlyExp = ovpnExecutable
                ))
            } catch (e: Exception) {
                e.message
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * Destroys any process held in first, starts a new one, stores it in first and drains its
     * output on a background thread. It waits 250 ms and reports whether the child is still alive;
     * any start failure returns false.
     */
    fun startProcess(cmdArgs: List<String?>, config: ProcessEnvironment): Boolean {
        try {
            synchronized(this) {
                // The old process is removed from first while the lock is held, so a concurrent
                // stopProcess cannot destroy it a second time.
                val prev = first as Process?
                if (prev != null) {
                    first = null
                    try {
                        prev.destroy()
                    } catch (e: Exception) {
                    }
                }
            }
            val pb = ProcessBuilder(cmdArgs)
            // Merging stderr into stdout lets one reader drain both streams; an undrained pipe can
            // fill up and block the child.
            pb.redirectErrorStream(true)
            config.configure(pb)
            val proc = pb.start()
            first = proc
            proc?.inputStream?.let {
                // TaskRunnable with code 14 consumes the stream. Making the thread a daemon keeps
                // it from holding the process open.
                val t = Thread(TaskRunnable(14, it), "openvpn-stdout")
                t.isDaemon = true
                t.start()
            }
            // exitValue throws IllegalThreadStateException while the child still runs. So a child
            // still alive after 250 ms gives true, and one that has already exited gives false.
            // For example, a config error that exits after 100 ms returns false.
            Thread.sleep(250)
            return try {
                (first as Process?)?.exitValue()
                false
            } catch (e: IllegalThreadStateException) {
                true
            }
        } catch (e: Exception) {
            // An IOException from start() or an interrupted sleep also lands here.
            AppLog.log("Vpn", "start process failed : " + e.message)
            return false
        }
    }

    /**
     * Shuts down in order: the management thread in third first gets "signal SIGINT", has running
     * cleared and has its sockets closed and is interrupted. Then the process in first is
     * destroyed. Each close has its own guard, so one failure does not skip the others.
     */
    fun stopProcess() {
        try {
            (third as? ManagementThread)?.let { thread ->
                thread.commandSender.value.send("signal SIGINT\n")
                thread.running = false
                // Output is closed before the socket and server socket, so the sent command is
                // flushed before the connection drops.
                try { thread.socket?.outputStream?.close() } catch (e: Exception) {}
                try { thread.socket?.close() } catch (e: Exception) {}
                try { thread.serverSocket.close() } catch (e: Exception) {}

                thread.interrupt()
            }
        } catch (e: Exception) {}
        // third is cleared even when it held no ManagementThread or a step above threw.
        third = null
        synchronized(this) {
            val proc = first as Process?
            if (proc != null) {
                first = null
                try {
                    proc.destroy()
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Requires first as androidx.lifecycle.x_2 and second as a Handler. A previous runnable still
     * held in third is run inline before being replaced, so its event is delivered ahead of the
     * new one. postAtFrontOfQueue places the new runnable before other pending messages.
     */
    fun postDispatchRunnable(event: androidx.lifecycle.p_2) {
        (third as y0?)?.run()
        third = y0(first as androidx.lifecycle.x_2, event)
        (second as Handler).postAtFrontOfQueue(third as Runnable?)
    }

    /**
     * first, third and second hold parallel lists of names, foreground times and last-used stamps,
     * kept ascending by time and then by stamp. A linear scan finds the first entry that is
     * strictly greater. For example, times [5, 10, 10] with stamps [1, 2, 8] and a new entry (10,
     * 4) go to index 2. Equal pairs go after existing ones.
     */
    fun insertSortedEntry(packageName: String, usageTimeInForeground: Double, lastUsedStamp: Double) {
        val sortedPackageNames = first as ArrayList<String>
        val sortedTimesInForeground = third as ArrayList<Double>
        val sortedLastUsedStamps = second as ArrayList<Double>
        var insertIndex = 0
        while (insertIndex < sortedPackageNames.size) {
            val currentTimeInForeground: Double = sortedTimesInForeground[insertIndex]
            val currentLastUsedStamp: Double = sortedLastUsedStamps[insertIndex]

            if (usageTimeInForeground < currentTimeInForeground ||
                (usageTimeInForeground == currentTimeInForeground && lastUsedStamp < currentLastUsedStamp)
            ) {
                break
            }
            insertIndex++
        }
        // All three lists get the insert at the same index, which keeps them the same length and
        // aligned.
        sortedPackageNames.add(insertIndex, packageName)
        sortedTimesInForeground.add(insertIndex, usageTimeInForeground)
        sortedLastUsedStamps.add(insertIndex, lastUsedStamp)
    }

    fun isNightMode(): Boolean {
        // 0x30 masks the night bits of uiMode, and 32 (0x20) is the night-yes value, so an
        // undefined or not-night mode returns false.
        return ((first as Activity).resources.configuration.uiMode and 0x30) == 32
    }

    /**
     * Wraps StartTask(this, 2, config) and applies two scheduling steps. It then subscribes two
     * dispatchers with codes 11 and 12, each wrapping the same callback with index 0 or 1.
     */
    fun startOpenVpn(config: OpenVpnConfig, callback: VpnCallback?) {
        AppLog.log("OpenVpn", "start init openvpn,config--> " + config.content)
        val single = z7.b_2(StartTask(this, 2, config))
            .d(e8.f_2.a)
        // A null q7.b_2.a aborts with NullPointerException before anything is subscribed.
        val mainScheduler = q7.b_2.a ?: throw NullPointerException("scheduler == null")
        single.d(mainScheduler)
            .b(x7.c_2(
                CallbackDispatcher(11, CallbackHandler(callback, 0)),
                CallbackDispatcher(12, CallbackHandler(callback, 1))
            ))
    }

    /**
     * 隐藏loading
     */
    fun hideLoading() {
        Log.i("HsdpLoadingPanel", "try to hideLoading")
        // With no loading view in third the call returns quietly; otherwise first must be an
        // Activity.
        val loadingView = third as View? ?: return
        (first as Activity).runOnUiThread(h51(this, 17, loadingView))
    }

    /**
     * Requires first to be WorkDatabase_Impl and third to be v2.e_2. Parameter 1 is bound either
     * through o(1) when the id is null or through q(1, id). f() runs whether F() succeeds or
     * throws, while h() is reached only when F() returns normally. The statement is handed back to
     * third through c() in every case.
     */
    fun deleteSystemIdInfo(workSpecId: String?) {
        val __db = first as WorkDatabase_Impl
        __db.b()
        val _stmt = (third as v2.e_2).a()
        if (workSpecId == null) {
            _stmt.o(1)
        } else {
            _stmt.q(1, workSpecId)
        }
        __db.c()
        try {
            _stmt.F()
            __db.h()
        } finally {
            __db.f()
            (third as v2.e_2).c(_stmt)
        }
    }

    /**
     * Follows the same c()/h()/f() order as deleteSystemIdInfo, with second as v2.b_2 performing
     * e(systemIdInfo). A null argument is passed through unchanged.
     */
    fun insertSystemIdInfo(systemIdInfo: v2.d_2?) {
        val __db = first as WorkDatabase_Impl
        __db.b()
        __db.c()
        try {
            (second as v2.b_2).e(systemIdInfo)
            __db.h()
        } finally {
            __db.f()
        }
    }

    /**
     * Requires first to be w2.i; the runnable is passed on unchanged.
     */
    fun executeOnSerialQueue(r: Runnable?) {
        (first as w2.i).execute(r)
    }

    /**
     * The query has one placeholder, matching the count of 1 given to h_2.h. A null id is bound
     * with q(1), otherwise with v(1, id).
     */
    fun getSystemIdInfo(workSpecId: String?): v2.d_2? {
        var result: v2.d_2?
        val __db = first as WorkDatabase_Impl
        val _statement = h_2.h(
            1,
            "SELECT `SystemIdInfo`.`work_spec_id` AS `work_spec_id`, `SystemIdInfo`.`system_id` AS `system_id` FROM SystemIdInfo WHERE work_spec_id=?"
        )
        if (workSpecId == null) {
            _statement.q(1)
        } else {
            _statement.v(1, workSpecId)
        }
        __db.b()
        // Column positions are looked up by name, so they do not depend on column order.
        val _cursor = __db.g(_statement as h_2)
        try {
            val _cursorIndexOfWorkSpecId = u9.e_2.c(_cursor, "work_spec_id")
            val _cursorIndexOfSystemId = u9.e_2.c(_cursor, "system_id")
            // Only the first matching row is read; no row gives null.
            if (_cursor.moveToFirst()) {
                val _tmpWorkSpecId: String?
                _tmpWorkSpecId = _cursor.getString(_cursorIndexOfWorkSpecId)
                val _tmpSystemId: Int = _cursor.getInt(_cursorIndexOfSystemId)
                result = v2.d_2(_tmpWorkSpecId, _tmpSystemId)
            } else {
                result = null
            }
        } finally {
            // The cursor and the statement are released even when reading a column throws.
            _cursor.close()
            _statement.w()
        }

        return result
    }

    // 获取或创建ViewModel
    fun getOrCreateViewModel(modelClass: z8.c_2, viewModelKey: String): z0_2 {
        val factory = second as b1
        val store = first as d1_2
        val viewModel = store.a.get(viewModelKey)
        // 已缓存且类型匹配时直接复用
        if (modelClass.b(viewModel)) {
            if (factory is w0_2) {
                val pdViewModelBindMgr = factory
                val cachedViewModel = viewModel!!
                val lifecycle = pdViewModelBindMgr.d
                if (lifecycle != null) {
                    t0_2.a(cachedViewModel, pdViewModelBindMgr.e!!, lifecycle)
                }
            }
            return viewModel as z0_2
        }

        // The key is written into the initializer under k1.b_2.a so the factory can read it when
        // creating the model.
        val initializer = j1.b_2(third as c0_2)
        (initializer.j_2 as LinkedHashMap<Any?, Any?>)[k1.b_2.a] = viewModelKey
        // AbstractMethodError means the factory class has no implementation of that creation
        // method. Each older overload is tried in turn: c, then b, then a.
        val createdViewModel = try {
            factory.c(modelClass, initializer)
        } catch (e: AbstractMethodError) {
            try {
                factory.b(s5.d_2.m(modelClass), initializer)
            } catch (e: AbstractMethodError) {
                factory.a(s5.d_2.m(modelClass))
            }
        }
        // A value of another type already stored under the same key is replaced, and a() is called
        // on it.
        val previous = store.a.put(viewModelKey, createdViewModel)
        previous?.a()
        return createdViewModel
    }

    /**
     * Reads second; a null slot yields null.
     */
    override fun getDescription(): ClipDescription? {
        return second as ClipDescription?
    }

    /**
     * Requires first to be aa.c_2. A non-void primitive component maps straight to a primitive
     * array type, annotations merged. In annotation containers that type is returned alone;
     * elsewhere ya.d_2.j pairs it with its L0_2(true) form. Other components are converted
     * recursively.
     */
    fun convertArrayType(arrayType: o9.h_2, attr: w9.a_2, isVararg: Boolean): x0_2 {
        val context = first as aa.c_2
        val c = context.j_2 as u9.b_2

        val forAnnotationContainer = attr.d
        val javaComponentType = arrayType.b
        val primitiveType: k_2? =
            (javaComponentType as? o9.y_2)?.let {
                val elementType = it.a
                // A void component yields no primitive, so it falls through to the general
                // component conversion.
                if (elementType != Void.TYPE) pa.c_2.b(elementType.name).d() else null
            }

        val kotlinArrayType = u9.d_2(context, arrayType, true)
        if (primitiveType != null) {
            val primitiveArrayKotlinType = c.o.i().q(primitiveType)
            val primitiveArrayJavaType = AppLog.J(
                primitiveArrayKotlinType,
                j9.i(arrayOf<j9.h_2>(primitiveArrayKotlinType.annotations, kotlinArrayType))
            ) as z_2
            return if (forAnnotationContainer) {
                primitiveArrayJavaType
            } else {
                ya.d_2.j(primitiveArrayJavaType, primitiveArrayJavaType.L0_2(true))
            }
        }

        val componentType = convertJavaType(javaComponentType, u4.c_2.p(2, forAnnotationContainer, null, 6))

        if (forAnnotationContainer) {
            // In annotation containers a vararg array uses code 3 and any other array code 1.
            return c.o.i().g(if (isVararg) 3 else 1, componentType, kotlinArrayType)
        } else {
            // Outside annotations the code-1 array and the L0_2(true) variant of the code-3 array
            // are combined.
            return ya.d_2.j(
                c.o.i().g(1, componentType, kotlinArrayType),
                c.o.i().g(3, componentType, kotlinArrayType).L0_2(true),
            )
        }
    }

    /**
     * Dispatches on the Java type kind. Primitives map to s(type) and void maps to w(). Classifier
     * types go to convertClassifierType and arrays to convertArrayType. A wildcard converts its
     * bound, or falls back to m() when it has none. A null argument also gives m(), and any other
     * kind throws UnsupportedOperationException.
     */
    fun convertJavaType(
        arg: y9.d_2?, attr: w9.a_2
    ): v_2 {
        val c = (first as aa.c_2).j_2 as u9.b_2

        if (arg is o9.y_2) {
            val primitiveType: k_2? = if (arg.a != Void.TYPE) pa.c_2.b(arg.a.name).d() else null
            return if (primitiveType != null) {
                c.o.i().s(primitiveType)
            } else {
                c.o.i().w()
            }
        }

        if (arg is p_2) {
            // For example, attr.d false and attr.a 0 give true, so two conversions are made; an
            // annotation container gives false.
            val isFlexible = !attr.d && attr.a != 1
            val isRaw = arg.d()
            // 非原始类型且不需要可变性时只生成单一类型
            if (!isRaw && !isFlexible) {
                // A single conversion suffices when the type is neither raw nor flexible; an
                // unresolved class becomes the UNRESOLVED_JAVA_CLASS error type.
                return convertClassifierType(arg, attr, null)
                    ?: ab.j.c(ab.i.UNRESOLVED_JAVA_CLASS, arg.a.toString())
            }

            // The lower bound is converted first because the upper-bound conversion receives it
            // and may reuse it.
            val lowerBound = convertClassifierType(arg, attr.b(3), null)
                ?: return ab.j.c(
                    ab.i.UNRESOLVED_JAVA_CLASS,
                    arg.a.toString()
                )
            val upperBound = convertClassifierType(arg, attr.b(2), lowerBound)
                ?: return ab.j.c(
                    ab.i.UNRESOLVED_JAVA_CLASS, arg.a.toString()
                )
            // Raw types combine both bounds with w9.f_2, and other types with ya.d_2.j.
            if (isRaw) {
                return w9.f_2(lowerBound, upperBound)
            } else {
                return ya.d_2.j(lowerBound, upperBound)
            }
        }
        if (arg is o9.h_2) {
            return convertArrayType(arg, attr, isVararg = false)
        }
        // A wildcard without a bound gives m(), as a null argument does.
        if (arg is d0_2) {
            val bound = arg.c()
            return if (bound != null) {
                convertJavaType(bound, attr)
            } else
                c.o.i().m()
        }
        if (arg != null) {
            throw UnsupportedOperationException("Unsupported type: $arg")
        }
        return c.o.i().m()
    }

    /**
     * Resolves the classifier of arg to a type constructor and builds its arguments. It returns
     * null only when a b0_2 classifier resolves to nothing. A missing classifier or descriptor
     * throws instead.
     */
    fun convertClassifierType(
        arg: p_2,
        attr: w9.a_2,
        lowerBound: z_2?
    ): z_2? {
        val typeParameterBounds = attr.a
        val qualifiers = attr.b
        val forAnnotationContainer = attr.d
        val context = first as aa.c_2
        val c = context.j_2 as u9.b_2
        // Taken from the lower bound when one is given, otherwise built from the annotations of
        // arg.
        val upperBound = lowerBound?.U() ?: ya.c_2.w(
            u9.d_2(context, arg, false)
        )

        val classifier = arg.b ?: throw UnsupportedOperationException(
            "Type not found: ${arg.a}"
        )

        val constructor: j0_2?
        if (classifier is n_2) {
            // An annotation container whose resolver is w9.c_2.a is looked up among reflection
            // types, and reflectionTypes.a.w is the fallback when that lookup fails.
            val resolver = classifier.c()
            var descriptor: i9.e_2?
            if (forAnnotationContainer && resolver == w9.c_2.a) {
                // 注解参数中的Class类型映射为反射类型
                val reflectionTypes = c.p
                val property = f9.m_2.e[0]
                val className = ha.f_2.e(AppLog.d(property.name))
                descriptor = ((reflectionTypes.b as f8.e_2<*>).value as ra.n_2)
                    .b(className, q9.b_2.FROM_REFLECTION) as? i9.e_2
                if (descriptor == null) {
                    descriptor = reflectionTypes.a.w(ha.b_2(o_2.h, className), s5.d_2.z(1))
                }
            } else {
                descriptor = h9.e_2.b(resolver, c.o.i())
                if (descriptor != null) {
                    val mutableToReadOnly = h9.d_2.k
                    if (mutableToReadOnly.containsKey(ka.e_2.g(descriptor))) {
                        // When qualifiers is 3 or the bound setting is 1, the descriptor is
                        // replaced through h9.e_2.a directly. Otherwise it is replaced only after
                        // the first type argument is checked.
                        if (qualifiers != 3 && typeParameterBounds != 1) {
                            val argument = g8.n_2.t0(arg.c())
                            val wildcard = argument as? d0_2
                            if (wildcard != null && wildcard.c() != null) {
                                val upperBounds = wildcard.a.upperBounds
                                // Any::class.java is java.lang.Object, so this matches a wildcard
                                // whose first upper bound is Object.
                                if (g8.j.O0(upperBounds) == Any::class.java) {
                                    val readOnlyName = mutableToReadOnly[ka.e_2.g(descriptor)]
                                        ?: throw IllegalArgumentException(
                                            "Given class $descriptor is not a read-only collection"
                                        )
                                    val parameters = oa.d_2.e(descriptor).i(readOnlyName).u().c()
                                    val parameter = g8.n_2.t0(parameters)
                                    if (parameter != null) {
                                        val variance = parameter.I()
                                        // Variance codes 0 and 3 leave the descriptor unchanged;
                                        // any other code replaces it.
                                        if (variance != 0 && variance != 3) {
                                            descriptor = h9.e_2.a(descriptor)
                                        }
                                    }
                                }
                            }
                        } else {
                            descriptor = h9.e_2.a(descriptor)
                        }
                    }
                }
            }
            // When the earlier lookups fail, the resolver in c.k is required; if it is missing, an
            // UninitializedPropertyAccessException is thrown.
            if (descriptor == null) {
                val classResolver = c.k.j_2 as l2.TaggedDelegate?
                    ?: throw UninitializedPropertyAccessException(
                        "lateinit property resolver has not been initialized"
                    )
                descriptor = classResolver.l(classifier)
            }
            constructor = descriptor?.u() ?: throw UnsupportedOperationException(
                "Type not found: ${arg.a}"
            )
        } else if (classifier is b0_2) {
            // Requires second to be u9.g_2; an unresolved b0_2 classifier gives a null
            // constructor, and the method then returns null.
            constructor = (second as u9.g_2).a(classifier)?.u()
        } else throw IllegalStateException("Unknown classifier kind: $classifier")

        if (constructor == null) return null

        // For example, qualifiers 3, an annotation container or a bound setting of 1 each make
        // this false.
        val isMarkedNullable = !(qualifiers == 3 || forAnnotationContainer || typeParameterBounds == 1)
        // When the upper conversion resolves to the same constructor as the lower bound, the lower
        // bound's L0_2(true) form is returned and argument building is skipped.
        if (lowerBound != null &&
            lowerBound.X() == constructor &&
            !arg.d() &&
            isMarkedNullable
        ) {
            return lowerBound.L0_2(true)
        }

        // && binds tighter than ||. So a type is raw when arg.d() is true, or when it has no
        // arguments while the constructor has parameters, such as a bare List against one
        // parameter.
        val isRaw = arg.d() || arg.c().isEmpty() && constructor.c().isNotEmpty()

        val parameters = constructor.c()
        val arguments = if (isRaw) {
            parameters.map { parameter ->
                if (AppLog.z(parameter, null, attr.e)) {
                    v0_2.k(parameter, attr)
                } else {
                    val erasedUpperBound = x_2(c.a, w9.b_2(this, parameter, attr, constructor, arg))
                    z7.c_2.c(
                        parameter,
                        w9.a_2.a(attr, 0, arg.d(), null, null, 59),
                        third as e1.a_2,
                        erasedUpperBound
                    )
                }
            }
        } else if (parameters.size == arg.c().size) {
            // Arguments are paired with parameters by index, since both counts are equal here.
            g8.n_2.G0(g8.n_2.K0(arg.c()).map { indexed ->
                val wildcardType = indexed.b
                val parameter = parameters[indexed.a]
                val argumentAttr = u4.c_2.p(2, false, null, 7)
                val projection: ya.n0_2
                if (wildcardType is d0_2) {
                    val type = wildcardType.c()
                    val upperBounds = wildcardType.a.upperBounds
                    // Code 3 marks a wildcard whose first upper bound is not Object. Code 2 marks
                    // one bounded by Object, such as ? super T.
                    val projectionKind = if (g8.j.O0(upperBounds) != Any::class.java) 3 else 2
                    // A bounded wildcard is projected only when the parameter's variance is 1 or
                    // equals the wildcard's kind; otherwise v0_2.k replaces it.
                    if (type != null && (parameter.I() == 1 || projectionKind == parameter.I())) {
                        if (wildcardType.c() == null) {
                            throw IllegalArgumentException("Nullability annotations on unbounded wildcards aren't supported")
                        }

                        // The first annotation on the wildcard whose a() appears in q_2.b is
                        // carried onto the converted bound.
                        val nullabilityAnnotation = u9.d_2(
                            context, wildcardType, false
                        ).firstOrNull { annotation ->
                            q_2.b.any { annotation.a() == it }
                        }

                        var kotlinTypeFromWildcard = convertJavaType(
                            type,
                            u4.c_2.p(2, false, null, 7)
                        )

                        if (nullabilityAnnotation != null) {
                            // The carried annotation is appended to the converted type's own
                            // annotations; an empty result uses j9.g_2.a.
                            val annotations = g8.n_2.v0(kotlinTypeFromWildcard.annotations, nullabilityAnnotation)
                            kotlinTypeFromWildcard = AppLog.J(
                                kotlinTypeFromWildcard,
                                if (annotations.isEmpty()) j9.g_2.a else j9.i(annotations, 0)
                            )
                        }

                        projection = AppLog.n(kotlinTypeFromWildcard, projectionKind, parameter)
                    } else {
                        projection = v0_2.k(parameter, argumentAttr)
                    }
                } else {
                    // A plain argument is converted and wrapped with code 1.
                    val kotlinTypeFromJavaType = convertJavaType(wildcardType, argumentAttr)
                    projection = o0_2(1, kotlinTypeFromJavaType)
                }
                projection
            })
        } else {
            // When the counts differ, every parameter gets a
            // MISSED_TYPE_ARGUMENT_FOR_TYPE_PARAMETER error type; for example, two error arguments
            // for a two-parameter type given one argument.
            g8.n_2.G0(parameters.map { parameter ->
                o0_2(1, ab.j.c(ab.i.MISSED_TYPE_ARGUMENT_FOR_TYPE_PARAMETER, parameter.name.b()))
            })
        }

        // The arguments, the annotations from the start of the method, the constructor and the
        // nullability flag form the result.
        return ya.d_2.r(
            arguments, upperBound, constructor, isMarkedNullable
        )
    }

    /**
     * Returns m holding the current id, spec and tags, then gives the builder a new UUID and a
     * rebuilt spec. The returned request and later builds do not share the spec object. For
     * example, a first call returns id A and leaves the builder holding B.
     */
    fun buildWorkRequest(): m_2 {
        val m = m_2()
        m.a = first as UUID?
        m.b = second as i?
        m.c = third as HashSet<String?>?
        val workSpec = second as i
        val constraints = workSpec.j
        // Counts as constrained when h.a is non-empty or any of the d, b and c flags is set.
        val hasConstraints: Boolean =
            constraints.h.a.size > 0 || constraints.d || constraints.b || constraints.c
        // The check throws before first and second change, so a rejected build leaves the builder
        // untouched.
        if ((second as i).q && hasConstraints) {
            throw IllegalArgumentException("Expedited jobs only support network and storage constraints")
        }
        first = UUID.randomUUID()

        // 复制WorkSpec，供下一次构建使用新的id
        val source = second as i
        val copy = i()
        // These defaults are all overwritten from the source below.
        copy.b = 1
        copy.e = m2.e_2.c
        copy.f = copy.e
        copy.j = m2.b_2.i
        copy.l = 1
        copy.m = 30000L
        copy.p = -1L
        copy.r = 1
        copy.a = source.a
        copy.c = source.c
        copy.b = source.b
        copy.d = source.d
        // e and f are rebuilt through m2.e_2(...) rather than assigned.
        copy.e = m2.e_2(source.e)
        copy.f = m2.e_2(source.f)
        copy.g = source.g
        copy.h = source.h
        copy.i_2 = source.i_2
        val sourceConstraints = source.j
        val constraintsCopy = m2.b_2(0)
        // The a and h defaults are overwritten from the source, while f and g stay at -1 because
        // their source values are not transferred.
        constraintsCopy.a = 1
        constraintsCopy.f = -1L
        constraintsCopy.g = -1L
        constraintsCopy.h = m2.d_2()
        constraintsCopy.b = sourceConstraints.b
        constraintsCopy.c = sourceConstraints.c
        constraintsCopy.a = sourceConstraints.a
        constraintsCopy.d = sourceConstraints.d
        constraintsCopy.e = sourceConstraints.e
        // h refers to the same object as the source constraints' h.
        constraintsCopy.h = sourceConstraints.h
        copy.j = constraintsCopy
        copy.k = source.k
        copy.l = source.l
        copy.m = source.m
        copy.n = source.n
        copy.o = source.o
        copy.p = source.p
        copy.q = source.q
        copy.r = source.r
        second = copy
        // Set after the copy so the new spec's id matches the UUID now held in first.
        copy.a = (first as UUID).toString()
        return m
    }
}
