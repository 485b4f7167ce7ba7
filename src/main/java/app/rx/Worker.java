/*
 * Base for a scheduler worker that is itself Disposable; scheduleTask passes a ScheduledTask, as a
 * Runnable, to the subclass's schedule.
 */
package app.rx;

import java.util.concurrent.TimeUnit;

import disposables.Disposable;

import operators.ScheduledTask;

public abstract class Worker implements Disposable {
    public void scheduleTask(ScheduledTask task) {
        // The task is scheduled with a NANOSECONDS unit; no delay value is passed.
        schedule(task, TimeUnit.NANOSECONDS);
    }

    public abstract Disposable schedule(Runnable runnable, TimeUnit timeUnit);
}
