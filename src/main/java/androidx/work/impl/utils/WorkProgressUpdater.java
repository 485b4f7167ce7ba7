/*
 * Bundles a WorkDatabase with a task executor, both fixed at construction in public final fields,
 * and a log tag computed once when the class loads.
 */
package androidx.work.impl.utils;

import androidx.work.impl.WorkDatabase;

public final class WorkProgressUpdater
{
    public static final String TAG;
    
    public final WorkDatabase workDatabase;
    public final y2.a_2 taskExecutor;
    
    public WorkProgressUpdater(final WorkDatabase workDatabase, final c4.c_2 taskExecutor) {
        this.workDatabase = workDatabase;
        this.taskExecutor = taskExecutor;
    }
    
    static {
        TAG = m2.l_2.g("WorkProgressUpdater");
    }
}
