/*
 * Matches each placement name to a configured ad unit and hands that unit to abstract hooks that a
 * subclass implements. Rewarded video, interstitial, offer wall, banner and credit calls pass the
 * unit on even when it is null, while the native ad calls do nothing when no unit matches. Banner
 * work is posted to the main thread and shares one container view in the activity's content area.
 * All other calls run on the caller's thread.
 */
package com.norvolix.internal.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import androidx.work.impl.background.systemalarm.internal.NativeAdViewAttributes
import androidx.work.impl.background.systemalarm.internal.SdkLog
import com.norvolix.sdk.model.AresConfig
import com.google.gson.Gson

abstract class BaseAdsController(
    private val activity: Activity,
    private val adsConfig: AresConfig.AdsConfig
) : AdsService {

    /**
     * Banner view changes are queued here because views may only be touched on the UI thread.
     * Runnables run in the order they were posted, so a show followed by a remove keeps that
     * order.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun showRewardedVideo(placementName: String) {
        // find returns the first unit whose name equals the placement, or null. That null is
        // passed straight on, so every subclass hook taking a nullable unit must handle an unknown
        // placement.
        val adUnit = adsConfig.ads.units.find { it.name == placementName }
        SdkLog.debug("showRewardedVideo:placementName:$placementName,adUnit:$adUnit")
        showRewardedVideoAd(adUnit)
    }

    override fun loadRewardVideo(placementName: String) {
        val adUnit = adsConfig.ads.units.find { it.name == placementName }
        SdkLog.debug("loadRewardVideo:placementName:$placementName,adUnit:$adUnit")
        loadRewardedVideoAd(adUnit)
    }

    override fun isRewardedVideoReady(placementName: String): Boolean {
        val adUnit = adsConfig.ads.units.find { it.name == placementName }
        SdkLog.debug("isRewardedVideoReady:placementName:$placementName,adUnit:$adUnit")
        return isRewardedVideoLoaded(adUnit)
    }

    override fun showInterstitial(placementName: String) {
        val adUnit = adsConfig.ads.units.find { it.name == placementName }
        SdkLog.debug("showInterstitial:placementName:$placementName,adUnit:$adUnit")
        showInterstitialAd(adUnit)
    }

    override fun loadInterstitial(placementName: String) {
        val adUnit = adsConfig.ads.units.find { it.name == placementName }
        SdkLog.debug("loadInterstitial:placementName:$placementName,adUnit:$adUnit")
        loadInterstitialAd(adUnit)
    }

    override fun isInterstitialReady(placementName: String): Boolean {
        val adUnit = adsConfig.ads.units.find { it.name == placementName }
        SdkLog.debug("isInterstitialReady:placementName:$placementName,adUnit:$adUnit")
        return isInterstitialLoaded(adUnit)
    }

    override fun loadOfferWall(placementName: String) {
        val adUnit = adsConfig.ads.units.find { it.name == placementName }
        SdkLog.debug("loadOfferWall:placementName:$placementName,adUnit:$adUnit")
        loadOfferWallAd(adUnit)
    }

    override fun showOfferWall(placementName: String) {
        val adUnit = adsConfig.ads.units.find { it.name == placementName }
        SdkLog.debug("showOfferWall:placementName:$placementName,adUnit:$adUnit")
        showOfferWallAd(adUnit)
    }

    override fun isOfferWallReady(placementName: String): Boolean {
        val adUnit = adsConfig.ads.units.find { it.name == placementName }
        SdkLog.debug("isOfferWallReady:placementName:$placementName,adUnit:$adUnit")
        return isOfferWallLoaded(adUnit)
    }


    override fun showBanner(placementName: String) {
        // Everything below runs later on the main thread, so this method returns before the banner
        // is attached.
        mainHandler.post {
            val rootView =
                activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)!!
            // Only direct children of the content view are searched. An existing container is
            // reused; otherwise a FrameLayout is created, sized to its content, pinned
            // bottom-center and added last.
            val bannerView = (rootView.children.firstOrNull {
                it.id == com.norvolix.sdk.R.id.banner_container
            } ?: FrameLayout(activity).apply {
                id = com.norvolix.sdk.R.id.banner_container
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                }
                rootView.addView(this)
            }) as ViewGroup
            // A container that already has children counts as a banner on screen, so a second call
            // only logs an error until removeBanner drops the container.
            if (bannerView.childCount == 0) {
                val adUnit = adsConfig.ads.units.find { it.name == placementName }
                SdkLog.debug("showBanner:placementName:$placementName,adUnit:$adUnit")
                // Every banner gets the fixed size string SMART, and the subclass fills
                // bannerView.
                displayBanner(bannerView, adUnit, "SMART")
            } else {
                SdkLog.error("banner view has been shown,can not be showing again")
            }
        }
    }

    override fun removeBanner(placementName: String) {
        mainHandler.post {
            val rootView =
                activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)!!
            // Walking from the last index down keeps the indexes still to visit valid after a
            // removal, so every container with the banner id goes, not just the first.
            for (i in rootView.childCount - 1 downTo 0) {
                val childAt = rootView.getChildAt(i)
                if (childAt.id == com.norvolix.sdk.R.id.banner_container) {
                    rootView.removeView(childAt)
                }
            }
            // onBannerRemoved is called even when no container was found.
            val adUnit = adsConfig.ads.units.find { it.name == placementName }
            SdkLog.debug("removeBanner:placementName:$placementName,adUnit:$adUnit")
            onBannerRemoved(adUnit)
        }
    }

    override fun getCreditedValue(placementName: String): Int {
        val adUnit = adsConfig.ads.units.find { it.name == placementName }
        SdkLog.debug("getCreditedValue:placementName:$placementName,adUnit:$adUnit")
        return computeCreditedValue(adUnit)
    }


    override fun showNativeAd(placementName: String, nativeAdViewAttributesJson: String) {
        // runCatching swallows any exception from JSON parsing or from showNativeAdView, so
        // malformed attributes end silently with nothing shown and nothing logged.
        kotlin.runCatching {
            val adUnit = adsConfig.ads.units.find { it.name == placementName }
            adUnit?.let {
                val attributes =
                    Gson().fromJson(nativeAdViewAttributesJson, NativeAdViewAttributes::class.java)

                showNativeAdView(it, attributes)
            }
        }
    }

    override fun removeNativeAd(placementName: String) {
        // An unknown placement is ignored, so destroyNativeAd never receives null.
        adsConfig.ads.units.find { it.name == placementName }?.let { adUnit ->
            destroyNativeAd(adUnit)
        }
    }

    abstract fun computeCreditedValue(adUnit: AresConfig.AdsConfig.Ads.Unit?): Int

    abstract fun isRewardedVideoLoaded(adUnit: AresConfig.AdsConfig.Ads.Unit?): Boolean

    abstract fun showRewardedVideoAd(adUnit: AresConfig.AdsConfig.Ads.Unit?)

    abstract fun loadRewardedVideoAd(adUnit: AresConfig.AdsConfig.Ads.Unit?)

    abstract fun isInterstitialLoaded(adUnit: AresConfig.AdsConfig.Ads.Unit?): Boolean

    abstract fun showInterstitialAd(adUnit: AresConfig.AdsConfig.Ads.Unit?)

    abstract fun loadInterstitialAd(adUnit: AresConfig.AdsConfig.Ads.Unit?)

    abstract fun isOfferWallLoaded(adUnit: AresConfig.AdsConfig.Ads.Unit?): Boolean

    abstract fun showOfferWallAd(adUnit: AresConfig.AdsConfig.Ads.Unit?)

    abstract fun loadOfferWallAd(adUnit: AresConfig.AdsConfig.Ads.Unit?)

    /**
     * Called on the main thread with an empty container already attached to the activity's content
     * view.
     */
    abstract fun displayBanner(
        bannerView: ViewGroup,
        adUnit: AresConfig.AdsConfig.Ads.Unit?,
        size: String
    )

    abstract fun showNativeAdView(adUnit: AresConfig.AdsConfig.Ads.Unit, nativeAdViewAttributes: NativeAdViewAttributes)

    /**
     * Called on the main thread after every banner container has been detached.
     */
    abstract fun onBannerRemoved(adUnit: AresConfig.AdsConfig.Ads.Unit?)

    abstract fun destroyNativeAd(adUnit: AresConfig.AdsConfig.Ads.Unit)

}
