/*
 * Declares ad operations addressed by unit name: load, show and readiness checks for interstitial,
 * rewarded and offer-wall ads, showing and removing banners and native views, reading offer-wall
 * credits, and setting the user id.
 */
package com.norvolix.internal.ads

interface AdsService {

    fun isAdsReady(): Boolean

    fun loadInterstitial(adUnitName: String)
    fun showInterstitial(adUnitName: String)
    fun isInterstitialReady(adUnitName: String): Boolean

    fun showBanner(adUnitName: String)
    fun removeBanner(unitName: String)

    fun loadRewardVideo(adUnitName: String)
    fun showRewardedVideo(adUnitName: String)
    fun isRewardedVideoReady(adUnitName: String): Boolean

    fun loadOfferWall(adUnitName: String)
    fun showOfferWall(adUnitName: String)
    fun isOfferWallReady(adUnitName: String): Boolean

    fun getCreditedValue(adUnitName:String):Int

    fun setUserId(userId: String)
    fun showNativeAd(adUnitName: String, nativeAdViewAttributesJson: String)
    fun removeNativeAd(unitName: String)
}
