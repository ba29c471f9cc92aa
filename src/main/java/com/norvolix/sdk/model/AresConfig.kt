package com.norvolix.sdk.model

/**
 * Gson model of assets/ares/ares.json.
 */
class AresConfig(
    val adsConfig: AdsConfig,
    val eventConfig: EventConfig?,
    val remoteConfig: RemoteConfig?,
    val branchName: String?
) {
    class AdsConfig(val ads: Ads) {
        class Ads(val appId: String, val units: List<Unit>) {
            data class Unit(
                val name: String,
                val source: AdSource,
                val type: AdType,
                val serverCallBack: Boolean
            ) {
                enum class AdSource { IRONSRC, FYBER, TAPJOY }

                enum class AdType { REWARDED, INTER, BANNER, OFFERWALL, NATIVE }
            }
        }
    }

    /**
     * The GameAnalytics keys of the game.
     */
    class EventConfig(val gameAnalyticsGameKey: String, val gameAnalyticsSecretKey: String)

    /**
     * Values Firebase Remote Config answers until a fetch brings others.
     */
    class RemoteConfig(val defaultConfig: Map<String, String>?)
}
