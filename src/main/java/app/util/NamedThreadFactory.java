package app.util;

import checks.NullChecks;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import strutil.StringHelper;

/**
 * Each thread gets a distinct counter value, starting at 0, with the "thread:" prefix, even under
 * concurrent calls.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger counter = new AtomicInteger();

    @Override
    public final Thread newThread(Runnable r) {
        NullChecks.requireParameter("r", r);
        return new Thread(r, StringHelper.prefixed(counter.getAndIncrement(), "thread:"));
    }
}
