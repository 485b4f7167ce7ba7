/*
 * Decides once, when the class loads, whether the device counts as using 16KB memory pages, and
 * keeps the IKEv2 failure state that depends on that answer. The decision first reads page-size
 * system properties through getPageSize, then falls back to emulator hints, and otherwise answers
 * false. recordIkeFailure updates the shared volatile failure fields and may set
 * ikeForciblyDisabled. logDeviceInfo prints all of this state for diagnosis.
 */
package app.garvatix;

import android.os.Build;
import android.util.Log;

public abstract class DeviceCompat {

    /**
     * Computed once during static initialization. A property written later, such as by
     * CompatBootstrap.configureJvmHeap, affects it only if it is written before this class loads.
     */
    public static final boolean is16KbDevice = checkIs16KbDevice();

    // IKEv2失败记录
    public static volatile int ikeRetryCount = 0;
    public static volatile boolean ikeForciblyDisabled = false; // 是否已强制禁用IKEv2
    /**
     * Epoch milliseconds of the last recorded failure; 0 means no failure yet.
     */
    public static volatile long lastFailureTime = 0;

    private static boolean checkIs16KbDevice() {
        // 方法1：尝试获取页面大小信息
        String pageSize = getPageSize();
        if (pageSize != null) {
            Log.i("StrongswanSignalHandler", "检测到系统页面大小: " + pageSize);
            // 65536 also counts as a 16KB device. Any other value, such as 4096, returns false
            // without checking the emulator hints.
            if (pageSize.equals("16384") || pageSize.equals("65536")) {
                Log.w("StrongswanSignalHandler", "确认检测到16KB页面大小设备！");
                return true;
            } else {
                Log.i("StrongswanSignalHandler", "页面大小为" + pageSize + "，不是16KB设备");
                return false;
            }
        }

        // 方法2：模拟器检测
        if (isEmulator()) {
            // 模拟器上检查是否配置为16KB页面
            String avdName = System.getProperty("ro.kernel.qemu.avd_name", "");
            // BOARD is lowercased so that "16K" also matches, while the AVD name is compared
            // exactly as written.
            String board = Build.BOARD.toLowerCase();
            if (avdName.contains("16k") || board.contains("16k")) {
                Log.w("StrongswanSignalHandler", "模拟器可能配置了16KB页面大小: " + avdName + " / " + board);
                return true;
            } else {
                Log.i("StrongswanSignalHandler", "模拟器设备，默认不是16KB，允许尝试IKEv2");
                return false;
            }
        }

        // 方法3：实体设备无法确定时，默认判定为非16KB
        Log.i("StrongswanSignalHandler", "设备 " + Build.MODEL + " (API " + Build.VERSION.SDK_INT
              + ") 未检测到明确的16KB页面大小，判定为非16KB设备，允许所有协议");
        return false;
    }

    public static String getPageSize() {
        try {
            // Android 系统属性 - 页面大小
            String prop = System.getProperty("ro.kernel.pagesize");
            // The first non-empty property wins and is trimmed, so " 16384 " yields "16384".
            if (prop != null && !prop.isEmpty()) return prop.trim();

            prop = System.getProperty("kernel.pagesize");
            if (prop != null && !prop.isEmpty()) return prop.trim();

            // 模拟器默认不是16KB（只有特殊配置才是）
            if (isEmulator()) {
                Log.i("StrongswanSignalHandler", "模拟器设备，默认假设4KB页面大小");
                return "4096";
            }

        } catch (Exception e) {
            Log.w("StrongswanSignalHandler", "无法检测系统页面大小: " + e.getMessage());
        }
        return null;
    }

    public static boolean isEmulator() {
        // Case-sensitive substring checks on the build fields; a single match is enough.
        return Build.PRODUCT.contains("sdk")
            || Build.PRODUCT.contains("emulator")
            || Build.MODEL.contains("sdk")
            || Build.MODEL.contains("emulator")
            || Build.HARDWARE.contains("goldfish")
            || Build.HARDWARE.contains("ranchu");
    }

    public static void logDeviceInfo() {
        Log.i("StrongswanSignalHandler", "=== 设备兼容性信息 ===");
        Log.i("StrongswanSignalHandler", "设备型号: " + Build.MODEL);
        Log.i("StrongswanSignalHandler", "Android版本: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
        Log.i("StrongswanSignalHandler", "产品标识: " + Build.PRODUCT);
        Log.i("StrongswanSignalHandler", "硬件信息: " + Build.HARDWARE);
        Log.i("StrongswanSignalHandler", "制造商: " + Build.MANUFACTURER);

        Log.i("StrongswanSignalHandler", "是否模拟器: " + isEmulator());

        String pageSize = getPageSize();
        Log.i("StrongswanSignalHandler", "检测到页面大小: " + (pageSize != null ? pageSize : "未知"));

        Log.i("StrongswanSignalHandler", "判定为16KB设备: " + is16KbDevice);
        Log.i("StrongswanSignalHandler", "IKEv2尝试次数: " + ikeRetryCount);
        Log.i("StrongswanSignalHandler", "IKEv2强制禁用: " + ikeForciblyDisabled);
        // Integer division drops the remainder, so a failure 90,500 ms ago prints as 90 seconds.
        Log.i("StrongswanSignalHandler", "最后失败时间: " + (lastFailureTime > 0 ? ((System.currentTimeMillis() - lastFailureTime) / 1000) + "秒前" : "无"));
        Log.i("StrongswanSignalHandler", "推荐协议: OpenVPN UDP, VMess, LEAF");
        Log.i("StrongswanSignalHandler", "========================");
    }

    // =================== IKEv2 智能重试控制 ===================

    /**
     * 每次 IKEv2 失败时调用，记录失败时间
     *
     * 逻辑：
     *   - 非16KB设备：只记录，允许后续重试
     *   - 16KB设备：
     *       遇到 SIGSEGV / Fatal signal / UnsatisfiedLinkError / GlobalException 等严重错误，
     *       且尝试次数已达到2次时，设置 ikeForciblyDisabled
     *       其他错误只记录
     */
    public static void recordIkeFailure(String reason) {
        lastFailureTime = System.currentTimeMillis();
        Log.w("StrongswanSignalHandler", "IKEv2连接失败 (第" + ikeRetryCount + "次): " + reason);

        // 只有16KB设备遇到严重错误且尝试次数达到2次时才强制禁用
        boolean isFatalFor16Kb = reason.contains("SIGSEGV")
                || reason.contains("Fatal signal")
                || reason.contains("UnsatisfiedLinkError")
                || reason.contains("GlobalException");

        if (is16KbDevice && isFatalFor16Kb && ikeRetryCount >= 2) {
            Log.w("StrongswanSignalHandler", "16KB设备检测到严重崩溃，禁用IKEv2");
            ikeForciblyDisabled = true;
        } else {
            Log.i("StrongswanSignalHandler", "记录失败，但允许后续重试（非16KB设备或非严重错误）");
        }
    }

}
