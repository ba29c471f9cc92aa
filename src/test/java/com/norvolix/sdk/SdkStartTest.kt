/*
 * Starts the SDK from Unity activities and checks what it reads at start. The cases are the
 * shipped ares.json, another ares.json served from a generated APK, results queued before any
 * listener exists, and app facts taken from the activity. OtherConfigActivity returns an
 * AssetManager that the test sets through its companion, so the SDK reads its config from that
 * APK. SdkLog.summary is one growing text, so a test notes its length first and checks only what
 * is added after that.
 */
package com.norvolix.sdk

import android.content.Intent
import android.content.res.AssetManager
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import androidx.work.impl.background.systemalarm.internal.SdkLog
import com.norvolix.test.Host
import com.norvolix.test.InstallProvidersRunner
import com.norvolix.test.Recorder
import com.renronor.privacy.plugin.aresasync.AsyncUtils
import com.unity3d.player.UnityPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The game's activity, shipping another ares.json. */
class OtherConfigActivity : UnityPlayerActivity() {
    /**
     * The SDK reads its config through this, so otherAssets must be set before the activity is
     * built.
     */
    override fun getAssets(): AssetManager = otherAssets

    companion object {
        lateinit var otherAssets: AssetManager
    }
}

@RunWith(InstallProvidersRunner::class)
class SdkStartTest {

    @Test
    fun startsFromTheShippedConfig() {
        // The length before start, so that only lines from this start are checked.
        val logged = SdkLog.summary().length
        val sdk = Host.sdk(Host.open().get())
        val log = SdkLog.summary().substring(logged)
        // The shipped line is plain JSON: the decoder refuses, the fallback reads it.
        assertTrue(log.contains("AresConfig:Decrypt  Error "))
        // The shipped config does not trigger the branch mismatch line.
        assertFalse(log.contains("Mopub,Illegal"))
        assertEquals("30", sdk.getRemoteConfig("level_cap"))
        assertTrue(sdk.isAdsReady())
        // Without a link in the activity's intent, the scheme is an empty string.
        assertEquals("", sdk.getDeepLinkUrlScheme())
    }

    @Test
    fun logsTheBranchErrorWhenTheBranchIsNotIronsrc() {
        // A one-entry zip that an AssetManager can open; the config's branchName is not an ironsrc
        // branch.
        val apk = File.createTempFile("config", ".apk")
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/ares/ares.json"))
            it.write("{\"branchName\":\"mopub_release\",\"adsConfig\":{\"ads\":{\"appId\":\"k\",\"units\":[]}}}".toByteArray())
        }
        // addAssetPath on a fresh AssetManager exposes the zip's assets folder to the activity.
        OtherConfigActivity.otherAssets = AssetManager().apply { addAssetPath(apk.path) }
        Host.sdk(Robolectric.buildActivity(OtherConfigActivity::class.java).setup().get())
        assertTrue(SdkLog.summary().contains("unity Ares is Ironsrc ,android Ares is Mopub,Illegal"))
    }

    @Test
    fun resultsSentBeforeTheListenerAreReplayedInOrder() {
        // These two are sent before any SDK or listener exists; the listener still receives them,
        // in the order they were sent.
        AsyncUtils.sendMessage("first", "{}", 1, "no error")
        AsyncUtils.sendMessage("second", "{\"a\":1}", 0, "unknown error")
        val sdk = Host.sdk(Host.open().get())
        val recorder = Recorder()
        sdk.setMessageCallBackListener(recorder)
        AsyncUtils.sendMessage("third", "{}", 1, "no error")
        // Each line reads 'action json code message'.
        assertEquals(
            listOf("first {} 1 no error", "second {\"a\":1} 0 unknown error", "third {} 1 no error"),
            recorder.lines
        )
    }

    @Test
    fun answersAppInfoFromTheActivity() {
        val link = "paintapp://open/level/3"
        val activity = Robolectric.buildActivity(
            UnityPlayerActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))
        ).setup().get()
        val sdk = Host.sdk(activity)
        assertEquals("1.6.46", sdk.getAppVersionName())
        assertEquals(Build.VERSION.SDK_INT.toString(), sdk.getSystemVersion())
        val telephony = activity.getSystemService(TelephonyManager::class.java)
        // The SIM country is reported upper-cased.
        shadowOf(telephony).setSimCountryIso("fr")
        assertEquals("FR", sdk.getCountryCode())
        shadowOf(telephony).setSimCountryIso("")
        // With an empty SIM country, the default locale's country is used instead.
        assertEquals(java.util.Locale.getDefault().country.uppercase(), sdk.getCountryCode())

        assertEquals(link, sdk.getDeepLinkUrlScheme())
        // The link is taken out of the intent: it is read once and then kept.
        assertEquals(null, activity.intent.data)
        assertEquals(link, sdk.getDeepLinkUrlScheme())

        sdk.rateUs()
        val market = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        // rateUs opens the store page of this package through a market URI.
        assertEquals("market://details?id=${activity.packageName}", market.dataString)
    }
}
