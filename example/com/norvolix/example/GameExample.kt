/*
 * Plays a game's part against the SDK under Robolectric and prints what comes back. It opens the
 * launcher activity and gets the SdkManager bound to it. Before any ad call, it registers a
 * message listener and an ad listener that print each callback, so events raised by loads and
 * shows appear in the output. It then runs through interstitial, rewarded and offer-wall calls,
 * analytics events, remote config and device details.
 */
package com.norvolix.example

import android.os.Looper
import com.norvolix.sdk.AdListener
import com.norvolix.sdk.MessageListener
import com.norvolix.sdk.SdkManager
import com.norvolix.test.InstallProvidersRunner
import com.unity3d.player.UnityPlayerActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The README's start: plays the game's part under Robolectric, the Android host here. The runner
 * starts the manifest's LifeCycleProvider before the Application, as a device does; the game's
 * launcher activity opens and makes the calls that its C# code makes, printing the answers.
 */
@RunWith(InstallProvidersRunner::class)
class GameExample {
    @Test
    fun play() {
        // setup() takes the activity through create, start and resume, so it has a window and
        // content view before the SDK is given it.
        val activity = Robolectric.buildActivity(UnityPlayerActivity::class.java).setup().get()
        val sdk = SdkManager.getInstance(activity)
        sdk.setMessageCallBackListener(object : MessageListener {
            override fun onResult(action: String, resultJson: String, resultCode: Int, errorMessage: String) =
                println("result: $action $resultJson code=$resultCode $errorMessage")
        })
        sdk.setAdListener(object : AdListener {
            override fun initSuccessful() = println("ad: initSuccessful")
            override fun ready(placementName: String, network: String) = println("ad: ready $placementName $network")
            override fun error(placementName: String, network: String, errorCode: Int, message: String) =
                println("ad: error $placementName $network $errorCode $message")
            override fun rewarded(placementName: String, network: String) = println("ad: rewarded $placementName $network")
            override fun shown(placementName: String, network: String) = println("ad: shown $placementName $network")
            override fun clicked(placementName: String, network: String) = println("ad: clicked $placementName $network")
            override fun closed(placementName: String, network: String) = println("ad: closed $placementName $network")
            override fun playended(placementName: String, network: String) = println("ad: playended $placementName $network")
            override fun opened(placementName: String, network: String) = println("ad: opened $placementName $network")
        })
        // Printed before any load call, so it shows what the SDK reports straight after start-up.
        println("isAdsReady: ${sdk.isAdsReady()}")
        sdk.loadInterstitial("inter_main")
        println("isInterstitialReady: ${sdk.isInterstitialReady("inter_main")}")
        sdk.showInterstitial("inter_main")
        println("isRewardedVideoReady: ${sdk.isRewardedVideoReady("rewarded_main")}")
        sdk.showRewardedVideo("rewarded_main")
        sdk.loadOfferWall("wall_tapjoy")
        // Runs the tasks queued on the main looper, so work the earlier calls posted has run
        // before the offer wall's readiness is read.
        shadowOf(Looper.getMainLooper()).idle()
        println("isOfferWallReady(wall_tapjoy): ${sdk.isOfferWallReady("wall_tapjoy")}")
        // The parameters are one JSON object as text; EventManager's toBundle would put level 3 in
        // as a long and world as the string "forest".
        sdk.logFireBaseEvent("level_up", """{"level":3,"world":"forest"}""")
        // In EventManager's mapping type 2 is Complete; world "forest", stage "1", level "3",
        // score 120.
        sdk.logGameAnalyticGameProgress(2, "forest", "1", "3", 120)
        // A property here, not a call like the other readiness checks.
        println("isEventTrackerReady: ${sdk.isEventTrackerReady}")
        println("isRemoteConfigReady: ${sdk.isRemoteConfigReady()}")
        println("remote config welcome_text: ${sdk.getRemoteConfig("welcome_text")}")
        println("channel: ${sdk.getChannel()}, version: ${sdk.getAppVersionName()}, API: ${sdk.getSystemVersion()}")
        println("country: ${sdk.getCountryCode()}, device id: ${sdk.getDeviceId()}")
    }
}
