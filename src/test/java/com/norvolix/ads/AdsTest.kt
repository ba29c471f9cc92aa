package com.norvolix.ads

import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.children
import com.norvolix.internal.ads.AdsManager
import com.norvolix.sdk.R
import com.norvolix.sdk.SdkManager
import com.norvolix.test.Host
import com.norvolix.test.InstallProvidersRunner
import com.norvolix.test.Recorder
import com.unity3d.player.UnityPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The game's ad calls through SdkManager, with the units of assets/ares/ares.json. */
@RunWith(InstallProvidersRunner::class)
class AdsTest {
    private val activity: UnityPlayerActivity = Host.open().get()
    private val content: ViewGroup get() = activity.findViewById(android.R.id.content)!!
    private val rec = Recorder()

    /**
     * Each call registers rec again, so each test calls this once.
     */
    private fun sdk(): SdkManager = Host.sdk(activity).also { it.setAdListener(rec) }

    @Test
    fun initAndAdEventsReachEveryListener() {
        // The game may register through AdsManager's static call before it starts the SDK.
        val early = Recorder()
        // Registered before the SDK is created, this listener still receives the init events, as
        // the next lines check.
        AdsManager.setMessageCallBackListener(early)
        val sdk = sdk()
        assertTrue(sdk.isAdsReady())
        // A rewarded ready arrives before initSuccessful, and rec, registered only after start-up,
        // gets neither.
        assertEquals(listOf("ready rewarded unknown", "initSuccessful"), early.lines)

        sdk.loadInterstitial("inter_main")
        assertEquals("ready inter unknown", early.lines.last())
        // rec sees only events raised after it was registered.
        assertEquals(listOf("ready inter unknown"), rec.lines)
    }

    @Test
    fun interstitialShowsOnceAfterLoad() {
        val sdk = sdk()
        sdk.loadInterstitial("inter_main")
        assertTrue(sdk.isInterstitialReady("inter_main"))
        sdk.showInterstitial("inter_main")
        // The shown interstitial is the content frame's last child, and clicking it stands in for
        // the user's tap.
        content.getChildAt(content.childCount - 1).performClick() // the person taps the ad
        // Readiness drops as soon as the ad is shown, before it closes.
        assertFalse(sdk.isInterstitialReady("inter_main"))
        Host.idle()
        assertEquals(0, content.childCount)
        // Showing again after close gives error code 2 "No interstitial loaded" and no view.
        sdk.showInterstitial("inter_main") // used up: nothing loaded
        assertEquals(
            listOf("ready inter unknown", "opened inter unknown", "shown inter unknown", "clicked inter unknown",
                "closed inter unknown", "error inter unknown 2 No interstitial loaded"),
            rec.lines
        )
    }

    @Test
    fun rewardedVideoPlaysRewardsAndTheNextLoads() {
        val sdk = sdk()
        assertTrue(sdk.isRewardedVideoReady("rewarded_main"))
        sdk.showRewardedVideo("rewarded_main")
        assertFalse(sdk.isRewardedVideoReady("rewarded_main"))
        // A second show while the first video plays fails at once with code 2, ahead of the first
        // video's end events.
        sdk.showRewardedVideo("rewarded_main") // while the first one plays
        Host.idle()
        assertEquals(
            listOf("opened rewarded unknown", "shown rewarded unknown",
                "error rewarded unknown 2 No rewarded video available", "playended rewarded unknown",
                "rewarded rewarded unknown", "closed rewarded unknown", "ready rewarded unknown"),
            rec.lines
        )
        // After the close, the next rewarded video has loaded and is ready again.
        assertTrue(sdk.isRewardedVideoReady("rewarded_main"))
    }

    @Test
    fun oneBannerAtTheBottomUntilRemoved() {
        val sdk = sdk()
        sdk.showBanner("banner_main")
        // Showing twice still leaves a single container holding a single banner.
        sdk.showBanner("banner_main")
        Host.idle()
        val container = content.children.single() as FrameLayout
        assertEquals(R.id.banner_container, container.id)
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, (container.layoutParams as FrameLayout.LayoutParams).gravity)
        val banner = container.children.single()
        banner.performClick()
        assertEquals(listOf("ready banner unknown", "clicked banner unknown"), rec.lines)
        sdk.showNativeAd("native_main", """{"x":40,"y":300,"width":640,"height":360}""")
        // The native view sits after the banner container, at index 1.
        val nativeAd = content.getChildAt(1)

        sdk.removeBanner("banner_main")
        Host.idle()
        // Removing the banner takes out its container but leaves the native view shown after it.
        assertEquals(listOf(nativeAd), content.children.toList()) // a view after the banner stays
        assertNull(banner.parent)
    }

    @Test
    fun nativeAdAtItsPlaceAndSizeUntilRemoved() {
        val sdk = sdk()
        sdk.showNativeAd("native_main", """{"x":10,"y":20,"width":300,"height":150}""")
        val ad = content.children.single()
        val params = ad.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(10, 20, 300, 150), listOf(params.leftMargin, params.topMargin, params.width, params.height))
        ad.performClick()
        assertEquals(listOf("ready native native_main", "shown native native_main", "clicked native native_main"), rec.lines)

        sdk.removeNativeAd("native_main")
        // Removing the same unit a second time does nothing.
        sdk.removeNativeAd("native_main")
        assertEquals(0, content.childCount)
        // Truncated JSON and an unknown unit both add no view and raise no event, so only the
        // three earlier lines stay.
        sdk.showNativeAd("native_main", """{"x":10,""")
        sdk.showNativeAd("no_such_unit", """{"x":10,"y":20,"width":300,"height":150}""")
        assertEquals(0, content.childCount)
        assertEquals(3, rec.lines.size)
    }
}
