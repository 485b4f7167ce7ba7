/*
 * Builds every thread for SafetyWrapper's executor with the name StrongswanSafety, maximum
 * priority, and a SafetyExceptionHandler that logs uncaught exceptions.
 */
package app.garvatix;

import java.util.concurrent.ThreadFactory;

public final class SafetyThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r, "StrongswanSafety");
        t.setPriority(Thread.MAX_PRIORITY);
        t.setUncaughtExceptionHandler(new SafetyExceptionHandler());
        return t;
    }
}
