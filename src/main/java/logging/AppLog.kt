/*
 * Sends the app's log calls to android.util.Log at debug, error, info and warning levels.
 * JvmStatic lets Java callers use them without going through INSTANCE.
 */
package logging

import android.util.Log

/**
 * The app's log facade over android.util.Log; logD/logE/logI/logW in util are its short forms.
 */
object AppLog {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
