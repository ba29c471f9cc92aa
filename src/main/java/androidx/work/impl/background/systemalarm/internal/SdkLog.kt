package androidx.work.impl.background.systemalarm.internal

import android.util.Log

/**
 * The SDK's log: each line goes to android.util.Log and is kept for the log viewer.
 */
object SdkLog {
    private const val TAG = "NorvolixSdk"
    private val lines = StringBuilder()

    fun error(msg: String?) {
        Log.e(TAG, msg ?: "")
        keep("E", msg)
    }

    fun error(msg: String?, throwable: Throwable) {
        Log.e(TAG, msg, throwable)
        keep("E", "$msg\n${Log.getStackTraceString(throwable)}")
    }

    fun debug(msg: String?) {
        Log.d(TAG, msg ?: "")
        keep("D", msg)
    }

    /**
     * Every line logged so far, oldest first.
     */
    @Synchronized
    fun summary(): String = lines.toString()

    @Synchronized
    private fun keep(level: String, msg: String?) {
        lines.append(level).append(": ").append(msg).append('\n')
    }
}
