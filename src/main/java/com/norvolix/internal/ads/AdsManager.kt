/*
 * Routes ad requests for interstitials, rewarded video, banners, native views and offer walls
 * either to the IronSource SDK or to one of three offer-wall wrappers, picked by each unit's
 * source. Construction registers lifecycle hooks that pass pause and resume to IronSource. If any
 * configured unit wants server callbacks, construction also puts off initSdk until setUserId
 * supplies the id, since the offer-wall wrappers take userId when they are built. initSdk builds
 * the offer walls, installs the IronSource listeners, calls IronSource.init with the ad unit types
 * found in the config, and sets the shared sdkInitialized flag. Every SDK callback becomes a call
 * on the AdListener, tagged with a format string such as "inter", "banner", "rewarded" or
 * "offerwall".
 */
package com.norvolix.internal.ads

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.Keep
import androidx.work.impl.background.systemalarm.internal.FyberOfferWall
import androidx.work.impl.background.systemalarm.internal.IronSourceOfferWall
import androidx.work.impl.background.systemalarm.internal.NativeAdViewAttributes
import androidx.work.impl.background.systemalarm.internal.NativeAdViews
import androidx.work.impl.background.systemalarm.internal.OfferWallError
import androidx.work.impl.background.systemalarm.internal.OfferWallListener
import androidx.work.impl.background.systemalarm.internal.TapjoyOfferWall
import com.norvolix.internal.lifecycle.LifeCycleManager
import com.norvolix.sdk.AdListener
import com.norvolix.sdk.MessageCallbackRegistry
import com.norvolix.sdk.model.AresConfig
import com.norvolix.sdk.model.AresConfig.AdsConfig
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.ironsource.mediationsdk.sdk.RewardedVideoListener

/**
 * The activity given here is the one passed to IronSource.init, createBanner, the native view
 * helpers and every offer-wall wrapper. listener receives every ad event this class reports.
 */
