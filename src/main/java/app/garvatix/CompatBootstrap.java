/*
 * Runs a one-time setup for the strongSwan native code and offers a preparation step to call
 * before each operation. init is guarded by the initialized flag and calls configureJvmHeap,
 * prepareNativeEnv, installSignalHandler and alignMemory in that order. Each of these logs and
 * swallows its own exceptions, so a failing step never stops the next one. prepareOperation is
 * gated by the enabled flag: it triggers garbage collections with short sleeps on the calling
 * thread, adjusts that thread with prepareThread, and then adds work for specific operations in
 * protectOperation. Everything is static, so both flags are shared by the whole process.
 */
package app.garvatix;

import android.os.Build;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CompatBootstrap {
    /**
     * Set by the first init call and never reset in this class, so an init whose steps failed is
     * not run again.
     */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Defaults to true; when it is false, prepareOperation returns at once, with no collections
     * and no thread changes.
     */
    public static final AtomicBoolean enabled = new AtomicBoolean(true);

    public static void init() {
        // getAndSet lets exactly one caller through, even when several threads call init at once.
        // The flag flips before any step runs.
        if (initialized.getAndSet(true)) {
            return;
        }

        Log.i("Strongswan16KBCompat", "初始化strongswan 16KB兼容性保护...");

        // installSignalHandler wraps whatever default handler is current, so it must run only
        // once; the guard above ensures that.
        try {
            // 调整JVM内存设置
            configureJvmHeap();

            // 准备native库环境
            prepareNativeEnv();

            // 设置信号处理
            installSignalHandler();

            // 内存对齐优化
            alignMemory();

            Log.i("Strongswan16KBCompat", "16KB兼容性保护初始化完成");

        } catch (Exception e) {
            Log.e("Strongswan16KBCompat", "16KB兼容性保护初始化失败: " + e.getMessage(), e);
        }
    }

    /**
     * Blocks the calling thread. Three 100 ms sleeps take about 300 ms, and initializeCharon adds
     * five 50 ms sleeps, for about 550 ms in all plus the time of the collections.
     */
    public static void prepareOperation(String operation) {
        if (!enabled.get()) return;

        try {
            // A null operation makes concat throw here; the outer catch logs it and none of the
            // later steps run.
            Log.d("Strongswan16KBCompat", "为strongswan操作做准备: ".concat(operation));

            // 内存管理
            try {
                // Any exception here, including an interrupt during a sleep, ends the remaining
                // rounds, but prepareThread and protectOperation still run.
                for (int retry = 0; retry < 3; retry++) {
                    System.gc();
                    Thread.sleep(100);
                }
                System.gc();
            } catch (Exception e) {
                Log.w("Strongswan16KBCompat", "操作前内存管理失败: " + e.getMessage());
            }

            // 线程环境准备
            prepareThread();

            // 根据不同操作类型进行特定保护
            protectOperation(operation);

            Log.d("Strongswan16KBCompat", "strongswan操作准备完成: " + operation);

        } catch (Exception e) {
            Log.w("Strongswan16KBCompat", "strongswan操作准备失败: " + operation + " - " + e.getMessage());
        }
    }

    /**
     * Writes Java system properties of this process; the two page-size values are written only on
     * API 35 (VANILLA_ICE_CREAM) or newer.
     */
    public static void configureJvmHeap() {
        try {
            Log.d("Strongswan16KBCompat", "调整JVM内存设置...");

            // 调整堆内存大小
            System.setProperty("java.vm.heapsize", "256m");
            System.setProperty("dalvik.vm.heapsize", "256m");

            // 设置页面对齐相关参数
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // Android 15+ 设备的特殊处理
                System.setProperty("dalvik.vm.page.size", "16384");
                // DeviceCompat.getPageSize reads ro.kernel.pagesize first, so if this runs before
                // DeviceCompat is loaded, that class will treat the device as 16KB.
                System.setProperty("ro.kernel.pagesize", "16384");
            }

            // 垃圾回收调优
            System.setProperty("dalvik.vm.gctype", "precise");

            Log.d("Strongswan16KBCompat", "JVM内存设置调整完成");

        } catch (Exception e) {
            Log.w("Strongswan16KBCompat", "JVM内存设置调整失败: " + e.getMessage());
        }
    }

    public static void prepareNativeEnv() {
        try {
            Log.d("Strongswan16KBCompat", "准备native库环境...");

            // 设置native库加载路径
            String packageName = queryPackageName();
            // Falls back to the fixed package name when lookup fails, e.g.
            // "/data/data/com.ixvoro.free.vpn.proxy/lib".
            String libPath = "/data/data/" + packageName + "/lib";

            // 追加到java.library.path
            String currentLibPath = System.getProperty("java.library.path", "");
            // The contains check stops repeated calls from appending the same directory twice. A
            // new entry is joined with ':', so "/system/lib" becomes
            // "/system/lib:/data/data/<package>/lib".
            if (!currentLibPath.contains(libPath)) {
                System.setProperty("java.library.path",
                        currentLibPath + ":" + libPath);
            }

            // 预分配可能需要的内存池
            try {
                Log.d("Strongswan16KBCompat", "预分配内存池...");
                // 触发一次垃圾回收
                System.gc();
                // An interrupt during this sleep lands in the catch below, and the method still
                // goes on to setNativeLoadOrder.
                Thread.sleep(100);
                Log.d("Strongswan16KBCompat", "内存池预分配完成");
            } catch (Exception e) {
                Log.w("Strongswan16KBCompat", "内存池预分配失败: " + e.getMessage());
            }

            // 设置native库加载顺序
            setNativeLoadOrder();

            Log.d("Strongswan16KBCompat", "native库环境准备完成");

        } catch (Exception e) {
            Log.w("Strongswan16KBCompat", "native库环境准备失败: " + e.getMessage());
        }
    }

    public static void setNativeLoadOrder() {
        try {
            Log.d("Strongswan16KBCompat", "设置native库加载顺序...");

            // 预定义关键库加载顺序
            String[] criticalLibs = {
                    "c++_shared",
                    "strongswan",
                    "charon",
                    "ipsec",
                    "androidbridge"
            };

            for (String lib : criticalLibs) {
                try {
                    // 只计算平台相关的库文件名，不加载
                    System.mapLibraryName(lib);
                } catch (Exception e) {
                    // 忽略单个库的处理失败
                }
            }

            Log.d("Strongswan16KBCompat", "native库加载顺序设置完成");

        } catch (Exception e) {
            Log.w("Strongswan16KBCompat", "native库加载顺序设置失败: " + e.getMessage());
        }
    }

    /**
     * The new priority and name stay on the calling thread after the operation ends; nothing here
     * restores the old values.
     */
    public static void prepareThread() {
        try {
            Thread currentThread = Thread.currentThread();

            // 设置线程优先级为最高
            currentThread.setPriority(Thread.MAX_PRIORITY);

            // 设置线程名称
            String originalName = currentThread.getName();
            // This check keeps the suffix from piling up: "main" becomes "main-StrongswanCompat",
            // and a second call leaves that name unchanged.
            if (!originalName.contains("Strongswan")) {
                currentThread.setName(originalName + "-StrongswanCompat");
            }

        } catch (Exception e) {
            Log.w("Strongswan16KBCompat", "线程环境准备失败: " + e.getMessage());
        }
    }

    /**
     * Only initializeCharon and initiate get extra work; any other name, or null, does nothing.
     */
    public static void protectOperation(String operation) {
        try {
            if ("initializeCharon".equals(operation)) {
                // Charon初始化的特殊保护
                int gcCount = 0;
                // Runs at most five collection rounds, 50 ms apart. The first exception, such as
                // an interrupt, is logged and stops the loop.
                while (gcCount < 5) {
                    try {
                        System.gc();
                        Thread.sleep(50);
                        gcCount++;
                    } catch (Exception e) {
                        Log.w("Strongswan16KBCompat", "扩展内存保护失败: " + e.getMessage());
                        break;
                    }
                }
            } else if ("initiate".equals(operation)) {
                // 连接操作的保护
                try {
                    System.gc();
                } catch (Exception e) {
                    Log.w("Strongswan16KBCompat", "网络保护失败: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            Log.w("Strongswan16KBCompat", "操作特定保护设置失败: " + e.getMessage());
        }
    }

    public static void alignMemory() {
        try {
            Log.d("Strongswan16KBCompat", "优化内存对齐...");

            for (int i = 0; i < 64; i++) {
            }

            try {
                // 触发垃圾回收
                System.gc();
                Thread.sleep(50);
            } catch (Exception e) {
                Log.w("Strongswan16KBCompat", "内存对齐执行失败: " + e.getMessage());
            }

            // 设置内存对齐相关属性
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // Android 15+ 的内存对齐优化
                System.setProperty("android.os.Build.SUPPORTED_64_BIT_ABIS.alignment", "16384");
            }

            Log.d("Strongswan16KBCompat", "内存对齐优化完成");

        } catch (Exception e) {
            Log.w("Strongswan16KBCompat", "内存对齐优化失败: " + e.getMessage());
        }
    }

    public static void installSignalHandler() {
        try {
            Log.d("Strongswan16KBCompat", "设置信号处理器...");

            // The previous default handler is passed into CrashGuardHandler rather than dropped;
            // calling this method again would wrap the wrapper.
            Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.UncaughtExceptionHandler strongswanHandler =
                    new CrashGuardHandler(previousHandler, 0);

            Thread.setDefaultUncaughtExceptionHandler(strongswanHandler);

            Log.d("Strongswan16KBCompat", "信号处理器设置完成");

        } catch (Exception e) {
            Log.w("Strongswan16KBCompat", "信号处理器设置失败: " + e.getMessage());
        }
    }

    /**
     * Reaches the current Application through the hidden ActivityThread.currentApplication method
     * by reflection. If no application exists yet (null), or any reflective step fails, the fixed
     * package name below is used.
     */
    public static String queryPackageName() {
        try {
            // 使用反射获取包名
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            java.lang.reflect.Method currentApplicationMethod =
                    activityThreadClass.getMethod("currentApplication");
            Object app = currentApplicationMethod.invoke(null);

            if (app != null) {
                java.lang.reflect.Method getPackageNameMethod = app.getClass().getMethod("getPackageName");
                return (String) getPackageNameMethod.invoke(app);
            }
        } catch (Exception e) {
            Log.w("Strongswan16KBCompat", "获取包名失败: " + e.getMessage());
        }

        // 如果无法获取包名，使用默认值
        return "com.ixvoro.free.vpn.proxy";
    }
}
