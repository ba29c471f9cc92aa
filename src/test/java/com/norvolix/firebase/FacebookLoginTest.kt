/*
 * Runs the SDK's Facebook login four times and checks the result line each run sends to the
 * message listener. The local login helper takes the CustomFbLoginActivity the host started and
 * builds it. If that activity asked for FacebookActivity, the helper builds that too, hands its
 * result back and counts one shown login screen. The runs cover a cancel with no signed-in
 * account, a signed-in account, a repeat with the token still active, and an account with no email
 * or picture.
 */
package com.norvolix.firebase

import androidx.work.impl.background.systemalarm.internal.FacebookLoginCode
import com.facebook.FacebookActivity
import com.google.gson.Gson
import com.norvolix.sdk.CustomFbLoginActivity
import com.norvolix.test.Host
import com.norvolix.test.InstallProvidersRunner
import com.norvolix.test.Recorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(InstallProvidersRunner::class)
class FacebookLoginTest {

    /** A "facebookLogin" result line as (fields, code, message). */
    private fun result(line: String): Triple<Map<*, *>, Int, String> {
        // A line reads 'facebookLogin <json> <code> <message>'. The message is the last
        // space-separated word and the code is the word before it; everything earlier is the JSON.
        // The JSON may hold spaces, but the message may not.
        val rest = line.removePrefix("facebookLogin ")
        val head = rest.substringBeforeLast(" ")
        // Gson reads the JSON object into a Map, so the string fields compare equal to a plain map
        // of strings.
        return Triple(
            Gson().fromJson(head.substringBeforeLast(" "), Map::class.java),
            head.substringAfterLast(" ").toInt(),
            rest.substringAfterLast(" ")
        )
    }

    @Test
    fun loginReportsCancelProfileAndNoEmail() {
        val host = Host.open().get()
        val sdk = Host.sdk(host)
        val recorder = Recorder()
        sdk.setMessageCallBackListener(recorder)

        // Counts the runs that actually reached FacebookActivity.
        var loginScreens = 0
        // Opens CustomFbLoginActivity through the SDK; answers its login screen, if it opens one.
        fun login(): CustomFbLoginActivity {
            // Each facebookLogin call must have started CustomFbLoginActivity from the host.
            val started = shadowOf(host).nextStartedActivity
            assertEquals(CustomFbLoginActivity::class.java.name, started.component?.className)
            val screen = Robolectric.buildActivity(CustomFbLoginActivity::class.java, started).setup().get()
            // The started-for-result list is shared by all activities: skip the host's plain starts.
            generateSequence { shadowOf(screen).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == FacebookActivity::class.java.name }
                ?.let { request ->
                    loginScreens++
                    val fb = Robolectric.buildActivity(FacebookActivity::class.java, request.intent).setup().get()
                    // Passes FacebookActivity's result code and intent back to the login screen as
                    // its activity result.
                    shadowOf(screen).receiveResult(request.intent, shadowOf(fb).resultCode, shadowOf(fb).resultIntent)
                }
            // Runs the posted work, so the result line is in the recorder before the caller checks
            // it.
            Host.idle()
            return screen
        }

        sdk.facebookLogin()
        var screen = login()
        // With no account signed in, the login is cancelled and the field object is empty.
        assertEquals(listOf("facebookLogin {} ${FacebookLoginCode.CANCEL} cancel"), recorder.lines)
        assertTrue(screen.isFinishing)

        // After this signIn, the next login succeeds and reports these four fields.
        FacebookActivity.signIn("1001", "Ann Lee", "ann@example.com", "https://pics.example/ann.png")
        val ann = mapOf(
            "uid" to "1001", "name" to "Ann Lee", "email" to "ann@example.com",
            "picUrl" to "https://pics.example/ann.png"
        )
        sdk.facebookLogin()
        screen = login()
        assertEquals(Triple(ann, FacebookLoginCode.SUCCESS, "unknwon"), result(recorder.lines[1]))
        assertTrue(screen.isFinishing)

        // With Ann's token still active the login screen is skipped.
        sdk.facebookLogin()
        login()
        // The count is still 2, because the third run never opened FacebookActivity.
        assertEquals(2, loginScreens)
        assertEquals(Triple(ann, FacebookLoginCode.SUCCESS, "unknwon"), result(recorder.lines[2]))

        // An account without an email still logs in.
        FacebookActivity.signIn("1002", "Bo Kim", null, null)
        sdk.facebookLogin()
        screen = login()
        // The missing email is reported as an empty string, and the missing picture leaves out
        // picUrl entirely.
        assertEquals(Triple(mapOf("uid" to "1002", "name" to "Bo Kim", "email" to ""), FacebookLoginCode.SUCCESS, "unknwon"), result(recorder.lines[3]))
        assertTrue(screen.isFinishing)
        // Exactly one result line was recorded for each of the four login calls.
        assertEquals(4, recorder.lines.size)
    }
}