internal class AdsManager(
    private val activity: Activity,
    private val adsConfig: AresConfig.AdsConfig,
    private val listener: AdListener
) : BaseAdsController(activity, adsConfig) {
    /**
     * Holds the banner made by the latest displayBanner call so that onBannerRemoved can destroy
     * it. Each new display replaces it.
     */
    private var bannerLayout: IronSourceBannerLayout? = null
    /**
     * Each offer wall stays null until initSdk runs, and stays null after that if the config has
     * no OFFERWALL unit from that source. Callers reach them only through ?., so a missing wall
     * yields false, 0 or no action.
     */
    private var tapjoyOfferWall: TapjoyOfferWall? = null
    private var ironSourceOfferWall: IronSourceOfferWall? = null
    private var fyberOfferWall: FyberOfferWall? = null

    /**
     * True when at least one configured unit has serverCallBack set. It is fixed at construction
     * and decides whether initSdk runs from init or from setUserId.
     */
    private val hasServerCallback : Boolean
    /**
     * Stays null when initSdk runs from init, so in that path the offer walls are built with a
     * null user id.
     */
    private var userId: String? = null

    init {
        hasServerCallback = adsConfig.ads.units.any { it.serverCallBack }

        // Registered once per instance. On resume it also calls fyberOfferWall.takeCredits, but
        // the returned value is thrown away here.
        LifeCycleManager.getInstance().addListener(object : LifeCycleManager.LifeCycleListener() {
            override fun onActivityPaused(activity: Activity) {
                super.onActivityPaused(activity)
                IronSource.onPause(activity)
            }

            override fun onActivityResumed(activity: Activity) {
                super.onActivityResumed(activity)
                IronSource.onResume(activity)
                fyberOfferWall?.takeCredits()
            }
        })

        // With server callbacks the SDK is initialised only once the user id is known (see setUserId)
        if (!hasServerCallback) {
            initSdk()
        }
    }

    companion object {
        /**
         * Because it lives in the companion, this flag is shared by every AdsManager in the
         * process. It is set after IronSource.init, isAdsReady reads it, and nothing here resets
         * it.
         */
        private var sdkInitialized = false

        @Keep
        @JvmStatic
        fun setMessageCallBackListener(messageCallBackListerner: AdListener) {
            MessageCallbackRegistry.register(messageCallBackListerner)
        }
    }

    /**
     * Takes the first unit whose source is IRONSRC and whose type is OFFERWALL. That unit's name
     * tags every offerwall event, and start() runs only when such a unit exists.
     */
    private fun initIronSourceOfferWall() {
        val unit = adsConfig.ads.units.find {
            it.source == AdsConfig.Ads.Unit.AdSource.IRONSRC &&
            it.type == AdsConfig.Ads.Unit.AdType.OFFERWALL
        }

        ironSourceOfferWall = unit?.run {
            IronSourceOfferWall(activity, userId, unit, object : OfferWallListener {
                override fun onReady() {
                    listener.ready("offerwall", unit.name)
                }

                override fun onOpened() {
                    listener.opened("offerwall", unit.name)
                }

                override fun onClosed() {
                    listener.closed("offerwall", unit.name)
                }

                override fun onRewarded() {
                    listener.rewarded("offerwall", unit.name)
                }

                override fun onError(error: OfferWallError) {
                    listener.error("offerwall", unit.name, error.code, error.message)
                }
            })
        }

        ironSourceOfferWall?.start()
    }

    /**
     * Works like the IronSource lookup but for TAPJOY OFFERWALL units. The wrapper is only
     * constructed here, and no start() call follows.
     */
    private fun initTapjoyOfferWall() {
        val unit = adsConfig.ads.units.find {
            it.source == AdsConfig.Ads.Unit.AdSource.TAPJOY &&
            it.type == AdsConfig.Ads.Unit.AdType.OFFERWALL
        }

        tapjoyOfferWall = unit?.run {
            TapjoyOfferWall(activity, userId, unit, object : OfferWallListener {
                override fun onReady() {
                    listener.ready("offerwall", unit.name)
                }

                override fun onOpened() {
                    listener.opened("offerwall", unit.name)
                }

                override fun onClosed() {
                    listener.closed("offerwall", unit.name)
                }

                override fun onRewarded() {
                    listener.rewarded("offerwall", unit.name)
                }

                override fun onError(error: OfferWallError) {
                    listener.error("offerwall", unit.name, error.code, error.message)
                }
            })
        }
    }

    override fun destroyNativeAd(adUnit: AdsConfig.Ads.Unit) {
        NativeAdViews.remove(activity, adUnit)
    }

    override fun isAdsReady(): Boolean {
        return sdkInitialized
    }

    /**
     * Ignores unit and asks IronSource about its single interstitial slot, so every interstitial
     * unit reports the same readiness.
     */
    override fun isInterstitialLoaded(unit: AdsConfig.Ads.Unit?): Boolean {
        return IronSource.isInterstitialReady()
    }

    /**
     * Each call makes a fresh SMART banner, puts it in the container, attaches the listener and
     * then starts the load. The unit argument and bannerMode are not used.
     */
    override fun displayBanner(container: ViewGroup, unit: AdsConfig.Ads.Unit?, bannerMode: String) {
        IronSource.createBanner(activity, ISBannerSize.SMART)?.let{bannerLayout ->
            this.bannerLayout = bannerLayout
            // A view may have only one parent; addView throws IllegalStateException if it already
            // has one, so the banner is detached first.
            if (bannerLayout.parent != null) {
                (bannerLayout.parent as ViewGroup).removeView(bannerLayout)
            }

            // Index 0 places the banner first among the container's children.
            val p = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            container.addView(bannerLayout, 0, p)

            // Set before loadBanner so the load result is reported. Load failures carry "unknown"
            // as the unit name, and the three screen and leave-app events are ignored.
            bannerLayout.setBannerListener(object : BannerListener {
                override fun onBannerAdLoaded() {
                    listener.ready("banner")
                }

                override fun onBannerAdLoadFailed(error: IronSourceError) {
                    listener.error("banner", "unknown", error.errorCode, error.errorMessage)
                }

                override fun onBannerAdClicked() {
                    listener.clicked("banner")
                }

                override fun onBannerAdScreenPresented() {

                }

                override fun onBannerAdScreenDismissed() {

                }

                override fun onBannerAdLeftApplication() {

                }
            })

            IronSource.loadBanner(bannerLayout)
        }
    }

    /**
     * Destroys only the last banner created. The field is not cleared, so a second call hands the
     * same layout to destroyBanner again.
     */
    override fun onBannerRemoved(unit: AdsConfig.Ads.Unit?) {
        bannerLayout?.run {
            IronSource.destroyBanner(this)
        }
    }

    override fun loadInterstitialAd(unit: AdsConfig.Ads.Unit?) {
        IronSource.loadInterstitial()
    }

    override fun showInterstitialAd(unit: AdsConfig.Ads.Unit?) {
        IronSource.showInterstitial()
    }

    /**
     * Dispatches on source. A null unit or any other source gives false, and so does a FYBER unit
     * when no Fyber OFFERWALL unit was configured, because fyberOfferWall is then null.
     */
    override fun isOfferWallLoaded(unit: AdsConfig.Ads.Unit?): Boolean =
        when (unit?.source) {
            AdsConfig.Ads.Unit.AdSource.IRONSRC -> ironSourceOfferWall?.isLoaded() ?: false
            AdsConfig.Ads.Unit.AdSource.FYBER -> fyberOfferWall?.isLoaded() ?: false
            AdsConfig.Ads.Unit.AdSource.TAPJOY -> tapjoyOfferWall?.isLoaded() ?: false
            else -> false
        }

    override fun loadOfferWallAd(unit: AdsConfig.Ads.Unit?) {
        when (unit?.source) {
            AdsConfig.Ads.Unit.AdSource.IRONSRC -> ironSourceOfferWall?.load()
            AdsConfig.Ads.Unit.AdSource.FYBER -> fyberOfferWall?.load()
            AdsConfig.Ads.Unit.AdSource.TAPJOY -> tapjoyOfferWall?.load()
            else -> {}
        }
    }

    override fun showOfferWallAd(unit: AdsConfig.Ads.Unit?) {
        when (unit?.source) {
            AdsConfig.Ads.Unit.AdSource.IRONSRC -> ironSourceOfferWall?.show()
            AdsConfig.Ads.Unit.AdSource.FYBER -> fyberOfferWall?.show()
            AdsConfig.Ads.Unit.AdSource.TAPJOY -> tapjoyOfferWall?.show()
            else -> {}
        }
    }

    /**
     * Has no body. Rewarded readiness is read straight from IronSource.isRewardedVideoAvailable.
     */
    override fun loadRewardedVideoAd(unit: AdsConfig.Ads.Unit?) {
    }

    override fun isRewardedVideoLoaded(unit: AdsConfig.Ads.Unit?): Boolean {
        return IronSource.isRewardedVideoAvailable()
    }

    override fun showRewardedVideoAd(unit: AdsConfig.Ads.Unit?) {
        IronSource.showRewardedVideo()
    }

    override fun showNativeAdView(adUnit: AdsConfig.Ads.Unit, nativeAdViewAttributes: NativeAdViewAttributes) {
        NativeAdViews.show(activity, adUnit, nativeAdViewAttributes, listener)
    }

    /**
     * Returns the matching wall's takeCredits result. The result is 0 for a null unit, for an
     * unlisted source, or when that wall was never built.
     */
    override fun computeCreditedValue(unit: AdsConfig.Ads.Unit?): Int =
        when (unit?.source) {
            AdsConfig.Ads.Unit.AdSource.FYBER -> fyberOfferWall?.takeCredits() ?: 0
            AdsConfig.Ads.Unit.AdSource.IRONSRC -> ironSourceOfferWall?.takeCredits() ?: 0
            AdsConfig.Ads.Unit.AdSource.TAPJOY -> tapjoyOfferWall?.takeCredits() ?: 0
            else -> 0
        }

    /**
     * When hasServerCallback is true, each call runs initSdk again, which rebuilds the offer walls
     * with the new id and calls IronSource.init again.
     */
    override fun setUserId(userId: String) {
        this.userId = userId
        if (hasServerCallback) {
            initSdk()
        }
    }

    /**
     * The offer walls are built first so they exist as soon as init finishes. The listeners are
     * installed before IronSource.init so that callbacks raised after init have a receiver.
     */
    private fun initSdk() {
        initFyberOfferWall()
        initIronSourceOfferWall()
        initTapjoyOfferWall()

        IronSource.setAdaptersDebug(false)
        IronSource.setRewardedVideoListener(object : RewardedVideoListener {
            override fun onRewardedVideoAdOpened() {
                listener.opened("rewarded")
            }

            override fun onRewardedVideoAdClosed() {
                listener.closed("rewarded")
            }

            // Only a change to available is reported. Losing availability sends nothing to the
            // listener.
            override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
                if (available) {
                    listener.ready("rewarded")
                }
            }

            override fun onRewardedVideoAdStarted() {
                listener.shown("rewarded")
            }

            override fun onRewardedVideoAdEnded() {
                listener.playended("rewarded")
            }

            override fun onRewardedVideoAdRewarded(placement: Placement?) {
                listener.rewarded("rewarded")
            }

            override fun onRewardedVideoAdShowFailed(error: IronSourceError?) {
                // A null error becomes code 0 and message "none", and the unit name is always
                // "unknown".
                val errorCode = error?.errorCode ?: 0
                val errorMsg = error?.errorMessage ?: "none"
                listener.error("rewarded", "unknown", errorCode, errorMsg)
            }

            override fun onRewardedVideoAdClicked(placement: Placement?) {
                listener.clicked("rewarded")
            }
        })

        IronSource.setInterstitialListener(object : InterstitialListener {
            override fun onInterstitialAdReady() {
                listener.ready("inter")
            }

            override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
                val errorCode = error?.errorCode ?: 0
                val errorMsg = error?.errorMessage ?: "none"
                listener.error("inter", "unknown", errorCode, errorMsg)
            }

            override fun onInterstitialAdOpened() {
                listener.opened("inter")
            }

            override fun onInterstitialAdClosed() {
                listener.closed("inter")
            }

            override fun onInterstitialAdShowSucceeded() {
                listener.shown("inter")
            }

            override fun onInterstitialAdShowFailed(error: IronSourceError?) {
                val errorCode = error?.errorCode ?: 0
                val errorMsg = error?.errorMessage ?: "none"
                listener.error("inter", "unknown", errorCode, errorMsg)
            }

            override fun onInterstitialAdClicked() {
                listener.clicked("inter")
            }
        })

        // The set removes duplicates and only IRONSRC units are read. For example, two REWARDED
        // units and one INTER unit give {REWARDED_VIDEO, INTERSTITIAL}. Other types are skipped,
        // and with no IRONSRC units init gets no ad units.
        val unitTypes = HashSet<IronSource.AD_UNIT>()
        adsConfig.ads.units.filter {
            it.source == AdsConfig.Ads.Unit.AdSource.IRONSRC
        }.forEach {
            when (it.type) {
                AdsConfig.Ads.Unit.AdType.REWARDED -> unitTypes.add(IronSource.AD_UNIT.REWARDED_VIDEO)
                AdsConfig.Ads.Unit.AdType.INTER -> unitTypes.add(IronSource.AD_UNIT.INTERSTITIAL)
                AdsConfig.Ads.Unit.AdType.BANNER -> unitTypes.add(IronSource.AD_UNIT.BANNER)
                AdsConfig.Ads.Unit.AdType.OFFERWALL -> unitTypes.add(IronSource.AD_UNIT.OFFERWALL)
                else -> {}
            }
        }

        // The spread operator passes the collected types as the varargs of IronSource.init.
        IronSource.init(activity, adsConfig.ads.appId, *unitTypes.toTypedArray())
        sdkInitialized = true
        // Fires as soon as the init call returns, not from an IronSource completion callback.
        listener.initSuccessful()
    }

    /**
     * Works like the IronSource lookup for FYBER OFFERWALL units, and the wrapper is started right
     * after it is built.
     */
    private fun initFyberOfferWall() {
        val unit = adsConfig.ads.units.find {
            it.source == AdsConfig.Ads.Unit.AdSource.FYBER &&
            it.type == AdsConfig.Ads.Unit.AdType.OFFERWALL
        }

        fyberOfferWall = unit?.run {
            FyberOfferWall(
                activity,
                userId,
                unit,
                object: OfferWallListener {
                    override fun onReady() {
                        listener.ready("offerwall", unit.name)
                    }

                    override fun onOpened() {
                        listener.opened("offerwall", unit.name)
                    }

                    override fun onClosed() {
                        listener.closed("offerwall", unit.name)
                    }

                    override fun onRewarded() {
                        listener.rewarded("offerwall", unit.name)
                    }

                    override fun onError(error: OfferWallError) {
                        listener.error("offerwall", unit.name, error.code, error.message)
                    }
                })
        }

        fyberOfferWall?.start()
    }
}
