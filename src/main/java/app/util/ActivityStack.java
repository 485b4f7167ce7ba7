package app.util;

import android.app.Activity;
import android.os.Process;

import java.util.Iterator;
import java.util.LinkedList;

import checks.NullChecks;

public abstract class ActivityStack {
    public static final LinkedList<Activity> activities = new LinkedList<>();

    /**
     * Finishes every tracked activity in list order, then kills this process, so nothing after
     * this call should be relied on.
     */
    public static void finishAllAndExit() {
        Iterator iterator = activities.iterator();
        NullChecks.requireValue("iterator(...)", iterator);

        while (iterator.hasNext()) {
            ((Activity) iterator.next()).finish();
        }

        Process.killProcess(Process.myPid());
    }
}
