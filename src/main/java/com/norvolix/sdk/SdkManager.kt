/*
 * Single entry point of the SDK. One instance, created from the first Activity passed to
 * getInstance, reads the ares/ares.json asset into an AresConfig and builds ads, event,
 * remote-config and app-info components from it. Every ad, event, remote-config and app-info call
 * on the instance is forwarded unchanged to the matching component. Callbacks are registered
 * separately: setMessageCallBackListener feeds DefaultMessageListener, and setAdListener feeds
 * MessageCallbackRegistry, which the ads component also receives. initializeWithApplication is a
 * separate static step that starts AppsFlyer and never touches the instance.
 */
package com.norvolix.sdk

import android.app.Activity
import android.app.Application
import androidx.annotation.Keep
import androidx.work.impl.background.systemalarm.internal.AppsFlyerStarter
import androidx.work.impl.background.systemalarm.internal.EventManager
import androidx.work.impl.background.systemalarm.internal.EventService
import androidx.work.impl.background.systemalarm.internal.RemoteConfigProvider
import androidx.work.impl.background.systemalarm.internal.RemoteConfigManager
import androidx.work.impl.background.systemalarm.internal.AppInfoProvider
import androidx.work.impl.background.systemalarm.internal.ActivityAppInfoProvider
import androidx.work.impl.background.systemalarm.internal.ConfigDecryptor
import androidx.work.impl.background.systemalarm.internal.SdkLog
import com.norvolix.internal.ads.AdsManager
import com.norvolix.internal.ads.AdsService
import com.norvolix.sdk.model.AresConfig
import com.google.gson.Gson
import java.nio.charset.StandardCharsets

