/*
 * Turns any Exception thrown by a task into a logged default value.
 */
package app.garvatix;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SafetyWrapper {
    public static final ExecutorService executor =
        Executors.newSingleThreadExecutor(new SafetyThreadFactory());
    public static final AtomicBoolean active = new AtomicBoolean(true);
    public static final AtomicBoolean stopped = new AtomicBoolean(false);

    /**
     * Runs the task on the caller's own thread. Errors, which are not Exceptions, still propagate.
     * defaultValue is returned as given and may be null.
     */
    public static Object callGuarded(String operation, Callable<?> task, Boolean defaultValue) {
        try {
            return task.call();  // 直接调用，不使用线程池
        } catch (Exception e) {
            Log.e("StrongswanSafetyWrapper", "非16KB设备操作异常: ".concat(operation), e);
            return defaultValue;
        }
    }
}
