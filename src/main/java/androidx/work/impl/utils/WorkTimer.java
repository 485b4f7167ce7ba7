/*
 * Keeps one pending ten-minute TimeoutTask and one listener per work spec id, run on a single
 * scheduler thread. startTimer and stopTimer touch both maps only while holding lock. startTimer
 * clears any earlier entry for the id first, so restarting an id replaces its task and listener
 * rather than adding a second pair.
 */
package androidx.work.impl.utils;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WorkTimer {

	public static final String TAG = m2.l_2.g("WorkTimer");

	public final ScheduledExecutorService scheduler;
	public final HashMap<String, TimeoutTask> timeouts = new HashMap<>();
	public final HashMap<String, p2.e_2> callbacks = new HashMap<>();
	public final Object lock = new Object();

	public WorkTimer() {
		scheduler = Executors.newSingleThreadScheduledExecutor(new WorkTimerThreadFactory());
	}

	/**
	 * Starts the timer for the given work spec id.
	 */
	public void startTimer(final String workSpecId, final p2.e_2 listener) {
		synchronized (lock) {
			// Stop any timer already running for this id before starting a new one
			m2.l_2.e().c(TAG, "Starting timer for " + workSpecId);
			stopTimer(workSpecId);
			final TimeoutTask task = new TimeoutTask(this, workSpecId);
			timeouts.put(workSpecId, task);
			callbacks.put(workSpecId, listener);
			scheduler.schedule(task, 10L * 60L * 1000L, TimeUnit.MILLISECONDS); // 10mins
		}
	}

	public void stopTimer(final String workSpecId) {
		synchronized (lock) {
			// The listener is removed only when a task entry existed, which keeps the two maps in
			// step.
			final TimeoutTask task = timeouts.remove(workSpecId);
			if (task != null) {
				m2.l_2.e().c(TAG, "Stopping timer for " + workSpecId);
				callbacks.remove(workSpecId);
			}
		}
	}
}
