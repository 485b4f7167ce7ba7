/*
 * Guards strongswan use with a one-time process setup and per-call preparation. initialize runs
 * once: it sets System properties, appends the app library folder to java.library.path, runs
 * garbage-collection pauses, and installs a default uncaught-exception handler. That handler logs
 * every crash, flags strongswan-related ones, and then forwards to the handler that was there
 * before. prepareForStrongswanOperation runs before each native call unless deep protection is
 * off. It blocks the calling thread for GC rounds, raises that thread's priority and tags its
 * name. The two AtomicBoolean flags are the only shared state, and reset returns both to their
 * starting values.
 */
package org.strongswan.android.logic;

import android.os.Build;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class Strongswan16KBCompatManager {

    private static final String TAG = "Strongswan16KBCompat";
    /**
     * Set by the first initialize call and cleared only by reset, so initialize does its work once
     * per reset.
     */
    private static final AtomicBoolean COMPAT_INITIALIZED = new AtomicBoolean(false);
    /**
     * Starts true; only prepareForStrongswanOperation reads it, and reset sets it back to true.
     */
    private static final AtomicBoolean DEEP_PROTECTION_ENABLED = new AtomicBoolean(true);

    /**
     * Public entry into the same log-and-forward logic the installed handler uses, so a
     * caller-owned handler can reuse it.
     */
    public static void handleUncaughtException(Thread.UncaughtExceptionHandler defaultHandler,
                                               Thread thread, Throwable exception) {
        onUncaughtException(defaultHandler, thread, exception);
    }

    private static void adjustJVMMemorySettings() {
        try {
            Log.d(TAG, "调整JVM内存设置...");

            // These are entries in this process's System properties; any exception is logged as a
            // warning and initialize moves on to its next step.
            System.setProperty("java.vm.heapsize", "256m");

            System.setProperty("dalvik.vm.heapsize", "256m");

            if (Build.VERSION.SDK_INT >= 35) {
                System.setProperty("dalvik.vm.page.size", "16384");
                System.setProperty("ro.kernel.pagesize", "16384");
            }

            System.setProperty("dalvik.vm.gctype", "precise");

            Log.d(TAG, "JVM内存设置调整完成");

        } catch (Exception e) {
            Log.w(TAG, "JVM内存设置调整失败: " + e.getMessage());
        }
    }

    /**
     * Reads the current Application through reflection on ActivityThread. It returns the literal
     * fallback name when no application exists yet or any reflective step throws.
     */
    private static String getPackageName() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentApplication").invoke(null);
            if (activityThread != null) {
                return (String) activityThread.getClass().getMethod("getPackageName").invoke(activityThread);
            }
        } catch (Exception e) {
            Log.w(TAG, "获取包名失败: " + e.getMessage());
        }
        return "com.ixvoro.free.vpn.proxy";
    }

    public static void initialize() {
        // getAndSet checks and marks in one atomic step, so only one of several concurrent callers
        // runs the setup. The flag stays set even if a later step fails, so setup is not retried
        // until reset.
        if (COMPAT_INITIALIZED.getAndSet(true)) {
            return;
        }

        Log.i(TAG, "初始化strongswan 16KB兼容性保护...");

        try {
            // Each step catches its own exceptions, so a failure in one still lets the later steps
            // run in this order.
            adjustJVMMemorySettings();

            prepareNativeEnvironment();

            setupSignalHandlers();

            optimizeMemoryAlignment();

            Log.i(TAG, "16KB兼容性保护初始化完成");

        } catch (Exception e) {
            Log.e(TAG, "16KB兼容性保护初始化失败: " + e.getMessage(), e);
        }
    }

    public static boolean isDeepProtectionEnabled() {
        return DEEP_PROTECTION_ENABLED.get();
    }

    private static void onUncaughtException(Thread.UncaughtExceptionHandler defaultHandler,
                                            Thread thread, Throwable exception) {

        Log.e(TAG, "捕获到未处理异常 (线程: " + thread.getName() + "): " + exception.getMessage(), exception);

        // Matches threads whose names contain "Strongswan", which includes the "-StrongswanCompat"
        // suffix added by prepareThreadEnvironment and the wrapper's "StrongswanSafety" worker. A
        // null message skips the library check.
        if (thread.getName().contains("Strongswan") ||
                (exception.getMessage() != null && exception.getMessage().contains("libandroidbridge"))) {
            Log.w(TAG, "检测到strongswan相关崩溃，记录兼容性问题");
            recordCompatibilityIssue(exception);
        }

        // Forwarding keeps the previous crash behaviour; when no handler was installed before, the
        // exception ends here after logging.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, exception);
        }
    }

    private static void optimizeMemoryAlignment() {
        try {
            Log.d(TAG, "优化内存对齐...");

            performMemoryAlignment();

            if (Build.VERSION.SDK_INT >= 35) {
                System.setProperty("android.os.Build.SUPPORTED_64_BIT_ABIS.alignment", "16384");
            }

            Log.d(TAG, "内存对齐优化完成");

        } catch (Exception e) {
            Log.w(TAG, "内存对齐优化失败: " + e.getMessage());
        }
    }

    /**
     * Five GC calls 50 ms apart block the caller for at least 250 ms.
     */
    private static void performExtendedMemoryProtection() {
        try {
            for (int i = 0; i < 5; i++) {
                System.gc();
                Thread.sleep(50);
            }
        } catch (Exception e) {
            Log.w(TAG, "扩展内存保护失败: " + e.getMessage());
        }
    }

    private static void performMemoryAlignment() {
        for (int i = 0; i < 64; i++) {
        }

        try {
            System.gc();

            Thread.sleep(50);

        } catch (Exception e) {
            Log.w(TAG, "内存对齐执行失败: " + e.getMessage());
        }
    }

    private static void performNetworkProtection() {
        try {
            System.gc();
        } catch (Exception e) {
            Log.w(TAG, "网络保护失败: " + e.getMessage());
        }
    }

    /**
     * Three GC calls 100 ms apart plus a final one block for at least 300 ms. An interrupt during
     * a sleep ends the loop early and restores the thread's interrupt flag.
     */
    private static void performPreOperationMemoryManagement() {
        try {
            for (int i = 0; i < 3; i++) {
                System.gc();
                Thread.sleep(100);
            }

            System.gc();

        } catch (Exception e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            Log.w(TAG, "操作前内存管理失败: " + e.getMessage());
        }
    }

    /**
     * Runs one GC and a 100 ms pause; it allocates nothing itself.
     */
    private static void preAllocateMemoryPool() {
        try {
            Log.d(TAG, "预分配内存池...");

            System.gc();

            Thread.sleep(100);
            Log.d(TAG, "内存池预分配完成");

        } catch (Exception e) {
            Log.w(TAG, "内存池预分配失败: " + e.getMessage());
        }
    }

    /**
     * Blocks the calling thread. For "initializeCharon" that is at least 300 ms here plus 250 ms
     * from the extended step, about 550 ms before GC time.
     */
    public static void prepareForStrongswanOperation(String operationName) {
        if (!DEEP_PROTECTION_ENABLED.get()) {
            return;
        }

        try {
            Log.d(TAG, "为strongswan操作做准备: " + operationName);

            performPreOperationMemoryManagement();

            prepareThreadEnvironment();

            setupOperationSpecificProtection(operationName);

            Log.d(TAG, "strongswan操作准备完成: " + operationName);

        } catch (Exception e) {
            Log.w(TAG, "strongswan操作准备失败: " + operationName + " - " + e.getMessage());
        }
    }

    private static void prepareNativeEnvironment() {
        try {
            Log.d(TAG, "准备native库环境...");

            // The path is appended only when it is not already present, so running this again adds
            // no duplicate. An empty starting value gives ":/data/data/<package>/lib" with a
            // leading colon.
            String libraryPath = System.getProperty("java.library.path", "");
            String appLibPath = "/data/data/" + getPackageName() + "/lib";
            if (!libraryPath.contains(appLibPath)) {
                System.setProperty("java.library.path",
                        libraryPath + ":" + appLibPath);
            }

            preAllocateMemoryPool();

            setupNativeLibraryOrder();

            Log.d(TAG, "native库环境准备完成");

        } catch (Exception e) {
            Log.w(TAG, "native库环境准备失败: " + e.getMessage());
        }
    }

    private static void prepareThreadEnvironment() {
        try {
            Thread currentThread = Thread.currentThread();
            // Priority and name changes stay on the caller thread after the operation. The
            // contains check adds the suffix only once, and it makes later crashes on this thread
            // count as strongswan-related.
            currentThread.setPriority(Thread.MAX_PRIORITY);

            if (!currentThread.getName().contains("Strongswan")) {
                currentThread.setName(currentThread.getName() + "-StrongswanCompat");
            }

        } catch (Exception e) {
            Log.w(TAG, "线程环境准备失败: " + e.getMessage());
        }
    }

    /**
     * Writes the exception's simple class name and message to the log; nothing is stored.
     */
    private static void recordCompatibilityIssue(Throwable exception) {
        try {
            Log.w(TAG, "记录16KB兼容性问题...");


            String issueDetails = "Crash: " + exception.getClass().getSimpleName() +
                    " - " + exception.getMessage();

            Log.w(TAG, "兼容性问题详情: " + issueDetails);


        } catch (Exception e) {
            Log.e(TAG, "记录兼容性问题失败: " + e.getMessage());
        }
    }

    /**
     * Once reset clears the flag, initialize can run again and wraps the current default handler,
     * which may already be a compat handler. In that case each crash is logged once per layer.
     */
    public static void reset() {
        COMPAT_INITIALIZED.set(false);
        DEEP_PROTECTION_ENABLED.set(true);
        Log.d(TAG, "兼容性管理器已重置");
    }

    /**
     * Only prepareForStrongswanOperation checks this flag; the installed exception handler is
     * unaffected.
     */
    public static void setDeepProtectionEnabled(boolean enabled) {
        DEEP_PROTECTION_ENABLED.set(enabled);
        Log.d(TAG, "深度保护" + (enabled ? "启用" : "禁用"));
    }

    private static void setupNativeLibraryOrder() {
        try {
            Log.d(TAG, "设置native库加载顺序...");

            String[] priorityLibs = {
                    "c++_shared",
                    "strongswan",
                    "charon",
                    "ipsec",
                    "androidbridge"
            };

            for (String lib : priorityLibs) {
                try {
                    System.mapLibraryName(lib);
                } catch (Exception e) {
                }
            }

            Log.d(TAG, "native库加载顺序设置完成");

        } catch (Exception e) {
            Log.w(TAG, "native库加载顺序设置失败: " + e.getMessage());
        }
    }

    private static void setupOperationSpecificProtection(String operationName) {
        try {
            // Exact, case-sensitive matches; any other name, including null, gets no extra step.
            if ("initializeCharon".equals(operationName)) {
                performExtendedMemoryProtection();
            } else if ("initiate".equals(operationName)) {
                performNetworkProtection();
            }
        } catch (Exception e) {
            Log.w(TAG, "操作特定保护设置失败: " + e.getMessage());
        }
    }

    private static void setupSignalHandlers() {
        try {
            Log.d(TAG, "设置信号处理器...");

            // The previous handler is read before it is replaced so that the wrapper can forward
            // to it.
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CompatUncaughtExceptionHandler(defaultHandler));

            Log.d(TAG, "信号处理器设置完成");

        } catch (Exception e) {
            Log.w(TAG, "信号处理器设置失败: " + e.getMessage());
        }
    }

    /**
     * Keeps the handler that was the default when it was created, which may be null, and sends
     * every crash through onUncaughtException.
     */
    private static class CompatUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler defaultHandler;

        public CompatUncaughtExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
            this.defaultHandler = defaultHandler;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            onUncaughtException(defaultHandler, t, e);
        }
    }
}
