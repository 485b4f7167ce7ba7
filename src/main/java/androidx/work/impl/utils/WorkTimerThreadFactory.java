/*
 * Wraps the default thread factory and numbers its threads by call count: the first is named
 * WorkManager-WorkTimer-thread-0, the next -1, and so on.
 */
package androidx.work.impl.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class WorkTimerThreadFactory implements ThreadFactory {

	public int threadNumber = 0;

	@Override
	public Thread newThread(final Runnable runnable) {
		final Thread thread = Executors.defaultThreadFactory().newThread(runnable);
		thread.setName("WorkManager-WorkTimer-thread-" + threadNumber);
		threadNumber += 1;
		return thread;
	}
}
