/*
 * Runs one task for a worker and disposes the worker when it ends. run stores the thread that runs
 * the task, so dispose can tell when it is being called from inside that run.
 */
package app.rx;

import disposables.Disposable;

import schedulers.NewThreadWorker;

import tasks.Task;

public final class ScheduledRunnable implements Disposable, Runnable {
    public Thread runner;
    public final Task task;
    public final Worker worker;

    public ScheduledRunnable(Task task, Worker worker) {
        this.task = task;
        this.worker = worker;
    }

    @Override
    public final void dispose() {
        // When a NewThreadWorker is disposed from its own running thread, it is marked disposed
        // and its executor is shut down only once, and worker.dispose() is not called.
        if (this.runner == Thread.currentThread()) {
            Worker worker = this.worker;
            if (worker instanceof NewThreadWorker) {
                NewThreadWorker threadWorker = (NewThreadWorker) worker;
                if (!threadWorker.disposed) {
                    threadWorker.disposed = true;
                    threadWorker.executor.shutdown();
                    return;
                }
                return;
            }
        }
        this.worker.dispose();
    }

    @Override
    public final void run() {
        this.runner = Thread.currentThread();
        try {
            this.task.run();
        } finally {
            // Disposal happens even if the task throws, and runner is cleared only after that, so
            // the check in dispose still sees this thread.
            dispose();
            this.runner = null;
        }
    }
}
