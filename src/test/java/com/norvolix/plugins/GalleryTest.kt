/*
 * Saves a small PNG to the shared Pictures folder through GalleryWrapper and checks the result
 * line each save sends to the message listener. Each test instance writes a fresh 4x3 PNG into the
 * cache. It also resets GalleryWrapper's singleton by reflection, so the wrapper is bound to this
 * activity, and sets a Recorder as the listener. When the storage write permission is missing, the
 * wrapper starts GotaActivity, and the test's answer to its permission request decides whether the
 * save goes ahead.
 */
package com.norvolix.plugins

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager.*
import android.os.Environment
import com.google.gson.JsonParser
import com.norvolix.test.*
import com.renronor.privacy.plugin.gallery.GalleryWrapper
import com.renronor.privacy.plugin.permission.GotaActivity
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Save to gallery. */
@RunWith(InstallProvidersRunner::class)
class GalleryTest {
    private val activity = Host.open().get()
    private val recorder = Recorder()
    private val app = shadowOf(activity.application)
    /**
     * BufferedImage type 1 is TYPE_INT_RGB; copies() looks for files with exactly this file's
     * bytes.
     */
    private val png = File(activity.cacheDir, "a.png").apply { ImageIO.write(BufferedImage(4, 3, 1), "png", this) }
    /**
     * The expected result of a successful save: the source path, true, code 1 and 'no error'.
     */
    private val saved = listOf(png.path, true, 1, "no error")

    init {
        // Clears the private static INSTANCE, so a wrapper from an earlier test in the same JVM is
        // not reused.
        GalleryWrapper::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        Host.sdk(activity).setMessageCallBackListener(recorder)
    }

    private fun save(path: String) = GalleryWrapper.getInstance(activity).addPictureToGalleryAsync(path)

    /** The last result: filePath, result, code, message. */
    private fun last(): List<Any> {
        // The limit of 4 splits on the first three spaces only. The message may therefore hold
        // spaces, as 'no error' does, but the JSON must not.
        val (action, json, code, message) = recorder.lines.last().split(" ", limit = 4)
        assertEquals("addPictureToGalleryAsync", action)
        val o = JsonParser.parseString(json).asJsonObject
        return listOf(o["filePath"].asString, o["result"].asBoolean, code.toInt(), message)
    }

    private fun copies() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        .listFiles().orEmpty().count { it.readBytes().contentEquals(png.readBytes()) }

    @Test fun savesWhenPermitted() {
        app.grantPermissions(WRITE_EXTERNAL_STORAGE)
        save(png.path)
        assertEquals(saved, last())
        assertEquals(1, copies())
        // A path that does not exist fails with code 0 and 'unknown error'.
        save("/no/a.png")
        assertEquals(listOf("/no/a.png", false, 0, "unknown error"), last())
    }

    @Test fun asksAndHonoursTheAnswer() {
        // The granted round runs first, then the denied round, and each starts with the permission
        // not held.
        for (granted in listOf(true, false)) {
            save(png.path)
            val gota = Robolectric.buildActivity(GotaActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            val asked = shadowOf(gota).lastRequestedPermission
            assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE), asked.requestedPermissions)
            // Grants the permission in the shadow application too, so it matches the result array
            // passed next.
            if (granted) app.grantPermissions(WRITE_EXTERNAL_STORAGE)
            gota.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                intArrayOf(if (granted) PERMISSION_GRANTED else PERMISSION_DENIED))
            assertTrue(gota.isFinishing)
            assertEquals(if (granted) saved else listOf(png.path, false, 0, "permission refuse"), last())
            // Revoked again, so the next round has to ask.
            app.denyPermissions(WRITE_EXTERNAL_STORAGE)
        }
        // Only the granted round wrote a copy.
        assertEquals(1, copies())
    }
}
