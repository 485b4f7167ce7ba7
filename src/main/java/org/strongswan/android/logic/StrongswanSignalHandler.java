/*
 * Tracks whether the IKEv2 protocol should still be offered, based on the kernel page size and on
 * crash reports from earlier connection attempts. The page-size verdict is computed once when the
 * class loads and cached in MIGHT_BE_16KB_DEVICE. Callers are expected to call
 * shouldSkipIKEv2Connection before each attempt, which bumps the shared attempt counter, and then
 * report the outcome with recordIKEv2Failure or recordIKEv2Success. The forced-disable flag that
 * results drives isIKEv2Available and the user-facing messages.
 */
package org.strongswan.android.logic;

import android.os.Build;
import android.system.Os;
import android.system.OsConstants;
import android.util.Log;

/**
 * StrongSwan信号处理器
 * <p>
 * 处理16KB设备兼容性问题，
 * 而不是完全阻止IKEv2协议的使用
 */
public class StrongswanSignalHandler {
    private static final String TAG = "StrongswanSignalHandler";

    // 设备检测状态
    private static final boolean MIGHT_BE_16KB_DEVICE = isActual16KBDevice();

    // IKEv2状态管理
    private static volatile int sIKEv2AttemptCount = 0;
    /**
     * Set only by recordIKEv2Failure and cleared only by forceEnableIKEv2 or resetIKEv2State; a
     * later success leaves it set.
     */
    private static volatile boolean sIKEv2ForceDisabled = false;

    // 最后一次失败时间
    private static volatile long sLastFailureTime = 0;

    /**
     * 手动启用IKEv2（用户主动选择）
     */
    public static void forceEnableIKEv2() {
        Log.i(TAG, "用户手动启用IKEv2，重置所有状态");
        // Same three resets as resetIKEv2State, so the two methods are interchangeable apart from
        // the log text.
        sIKEv2AttemptCount = 0;
        sIKEv2ForceDisabled = false;
        sLastFailureTime = 0;
    }

    /**
     * 获取16KB设备提示信息
     */
    public static String get16KBDeviceMessage() {
        // The message depends only on the forced-disable flag, so it reads as "recovering" even
        // when no failure has been recorded.
        if (sIKEv2ForceDisabled) {
            return "IKEv2协议在当前设备上遇到兼容性问题，已自动禁用。\n\n" +
                    "建议使用以下替代协议：\n" +
                    "• OpenVPN UDP协议（推荐）\n" +
                    "• VMess协议\n" +
                    "• LEAF协议\n\n" +
                    "这些协议经过优化，可在各种设备上稳定运行。";
        } else {
            return "IKEv2连接遇到问题，正在尝试恢复...\n\n" +
                    "如果问题持续，建议切换到：\n" +
                    "• OpenVPN UDP协议\n" +
                    "• VMess协议\n" +
                    "• LEAF协议";
        }
    }

    /**
     * 获取IKEv2禁用原因
     */
    public static String getIKEv2UnavailableReason() {
        if (sIKEv2ForceDisabled) {
            return "IKEv2协议在当前设备上遇到兼容性问题，已自动禁用。\n\n" +
                    "建议使用以下替代协议：\n" +
                    "• OpenVPN UDP协议\n" +
                    "• VMess协议\n" +
                    "• LEAF协议";
        } else {
            // Callers must treat null as "available" rather than as a missing message.
            return null; // IKEv2可用
        }
    }

    /**
     * 获取系统页面大小配置
     */
    private static String getSystemPageSize() {
        try {
            // The kernel's page size, as this process sees it
            String pageSize = String.valueOf(Os.sysconf(OsConstants._SC_PAGESIZE));
            // String.valueOf on the sysconf result always yields a decimal string such as "4096",
            // which the caller compares by exact text.
            if (pageSize != null && !pageSize.isEmpty()) {
                return pageSize.trim();
            }

            // 备用检测方法：检查特定系统属性
            pageSize = System.getProperty("kernel.pagesize");
            if (pageSize != null && !pageSize.isEmpty()) {
                return pageSize.trim();
            }

            // 检测模拟器环境
            if (isEmulator()) {
                Log.i(TAG, "模拟器设备，默认假设4KB页面大小");
                return "4096"; // 假设为4KB，不是16KB
            }

        } catch (Exception e) {
            // On any exception the method returns null, so isActual16KBDevice falls through to its
            // emulator heuristics.
            Log.w(TAG, "无法检测系统页面大小: " + e.getMessage());
        }

        return null; // 无法确定
    }

