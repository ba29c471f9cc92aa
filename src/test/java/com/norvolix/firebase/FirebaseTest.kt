/*
 * Checks two Firebase paths by reading the messages Robolectric captured from Android's log. The
 * first test opens the host and idles, then reads remote config values that come from the shipped
 * defaults. It then moves the main looper on two seconds, so the instance id line is logged under
 * the RemoteConfig tag. The second test builds CloudMessageService directly and checks what its
 * two callbacks log.
 */
package com.norvolix.firebase

import android.os.Bundle
import android.os.Looper
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.norvolix.internal.service.CloudMessageService
import com.norvolix.test.Host
import com.norvolix.test.InstallProvidersRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(InstallProvidersRunner::class)
class FirebaseTest {

    /**
     * Message texts logged so far under one tag, oldest first.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun remoteConfigAnswersTheDefaultsAndLogsTheInstanceIdTwoSecondsLater() {
        val sdk = Host.sdk(Host.open().get())
        Host.idle()
        // The offline fetch failed; the defaults of ares.json answer.
        assertTrue(sdk.isRemoteConfigReady())
        assertEquals("30", sdk.getRemoteConfig("level_cap"))
        assertEquals("Hello painter", sdk.getRemoteConfig("welcome_text"))
        // An unknown key answers an empty string, not null.
        assertEquals("", sdk.getRemoteConfig("no_such_key"))

        // Nothing is logged under RemoteConfig before the two seconds have passed.
        assertEquals(emptyList<String>(), logs("RemoteConfig"))
        // Moves the paused main looper's clock on by two seconds, so the delayed task runs;
        // Host.idle then runs whatever that task posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Host.idle()
        // The expected line contains this id, so the logged id must match it exactly.
        val id = FirebaseInstanceId.getInstance().instanceId.result.getId()
        assertEquals(listOf("onComplete: id:$id;token:<redacted>"), logs("RemoteConfig"))
    }

    @Test
    fun cloudMessageServiceLogsNewTokenAndReceivedMessage() {
        val service = Robolectric.buildService(CloudMessageService::class.java).create().get()
        service.onNewToken("token-1")
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("title", "New pictures") }))
        // onNewToken logs the token under 'received'. The received message gives one fixed line
        // under 'test', and its title does not appear there.
        assertEquals(listOf("token-1"), logs("received"))
        assertEquals(listOf("test"), logs("test"))
    }
}
