/*
 * Keeps one shared list of activities so that a single call can finish each listed activity and
 * then kill the app's own process.
 */
package app.util;

import android.app.Activity;
import android.os.Process;

import java.util.Iterator;
import java.util.LinkedList;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityStack {
    public static final LinkedList<Activity> activities = new LinkedList<>();

    public static void finishAllAndExit() {
        Iterator iterator = activities.iterator();
        Intrinsics.checkNotNullExpressionValue(iterator, "iterator(...)");

        while (iterator.hasNext()) {
            ((Activity) iterator.next()).finish();
        }

        // Killing the process only after the loop lets every listed activity get its finish() call
        // first.
        Process.killProcess(Process.myPid());
    }
}
