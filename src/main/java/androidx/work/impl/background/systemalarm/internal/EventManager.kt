/*
 * Hands game analytics calls to three backends. Firebase events get their JSON parameters turned
 * into a Bundle, AppsFlyer events get theirs turned into a map, and GameAnalytics receives
 * progression events, design events and custom dimensions. GameAnalytics is initialized once in
 * the constructor, and only when eventConfig is present. The readiness flag records whether that
 * happened.
 */
package androidx.work.impl.background.systemalarm.internal

import android.app.Activity
import android.os.Bundle
import com.appsflyer.AppsFlyerLib
import com.gameanalytics.sdk.GAProgressionStatus
import com.gameanalytics.sdk.GameAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.norvolix.sdk.model.AresConfig
import org.json.JSONObject

/**
 * Hands the game's events to Firebase Analytics, AppsFlyer and GameAnalytics. GameAnalytics is
 * set up with the keys of eventConfig; without them it stays unset and isEventTrackerReady false.
 */
class EventManager(private val activity: Activity, eventConfig: AresConfig.EventConfig?) : EventService {

    /**
     * Set only in init and never cleared; stays false when eventConfig is null.
     */
    private var gameAnalyticsReady = false

    init {
        if (eventConfig != null) {
            GameAnalytics.initialize(activity, eventConfig.gameAnalyticsGameKey, eventConfig.gameAnalyticsSecretKey)
            gameAnalyticsReady = true
        } else {
            SdkLog.error("EventConfig is null, GameAnalytics not initialized")
        }
    }

    /**
     * JSONObject throws JSONException on text that is not a JSON object, and that exception
     * reaches the caller.
     */
    override fun logFireBaseEvent(eventName: String, eventParameterBundle: String?) {
        // The parameters come as one JSON object; null sends the event without parameters.
        val bundle = eventParameterBundle?.let { toBundle(JSONObject(it)) }
        FirebaseAnalytics.getInstance(activity).logEvent(eventName, bundle)
    }

    /**
     * Values keep the type JSONObject parsed them as, e.g. {"level":3,"ok":true} gives level ->
     * Int 3 and ok -> Boolean true.
     */
    override fun logAppsFlyerEvent(eventName: String, jsonKeyValuePairs: String) {
        val json = JSONObject(jsonKeyValuePairs)
        val values = HashMap<String, Any>()
        for (key in json.keys()) {
            values[key] = json.get(key)
        }
        AppsFlyerLib.getInstance().logEvent(activity, eventName, values)
    }

    /**
     * Only indexes 1, 2 and 3 are set; 0 or 4 is logged and dropped.
     */
    override fun logGameAnalyticCustomDimension(index: Int, dimension: String) {
        when (index) {
            1 -> GameAnalytics.setCustomDimension01(dimension)
            2 -> GameAnalytics.setCustomDimension02(dimension)
            3 -> GameAnalytics.setCustomDimension03(dimension)
            else -> SdkLog.error("Unknown custom dimension index: $index")
        }
    }

    /**
     * An unknown type returns early, so nothing goes to GameAnalytics for it.
     */
    override fun logGameAnalyticGameProgress(type: Int, world: String, stage: String, level: String, score: Int) {
        // 1 start, 2 complete, 3 fail; any other type is not sent.
        val status = when (type) {
            1 -> GAProgressionStatus.Start
            2 -> GAProgressionStatus.Complete
            3 -> GAProgressionStatus.Fail
            else -> {
                SdkLog.error("Unknown game progress type: $type")
                return
            }
        }
        GameAnalytics.addProgressionEvent(status, world, stage, level, score)
    }

    override fun logGameAnalyticEvent(eventName: String, value: Double) {
        GameAnalytics.addDesignEvent(eventName, value)
    }

    override val isEventTrackerReady: Boolean
        get() = gameAnalyticsReady

    /**
     * Ints are widened so every integer goes in as a long. E.g.
     * {"level":3,"world":"forest","ratio":0.5} gives level long 3, world "forest" and ratio double
     * 0.5. Booleans, nested objects, arrays and JSON null go in as their toString text, e.g. true
     * -> "true".
     */
    private fun toBundle(json: JSONObject): Bundle {
        val bundle = Bundle()
        for (key in json.keys()) {
            when (val value = json.get(key)) {
                is Int -> bundle.putLong(key, value.toLong())
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        return bundle
    }
}
