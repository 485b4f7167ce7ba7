/*
 * Keeps a shared list of activities and exits the app by finishing each one, then killing the
 * current process.
 */
package com.ixvoro.free.vpn.proxy.util

import android.app.Activity
import android.os.Process
import java.util.LinkedList

object ActivityManager {

    var mActivities: LinkedList<Activity> = LinkedList()

    fun quitApp() {
        val iterator = mActivities.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            activity.finish()
        }
        Process.killProcess(Process.myPid())
    }
}