    /**
     * 检测是否为真正的16KB页面大小设备
     */
    private static boolean isActual16KBDevice() {
        // Runs during static initialization of MIGHT_BE_16KB_DEVICE, so the verdict is fixed for
        // the life of the process.
        String pageSize = getSystemPageSize();
        if (pageSize != null) {
            Log.i(TAG, "检测到系统页面大小: " + pageSize);

            // 16KB = 16384 字节
            if (pageSize.equals("16384") || pageSize.equals("65536")) {
                // Both 16384 and 65536 count as large pages; for example "4096" takes the else
                // branch and returns false.
                Log.w(TAG, "确认检测到16KB页面大小设备！");
                return true;
            } else {
                Log.i(TAG, "页面大小为" + pageSize + "，不是16KB设备");
                return false;
            }
        }

        // 如果无法获取页面大小，检查其他指标
        if (isEmulator()) {
            // 检查模拟器是否配置为16KB
            String avdName = System.getProperty("ro.kernel.qemu.avd_name", "");
            String kernelImageVariant = Build.BOARD.toLowerCase();

            // Only the board name is lowercased before matching, so the AVD name must contain
            // "16k" in lowercase to match.
            if (avdName.contains("16k") || kernelImageVariant.contains("16k")) {
                Log.w(TAG, "模拟器可能配置了16KB页面大小: " + avdName + " / " + kernelImageVariant);
                return true;
            } else {
                Log.i(TAG, "模拟器设备，默认不是16KB，允许尝试IKEv2");
                return false;
            }
        }

        // 无法确定时，不假设为16KB设备
        Log.i(TAG, "设备 " + Build.MODEL + " (API " + Build.VERSION.SDK_INT + ") " +
                "未检测到明确的16KB页面大小，判定为非16KB设备，允许所有协议");
        return false;
    }

    /**
     * 检测是否为模拟器环境
     */
    private static boolean isEmulator() {
        // Plain substring checks on build fields, so any product or model name containing "sdk"
        // counts as an emulator.
        return Build.PRODUCT.contains("sdk") ||
                Build.PRODUCT.contains("emulator") ||
                Build.MODEL.contains("sdk") ||
                Build.MODEL.contains("emulator") ||
                Build.HARDWARE.contains("goldfish") ||
                Build.HARDWARE.contains("ranchu");
    }

    /**
     * 检查IKEv2是否可用
     */
    public static boolean isIKEv2Available() {
        // Depends only on the forced-disable flag, not on the page-size verdict.
        return !sIKEv2ForceDisabled;
    }

