/*
 * Thread factory that names threads "thread:0", "thread:1" and so on; the atomic counter keeps
 * names unique across concurrent calls.
 */
package app.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger counter = new AtomicInteger();

    @Override
    public final Thread newThread(Runnable r) {
        Intrinsics.checkNotNullParameter(r, "r");
        return new Thread(r, "thread:" + counter.getAndIncrement());
    }
}
