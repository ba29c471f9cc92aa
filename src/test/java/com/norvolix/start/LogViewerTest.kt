/*
 * Checks that a five-finger touch on the game's window opens LogViewerActivity, and that the
 * viewer shows the SDK's log. Touches are sent through the window callback, which the SDK wraps.
 * The test also records what reaches the decor view, to show the touches are passed on and not
 * swallowed.
 */
package com.norvolix.start

import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView
import com.norvolix.sdk.LogViewerActivity
import com.norvolix.test.Host
import com.norvolix.test.InstallProvidersRunner
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(InstallProvidersRunner::class)
class LogViewerTest {
    @Test
    fun fiveFingerTouchOpensTheLogViewer() {
        val activity = Host.open().get()
        val reached = mutableListOf<Int>()
        // Returns false, so each event keeps its normal path; the list records the finger count of
        // every event that reaches the view.
        activity.window.decorView.setOnTouchListener { _, event -> reached.add(event.pointerCount); false }

        // A single finger starts nothing.
        activity.window.callback.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1))
        assertNull(shadowOf(activity).nextStartedActivity)
        // Pointer-down for pointer index 4 with five pointers: the fifth finger lands.
        activity.window.callback.dispatchTouchEvent(
            touch(MotionEvent.ACTION_POINTER_DOWN or (4 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 5))
        // Both events still reached the view.
        assertEquals(listOf(1, 5), reached)

        val intent = shadowOf(activity).nextStartedActivity
        val viewer = Robolectric.buildActivity(LogViewerActivity::class.java, intent).setup().get()
        // The viewer's layout is content, then a scroll view, then a container, then the text
        // view.
        val scroll = viewer.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val text = (scroll.getChildAt(0) as ViewGroup).getChildAt(0) as TextView
        // The SDK logged the install's attribution at start.
        assertTrue(text.text.contains("D: AppsFlyer conversion data"))
    }

    private fun touch(action: Int, fingers: Int): MotionEvent {
        // Each finger's id equals its index, and each sits 20 pixels to the right of the previous
        // one.
        val properties = Array(fingers) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(fingers) { MotionEvent.PointerCoords().apply { x = 10f + 20 * it; y = 200f } }
        // The arguments after the coordinates are metaState 0, buttonState 0, x and y precision 1,
        // deviceId 0, edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(0, 0, action, fingers, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }
}
