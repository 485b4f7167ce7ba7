/*
 * Holds one shared executor sized from the CPU count; for example, 4 processors give 5 core
 * threads and at most 9 threads.
 */
package app.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPool {
    public static final ThreadPoolExecutor executor;

    static {
        int processors = Runtime.getRuntime().availableProcessors();
        // Threads beyond the core count start only when the 100-slot queue is full, and extra
        // threads that stay idle end after 60 seconds.
        executor = new ThreadPoolExecutor(processors + 1, 1 + processors * 2, 60L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(100), new NamedThreadFactory());
    }
}
