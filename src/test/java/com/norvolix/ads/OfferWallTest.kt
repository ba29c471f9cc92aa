/*
 * Drives the offer walls of three sources through the SDK object from Host, with a Recorder set as
 * the ad listener to capture its callback lines. Each unit is first shown before loading, which
 * must fail, and is then loaded, shown and tapped through with the recursive tap helper. Its
 * credits are then read twice; the second read returning 0 shows they are paid once. The recorder
 * is cleared at the start of each unit, so its lines belong to that unit only.
 */
package com.norvolix.ads

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.norvolix.test.Host
import com.norvolix.test.InstallProvidersRunner
import com.norvolix.test.Recorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The offer wall of each source (units of assets/ares/ares.json), as the game and the user use it. */
@RunWith(InstallProvidersRunner::class)
class OfferWallTest {
    /** The user taps the first text on screen that holds [text]. */
    private fun tap(v: View, text: String): Boolean =
        if (v is TextView && v.text.contains(text)) v.performClick()
        else v is ViewGroup && v.children.any { tap(it, text) }

    @Test
    fun eachWallLoadsShowsAndPaysItsCreditsOnce() {
        val activity = Host.open().get()
        val sdk = Host.sdk(activity)
        val rec = Recorder()
        sdk.setAdListener(rec)
        val content: ViewGroup = activity.findViewById(android.R.id.content)!!
        // unit, what the user taps on its shown wall, the credits that pays
        for ((unit, taps, credits) in listOf(
            Triple("wall_ironsrc", listOf("100 credits"), 100),
            Triple("wall_fyber", listOf("(+40)", "(+15)", "Close"), 55),
            Triple("wall_tapjoy", listOf("(+30)", "Close"), 30)
        )) {
            // Cleared for each unit, so the single() check below sees only this unit's error line.
            rec.lines.clear()
            sdk.showOfferWall(unit)
            // Showing before any load must give exactly one error line that names the unit; the
            // rest of that line is not checked.
            assertTrue(rec.lines.toString(), rec.lines.single().startsWith("error offerwall $unit "))
            assertFalse(sdk.isOfferWallReady(unit))
            sdk.loadOfferWall(unit)
            // The load finishes on the main looper, so without idling the wall would not yet be
            // ready.
            Host.idle()
            assertTrue(sdk.isOfferWallReady(unit))
            sdk.showOfferWall(unit)
            // Taps run in order, and each one must find a matching TextView or the assertion,
            // labelled with the tap text, fails; for wall_fyber the offers of 40 and 15 add up to
            // the expected 55 before Close.
            taps.forEach { assertTrue(it, tap(content, it)) }
            Host.idle()
            // After paying, the wall has removed itself from the content view.
            assertEquals(0, content.childCount)
            assertEquals(unit, credits, sdk.getCreditedValue(unit))
            Host.idle()
            // A second read returns 0, because the first read consumed the credits.
            assertEquals(0, sdk.getCreditedValue(unit))
            // drop(1) skips the error line from the early show, and comparing sets ignores the
            // order of the four callbacks.
            assertEquals(
                listOf("ready", "opened", "closed", "rewarded").map { "$it offerwall $unit" }.toSet(),
                rec.lines.drop(1).toSet()
            )
        }
        // A unit that is not declared is never ready and pays 0 instead of throwing.
        assertFalse(sdk.isOfferWallReady("wall_unknown"))
        assertEquals(0, sdk.getCreditedValue("wall_unknown"))
    }
}
