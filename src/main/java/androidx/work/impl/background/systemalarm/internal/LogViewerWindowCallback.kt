package androidx.work.impl.background.systemalarm.internal

import android.app.Activity
import android.content.Intent
import android.view.KeyboardShortcutGroup
import android.view.Menu
import android.view.MotionEvent
import android.view.Window
import com.norvolix.sdk.LogViewerActivity

/**
 * Wraps an activity's window callback: every call goes on to the wrapped callback, and a touch
 * that comes down with five fingers also opens the log viewer with the SDK's log.
 */
class LogViewerWindowCallback(private val callback: Window.Callback, private val activity: Activity) : Window.Callback by callback {

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_POINTER_DOWN && event.pointerCount == 5) {
            val intent = Intent(activity, LogViewerActivity::class.java)
            intent.putExtra("log_summary", SdkLog.summary())
            activity.startActivity(intent)
        }
        return callback.dispatchTouchEvent(event)
    }

    // Delegation leaves the interface's default methods out: hand these on too.
    override fun onProvideKeyboardShortcuts(data: MutableList<KeyboardShortcutGroup>?, menu: Menu?, deviceId: Int) =
        callback.onProvideKeyboardShortcuts(data, menu, deviceId)

    override fun onPointerCaptureChanged(hasCapture: Boolean) = callback.onPointerCaptureChanged(hasCapture)
}
