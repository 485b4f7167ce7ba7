/*
 * Runs a strongswan call either directly or under guard, and always gives back the operation's
 * result or a caller-supplied fallback. When the device check is false, the call runs on the
 * caller's thread with exceptions mapped to the fallback. Otherwise, one call at a time is
 * admitted through a busy flag and run on a single high-priority worker thread with a timeout.
 * Being skipped, timing out or failing all yield the fallback. Severe errors clear SAFETY_ENABLED,
 * which makes every later guarded call return the fallback. Only forceEnableSafety,
 * resetSafetyState or a timeout recovery sets it back.
 */
package org.strongswan.android.logic;

import android.os.Build;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class StrongswanSafetyWrapper {

    private static final String TAG = "StrongswanSafetyWrapper";

    /**
     * Computed once at class load: true on API level 35 or newer, or when the product string
     * contains "sdk".
     */
    private static final boolean IS_16KB_DEVICE =
            Build.VERSION.SDK_INT >= 35 || Build.PRODUCT.contains("sdk");

    /**
     * With a single worker, at most one submitted operation runs at a time and any others queue
     * behind it. After shutdown, submit throws RejectedExecutionException, which reaches the
     * caller once the finally block has run.
     */
    private static final ExecutorService SAFETY_EXECUTOR = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return newSafetyThread(r);
                }
            });

    private static final AtomicBoolean SAFETY_ENABLED = new AtomicBoolean(true);
    /**
     * Busy flag for the guarded path; a call that finds it set returns its fallback at once
     * instead of waiting.
     */
    private static final AtomicBoolean OPERATION_IN_PROGRESS = new AtomicBoolean(false);

    private static Thread newSafetyThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "StrongswanSafety");
        thread.setPriority(Thread.MAX_PRIORITY);
        // Exceptions from submitted tasks are captured in their Future, so this handler sees only
        // failures outside a task.
        thread.setUncaughtExceptionHandler((t, e) -> {
            logThreadError(t, e);
        });
        return thread;
    }

    private static void logThreadError(Thread t, Throwable e) {
        Log.e(TAG, "Strongswan安全线程异常: " + e.getMessage(), e);
    }

    public static void forceEnableSafety() {
        SAFETY_ENABLED.set(true);
        OPERATION_IN_PROGRESS.set(false);
        Log.d(TAG, "强制启用安全模式");
    }

    public static boolean is16KBDevice() {
        return IS_16KB_DEVICE;
    }

    public static boolean isSafetyEnabled() {
        return SAFETY_ENABLED.get();
    }

    // Runs on the safety executor thread
    private static <T> T runSafely(String operationName, Callable<T> operation, T fallbackResult) {
        // Runs on the worker. An ordinary exception becomes the fallback, while Errors are
        // rethrown wrapped. The caller's future.get then reports them as ExecutionException, which
        // the general catch also turns into the fallback.
        try {
            performThreadMemoryProtection();

            Log.d(TAG, "开始安全执行: " + operationName);
            T result = operation.call();
            Log.d(TAG, "安全执行完成: " + operationName);

            return result;

        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Native库错误: " + operationName + " - " + e.getMessage());

            // A failed library load, or an OutOfMemoryError or "SIGSEGV" message below, disables
            // safety, so later guarded calls are skipped until it is re-enabled.
            if (e.getMessage() != null && e.getMessage().contains("dlopen failed")) {
                Log.w(TAG, "严重native库错误，禁用安全模式");
                SAFETY_ENABLED.set(false);
            }

            throw new RuntimeException("Native库16KB兼容性问题", e);

        } catch (Error e) {
            Log.e(TAG, "严重错误: " + operationName + " - " + e.getMessage(), e);

            if (e instanceof OutOfMemoryError
                    || (e.getMessage() != null && e.getMessage().contains("SIGSEGV"))) {
                Log.w(TAG, "严重系统错误，禁用安全模式");
                SAFETY_ENABLED.set(false);
            }

            throw new RuntimeException("系统级16KB兼容性问题", e);

        } catch (Exception e) {
            Log.e(TAG, "操作异常: " + operationName + " - " + e.getMessage(), e);
            return fallbackResult;
        }
    }

    public static <T> T executeStrongswanOperation(String operationName, Callable<T> operation,
                                                   T fallbackResult, int timeoutSeconds) {

        // Direct path: no timeout and no busy flag, and only Exception is caught, so Errors thrown
        // by the operation reach the caller.
        if (!IS_16KB_DEVICE) {
            try {
                return operation.call();
            } catch (Exception e) {
                Log.e(TAG, "非16KB设备操作异常: " + operationName, e);
                return fallbackResult;
            }
        }

        return executeWith16KBProtection(operationName, operation, fallbackResult, timeoutSeconds);
    }

    private static <T> T executeWith16KBProtection(String operationName, Callable<T> operation,
                                                   T fallbackResult, int timeoutSeconds) {

        Log.d(TAG, "16KB设备超级保护执行: " + operationName);

        if (!SAFETY_ENABLED.get()) {
            Log.w(TAG, "安全模式已禁用，跳过操作: " + operationName);
            return fallbackResult;
        }

        if (!OPERATION_IN_PROGRESS.compareAndSet(false, true)) {
            Log.w(TAG, "另一个strongswan操作正在进行，跳过: " + operationName);
            return fallbackResult;
        }

        try {
            // Runs on the caller before submit: five GC rounds at 100 ms plus 200 ms is at least
            // 700 ms. Together with the worker's 50 ms and the 100 ms cleanup, about 850 ms is
            // added on top of the operation itself.
            performSuperMemoryManagement();

            Future<T> future = SAFETY_EXECUTOR.submit(() -> runSafely(operationName, operation, fallbackResult));

            try {
                // A timeout of zero or less throws TimeoutException at once unless the task has
                // already finished.
                T result = future.get(timeoutSeconds, TimeUnit.SECONDS);
                Log.d(TAG, "16KB保护执行成功: " + operationName);
                return result;
            } catch (java.util.concurrent.TimeoutException e) {
                Log.e(TAG, "操作超时: " + operationName + " (" + timeoutSeconds + "s)");
                // Cancel interrupts the worker. If the operation ignores the interrupt, the single
                // worker stays busy and the next submitted call waits behind it in the queue.
                future.cancel(true);
                performTimeoutRecovery();
                return fallbackResult;
            } catch (Exception e) {
                Log.e(TAG, "沙盒执行异常: " + operationName, e);
                if (e instanceof InterruptedException) {
                    future.cancel(true);
                    Thread.currentThread().interrupt();
                }
                return fallbackResult;
            }

        } finally {
            // Clears the busy flag on every exit path, including a RejectedExecutionException from
            // submit, before the cleanup pause.
            OPERATION_IN_PROGRESS.set(false);
            performPostOperationCleanup();
        }
    }

    private static void performThreadMemoryProtection() {
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            System.gc();
            Thread.sleep(50);

            Log.d(TAG, "线程级内存保护完成");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.w(TAG, "线程保护被中断");
        }
    }

    private static void performSuperMemoryManagement() {
        try {
            for (int i = 0; i < 5; i++) {
                System.gc();
                Thread.sleep(100);
            }

            System.gc();
            Thread.sleep(200);

            Log.d(TAG, "超级内存管理完成");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.w(TAG, "内存管理被中断");
        }
    }

    private static void performPostOperationCleanup() {
        try {
            System.gc();
            Thread.sleep(100);
            Log.d(TAG, "执行后清理完成");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.w(TAG, "执行后清理被中断");
        }
    }

    /**
     * Three GC rounds at 200 ms block for at least 600 ms; safety is re-enabled only when no
     * interrupt cuts the loop short.
     */
    private static void performTimeoutRecovery() {
        try {
            Log.d(TAG, "执行超时恢复处理...");

            for (int i = 0; i < 3; i++) {
                System.gc();
                Thread.sleep(200);
            }

            SAFETY_ENABLED.set(true);

            Log.d(TAG, "超时恢复处理完成");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.w(TAG, "超时恢复被中断");
        }
    }

    /**
     * Same effect as forceEnableSafety. Clearing the busy flag while an operation still runs lets
     * a new call in, which then queues on the worker.
     */
    public static void resetSafetyState() {
        SAFETY_ENABLED.set(true);
        OPERATION_IN_PROGRESS.set(false);
        Log.d(TAG, "安全状态已重置");
    }

    /**
     * Running work finishes, but new submissions are refused. The executor is a static final
     * field, so this class cannot run guarded operations again in this process.
     */
    public static void shutdown() {
        SAFETY_EXECUTOR.shutdown();
        Log.d(TAG, "安全包装器已关闭");
    }
}