    /**
     * 记录16KB设备信息（用于调试）
     */
    public static void log16KBDeviceInfo() {
        Log.i(TAG, "=== 设备兼容性信息 ===");
        Log.i(TAG, "设备型号: " + Build.MODEL);
        Log.i(TAG, "Android版本: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
        Log.i(TAG, "产品标识: " + Build.PRODUCT);
        Log.i(TAG, "硬件信息: " + Build.HARDWARE);
        Log.i(TAG, "制造商: " + Build.MANUFACTURER);
        Log.i(TAG, "是否模拟器: " + isEmulator());

        // The page size is read again here, while the verdict logged below is the cached value
        // from class load.
        String pageSize = getSystemPageSize();
        Log.i(TAG, "检测到页面大小: " + (pageSize != null ? pageSize : "未知"));
        Log.i(TAG, "判定为16KB设备: " + MIGHT_BE_16KB_DEVICE);
        Log.i(TAG, "IKEv2尝试次数: " + sIKEv2AttemptCount);
        Log.i(TAG, "IKEv2强制禁用: " + sIKEv2ForceDisabled);
        // Elapsed time uses integer division, so 2500 ms since the failure prints as 2 seconds.
        Log.i(TAG, "最后失败时间: " + (sLastFailureTime > 0 ?
                (System.currentTimeMillis() - sLastFailureTime) / 1000 + "秒前" : "无"));
        Log.i(TAG, "推荐协议: OpenVPN UDP, VMess, LEAF");
        Log.i(TAG, "========================");
    }

    // ==================== 核心API方法 ====================

    /**
     * 判断当前设备是否可能是16KB页面大小
     * 用于判断是否需要超级安全模式
     */
    public static boolean mightBe16KBDevice() {
        return MIGHT_BE_16KB_DEVICE;
    }

    /**
     * 记录IKEv2失败
     *
     * 区分具体的异常类型
     *
     * @param errorInfo 错误信息
     */
    public static void recordIKEv2Failure(String errorInfo) {
        // The timestamp is updated for every failure, before the error is classified.
        sLastFailureTime = System.currentTimeMillis();

        // The counter is not incremented here; it reflects calls to shouldSkipIKEv2Connection, so
        // those calls must come before failures are recorded.
        Log.w(TAG, "IKEv2连接失败 (第" + sIKEv2AttemptCount + "次): " + errorInfo);

        // 严重错误：原生崩溃或库加载失败
        if ((errorInfo.contains("SIGSEGV") || errorInfo.contains("Fatal signal") ||
                errorInfo.contains("UnsatisfiedLinkError") || errorInfo.contains("GlobalException"))) {

            // 16KB设备上多次严重崩溃后禁用IKEv2
            if (MIGHT_BE_16KB_DEVICE && sIKEv2AttemptCount >= 2) {
                // Example: on a large-page device, after two shouldSkipIKEv2Connection calls the
                // counter is 2, so a report containing "SIGSEGV" disables IKEv2. Devices without
                // large pages are never disabled. errorInfo must be non-null because contains is
                // called on it.
                Log.w(TAG, "16KB设备检测到严重崩溃，禁用IKEv2");
                sIKEv2ForceDisabled = true;
            } else {
                Log.i(TAG, "记录失败，但允许后续重试（非16KB设备或非严重错误）");
            }
        } else {
            Log.i(TAG, "记录失败，但允许后续重试（非16KB设备或非严重错误）");
        }
    }

    /**
     * 记录IKEv2成功
     */
    public static void recordIKEv2Success() {
        Log.i(TAG, "IKEv2连接成功，重置失败计数");
        // The forced-disable flag is not touched, so a disabled state survives a success.
        sIKEv2AttemptCount = 0;
        sLastFailureTime = 0;
    }

    /**
     * 重置IKEv2状态
     */
    public static void resetIKEv2State() {
        Log.i(TAG, "重置IKEv2状态");
        sIKEv2AttemptCount = 0;
        sIKEv2ForceDisabled = false;
        sLastFailureTime = 0;
    }

    /**
     * 检查是否应该跳过IKEv2连接
     *
     * 只在严重崩溃后限制
     */
    public static boolean shouldSkipIKEv2Connection() {
        // 如果已被强制禁用，直接跳过
        if (sIKEv2ForceDisabled && MIGHT_BE_16KB_DEVICE) {
            // The flag can only be set on large-page devices, so in practice this guard reduces to
            // the flag alone.
            Log.w(TAG, "IKEv2已被禁用（16KB设备严重崩溃）");
            return true;
        }

        // The counter rises only on attempts that are not skipped, and it is the value
        // recordIKEv2Failure compares against 2.
        sIKEv2AttemptCount++;

        // 记录尝试次数，不限制
        Log.i(TAG, "尝试IKEv2连接，第" + sIKEv2AttemptCount + "次尝试");

        // 检查是否为16KB设备
        if (MIGHT_BE_16KB_DEVICE) {
            Log.w(TAG, "16KB设备尝试IKEv2连接，将使用超级安全包装器保护");
        } else {
            Log.i(TAG, "标准设备尝试IKEv2连接，使用标准安全包装器");
        }

        // Past the guard the method always returns false; the device type changes only the log
        // message.
        return false; // 允许继续尝试
    }

    /**
     * 检查是否应该跳过strongswan初始化
     *
     * 只在16KB设备上应用更严格的安全策略，而不是完全禁用
     */
    public static boolean shouldSkipStrongswanInit() {
        // 对16KB设备应用更严格的安全策略，但不完全禁用
        if (MIGHT_BE_16KB_DEVICE) {
            Log.w(TAG, "检测到可能的16KB设备，将使用超级安全模式尝试");
            return false; // 允许初始化但使用超级安全模式
        }

        // 非16KB设备正常初始化
        Log.i(TAG, "允许strongswan初始化，使用标准安全模式");
        // Both branches return false, so strongswan initialization is never skipped; only the log
        // line differs.
        return false;
    }
}