@Keep
class SdkManager private constructor(private val activity: Activity) : AdsService, EventService,
    RemoteConfigProvider, AppInfoProvider {

    companion object {
        private lateinit var instance: SdkManager

        @Keep
        @Synchronized
        @JvmStatic
        fun getInstance(activity: Activity): SdkManager {
            // Only the first call builds the instance. Later calls ignore their activity and
            // return the instance tied to the first Activity. @Synchronized keeps two concurrent
            // first calls from building two instances.
            if (!Companion::instance.isInitialized) {
                instance = SdkManager(activity)
            }
            return instance
        }

        @JvmStatic
        fun initializeWithApplication(applicationContext: Application) {
            // The AppsFlyer key comes from string resources and is passed to AppsFlyerStarter.start
            // with the application.
            val appsflyerKey = applicationContext.getString(R.string.appsflyer_sdk_key)
            AppsFlyerStarter.start(applicationContext, appsflyerKey)
        }
    }

    private val mSupportManager : AppInfoProvider
    private val mAresConfig: AresConfig
    private val mAdsManager: AdsService
    private val mEventManager: EventService
    private val mRemoteConfigManager: RemoteConfigProvider

    init {
        // This runs in the constructor, so a missing asset makes open throw and getInstance fail
        // with it.
        val aresConfigInputStream = activity.assets.open("ares/ares.json")
        mAresConfig = aresConfigInputStream.bufferedReader(StandardCharsets.UTF_8).use {
            // Only the first line is read, so the encrypted or plain config must fit on one line.
            val text = it.readLine()
            // The config is decrypted with the last 8 characters of the dot-less package name; plain JSON is the fallback.
            val aresConfigResult = runCatching {
                val packageName = activity.packageName.replace(".", "")
                // Example: com.example.game becomes comexamplegame (14 characters), giving the key
                // mplegame. A name shorter than 8 characters makes substring throw, which
                // runCatching turns into the plain-JSON fallback.
                val privateKey = packageName.substring(packageName.length - 8)
                val decryptedText = ConfigDecryptor.decrypt(text, privateKey)
                Gson().fromJson(decryptedText, AresConfig::class.java)
            }
            if (aresConfigResult.isFailure) {
                SdkLog.error("AresConfig:Decrypt  Error ")
                // Parse errors here are not caught and propagate out of the constructor.
                Gson().fromJson(text, AresConfig::class.java)
            } else {
                aresConfigResult.getOrNull()!!
            }
        }
        // mAresConfig must be assigned before these reads. AdsManager receives
        // MessageCallbackRegistry, the same registry setAdListener adds to.
        mAdsManager = AdsManager(activity, mAresConfig.adsConfig, MessageCallbackRegistry)
        mEventManager = EventManager(activity, mAresConfig.eventConfig)
        mRemoteConfigManager = RemoteConfigManager(activity, mAresConfig.remoteConfig)
        mSupportManager = ActivityAppInfoProvider(activity)
        // A null branchName makes contains return null, which is not false, so only a present name
        // lacking "ironsrc" logs the error. Construction continues either way.
        if (mAresConfig.branchName?.contains("ironsrc") == false) {
            val exception = IllegalArgumentException("unity Ares is Ironsrc ,android Ares is Mopub,Illegal")
            SdkLog.error(exception.message, exception)
        }
    }

    @Keep
    fun setMessageCallBackListener(listener: MessageListener) {
        // Setting the listener immediately replays, on the calling thread, every result queued
        // before it was set.
        DefaultMessageListener.realListener = listener
    }

    @Keep
    fun setAdListener(listener: AdListener) {
        MessageCallbackRegistry.register(listener)
    }

    /**
     * From here on, each override forwards directly to one component with no checks of its own.
     */
    override fun isRemoteConfigReady(): Boolean = mRemoteConfigManager.isRemoteConfigReady()

    override fun getRemoteConfig(key: String): String? =
        mRemoteConfigManager.getRemoteConfig(key)

    override fun setUserId(userId: String) = mAdsManager.setUserId(userId)

    override fun isAdsReady(): Boolean = mAdsManager.isAdsReady()

    override fun isInterstitialReady(placementName: String): Boolean =
        mAdsManager.isInterstitialReady(placementName)

    override fun isRewardedVideoReady(placementName: String): Boolean =
        mAdsManager.isRewardedVideoReady(placementName)

    override fun isOfferWallReady(placementName: String): Boolean =
        mAdsManager.isOfferWallReady(placementName)

    override fun loadInterstitial(placementName: String) =
        mAdsManager.loadInterstitial(placementName)

    override fun loadRewardVideo(placementName: String) =
        mAdsManager.loadRewardVideo(placementName)

    override fun loadOfferWall(placementName: String) =  mAdsManager.loadOfferWall(placementName)

    override fun showNativeAd(placementName: String, nativeAdViewAttributesJson: String) =
        mAdsManager.showNativeAd(placementName, nativeAdViewAttributesJson)

    override fun showInterstitial(placementName: String) =
        mAdsManager.showInterstitial(placementName)

    override fun showBanner(placementName: String) = mAdsManager.showBanner(placementName)

    override fun showRewardedVideo(placementName: String) =
        mAdsManager.showRewardedVideo(placementName)

    override fun showOfferWall(placementName: String) =
        mAdsManager.showOfferWall(placementName)

    override fun getCreditedValue(placementName: String): Int =
        mAdsManager.getCreditedValue(placementName)

    override fun removeBanner(placementName: String) = mAdsManager.removeBanner(placementName)

    override fun removeNativeAd(placementName: String) = mAdsManager.removeNativeAd(placementName)

    override fun logFireBaseEvent(eventName: String, eventParameterBundle: String?) = mEventManager.logFireBaseEvent(eventName, eventParameterBundle)

    override fun logAppsFlyerEvent(eventName: String, jsonKeyValuePairs: String) = mEventManager.logAppsFlyerEvent(eventName, jsonKeyValuePairs)

    override fun logGameAnalyticCustomDimension(index: Int, dimension: String) = mEventManager.logGameAnalyticCustomDimension(index, dimension)

    override fun logGameAnalyticGameProgress(
        type: Int,
        world: String,
        stage: String,
        level: String,
        score: Int
    ) = mEventManager.logGameAnalyticGameProgress(type, world, stage, level, score)

    override val isEventTrackerReady: Boolean
        get() = mEventManager.isEventTrackerReady

    override fun logGameAnalyticEvent(eventName: String, value: Double) = mEventManager.logGameAnalyticEvent(eventName, value)

    override fun rateUs() = mSupportManager.rateUs()

    override fun getChannel(): String = mSupportManager.getChannel()

    override fun getAppVersionName(): String = mSupportManager.getAppVersionName()

    override fun getSystemVersion(): String = mSupportManager.getSystemVersion()

    override fun getDeepLinkUrlScheme(): String= mSupportManager.getDeepLinkUrlScheme()

    override fun getCountryCode(): String = mSupportManager.getCountryCode()

    override fun getDeviceId(): String = mSupportManager.getDeviceId()

    override fun facebookLogin() = mSupportManager.facebookLogin()
}
