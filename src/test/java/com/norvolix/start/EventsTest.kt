/*
 * Checks that each event call on the SDK reaches its analytics service with its parameters
 * converted, by reading the events the Firebase, AppsFlyer and GameAnalytics classes record. It
 * covers Firebase events with and without parameters, an AppsFlyer event, GameAnalytics design and
 * progression events, and custom dimensions.
 */
package com.norvolix.start

import com.appsflyer.AppsFlyerLib
import com.gameanalytics.sdk.GameAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.norvolix.test.Host
import com.norvolix.test.InstallProvidersRunner
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(InstallProvidersRunner::class)
class EventsTest {
    @Test
    fun eachEventReachesItsServiceWithItsParameters() {
        val activity = Host.open().get()
        val sdk = Host.sdk(activity)
        // The tracker is already ready once the SDK exists, and GameAnalytics holds the configured
        // game key.
        assertTrue(sdk.isEventTrackerReady)
        assertEquals("ga-game-key", GameAnalytics.gameKey)

        // The JSON object becomes a Bundle, with the integer 7 stored as a long, 'fox' as a string
        // and 0.5 as a double.
        sdk.logFireBaseEvent("level_up", """{"level":7,"hero":"fox","ratio":0.5}""")
        // A null JSON string logs the event with null parameters.
        sdk.logFireBaseEvent("app_open", null)
        val firebase = FirebaseAnalytics.getInstance(activity).events
        assertEquals(listOf("level_up", "app_open"), firebase.map { it.first })
        val params = firebase[0].second
        assertEquals(7L, params.getLong("level"))
        assertEquals("fox", params.getString("hero"))
        assertEquals(0.5, params.getDouble("ratio"), 0.0)
        assertNull(firebase[1].second)

        sdk.logAppsFlyerEvent("purchase", """{"price":1.99,"item":"brush"}""")
        val appsFlyer = AppsFlyerLib.getInstance().events.last()
        assertEquals("purchase", appsFlyer.first)
        // For AppsFlyer the JSON becomes a map of its values, with numbers as doubles.
        assertEquals(mapOf("price" to 1.99, "item" to "brush"), appsFlyer.second)

        sdk.logGameAnalyticEvent("tap_color", 2.5)
        // Four calls give three lines, in the order Start, Complete, Fail, so one of the four
        // types records nothing.
        for (type in 1..4) sdk.logGameAnalyticGameProgress(type, "w1", "s2", "l3", 40)
        assertEquals(listOf("design tap_color 2.5", "progression Start w1 s2 l3 40",
            "progression Complete w1 s2 l3 40", "progression Fail w1 s2 l3 40"), GameAnalytics.events)

        sdk.logGameAnalyticCustomDimension(2, "vip")
        sdk.logGameAnalyticCustomDimension(4, "lost")
        // Dimension 2 lands at index 1, so slots count from 1; dimension 4 falls past the three
        // slots and is dropped.
        assertArrayEquals(arrayOf(null, "vip", null), GameAnalytics.customDimensions)
    }
}
