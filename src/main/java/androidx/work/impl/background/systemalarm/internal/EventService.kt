/*
 * The analytics calls the game makes, for Firebase, AppsFlyer and GameAnalytics, plus whether
 * event tracking is ready; EventManager implements them.
 */
package androidx.work.impl.background.systemalarm.internal

/**
 * The analytics events the game logs: Firebase, AppsFlyer and GameAnalytics.
 */
interface EventService {
    fun logFireBaseEvent(eventName: String, eventParameterBundle: String?)
    fun logAppsFlyerEvent(eventName: String, jsonKeyValuePairs: String)
    fun logGameAnalyticCustomDimension(index: Int, dimension: String)
    fun logGameAnalyticGameProgress(type: Int, world: String, stage: String, level: String, score: Int)
    fun logGameAnalyticEvent(eventName: String, value: Double)
    val isEventTrackerReady: Boolean
}
