/*
 * Checks what the SDK's LifeCycleProvider sets up before any activity starts, and how the ads code
 * follows lifecycle changes. A listener added to LifeCycleManager records resumes and pauses.
 * After both the game and LogViewerActivity have run, only the game's events appear, the game's
 * window callback is wrapped, and AppsFlyer has started with the key from resources. The second
 * test attaches the provider with a bare class-name authority and expects it to refuse.
 */
package com.norvolix.start

import android.app.Activity
import android.content.pm.ProviderInfo
import androidx.work.impl.background.systemalarm.internal.LogViewerWindowCallback
import com.appsflyer.AppsFlyerLib
import com.ironsource.mediationsdk.IronSource
import com.norvolix.internal.lifecycle.LifeCycleManager
import com.norvolix.internal.lifecycle.LifeCycleProvider
import com.norvolix.sdk.LogViewerActivity
import com.norvolix.sdk.R
import com.norvolix.test.Host
import com.norvolix.test.InstallProvidersRunner
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(InstallProvidersRunner::class)
class StartTest {
    @Test
    fun providerStartsTheSdkBeforeTheFirstActivity() {
        val seen = mutableListOf<String>()
        LifeCycleManager.getInstance().addListener(object : LifeCycleManager.LifeCycleListener() {
            override fun onActivityResumed(activity: Activity) { seen.add("resumed ${activity.javaClass.simpleName}") }
            override fun onActivityPaused(activity: Activity) { seen.add("paused ${activity.javaClass.simpleName}") }
        })
        // Resumes and then pauses the game; the viewer built next is paused too but must not
        // appear in seen.
        val game = Host.open().pause()
        Robolectric.buildActivity(LogViewerActivity::class.java).setup().pause()
        // Only the launcher activity is forwarded; every window callback is wrapped.
        assertEquals(listOf("resumed UnityPlayerActivity", "paused UnityPlayerActivity"), seen)
        assertTrue(game.get().window.callback is LogViewerWindowCallback)
        assertEquals(game.get().getString(R.string.appsflyer_sdk_key), AppsFlyerLib.getInstance().devKey)
        assertTrue(AppsFlyerLib.getInstance().started)

        val sdk = Host.sdk(game.get())
        // AdsManager hands the launcher's resume and pause on to the ad network, not another's.
        game.resume()
        // Resuming the launcher activity resumes IronSource.
        assertFalse(IronSource.isPaused())
        game.pause()
        // Starting another activity while the game is paused leaves IronSource paused.
        Robolectric.buildActivity(LogViewerActivity::class.java).setup()
        assertTrue(IronSource.isPaused())
        // Before any conversion data arrives the channel is Organic; afterwards it is the media
        // source.
        assertEquals("Organic", sdk.getChannel())
        AppsFlyerLib.getInstance().deliverConversionData(mapOf("media_source" to "partner_ads"))
        assertEquals("partner_ads", sdk.getChannel())
        // The advertising id comes on its own thread.
        val deadline = System.currentTimeMillis() + 5000
        // Polls every 10 ms for up to five seconds while the id is still empty.
        while (sdk.getDeviceId().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        // 36 characters of lowercase hex and dashes, the form of a UUID.
        assertTrue(sdk.getDeviceId().matches(Regex("[0-9a-f-]{36}")))
    }

    @Test
    fun bareClassNameAuthorityFails() {
        // The authority is only the class's simple name, without a package prefix.
        val info = ProviderInfo().apply { authority = "LifeCycleProvider" }
        val error = assertThrows(IllegalStateException::class.java) {
            LifeCycleProvider().attachInfo(RuntimeEnvironment.getApplication(), info)
        }
        assertTrue(error.message!!.startsWith("Incorrect provider authority"))
    }
}
