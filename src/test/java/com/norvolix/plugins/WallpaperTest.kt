/*
 * Drives WallpaperSettingsActivity with generated pictures and checks its crop view, its mode
 * buttons and the bitmap it sets. A shadow for WallpaperManager keeps the last bitmap passed to
 * setBitmap, and AsyncTask work runs inline, so the result can be read right after a click. open
 * builds the screen from an intent that carries either a save path or a data URI, then calls draw.
 * draw renders the crop view once before its rectangles are read, and drag sends the crop view a
 * down event followed by move events.
 */
package com.norvolix.plugins

import android.app.Activity.RESULT_OK
import android.app.WallpaperManager
import android.content.*
import android.graphics.*
import android.net.Uri
import android.view.*
import com.norvolix.test.*
import com.renronor.privacy.plugin.wallpaper.*
import com.renronor.privacy.plugin.wallpaper.R.id.*
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.*

/** The wallpaper screen. */
@RunWith(InstallProvidersRunner::class)
@Config(shadows = [WallpaperTest.Wallpapers::class])
class WallpaperTest {
    /** Robolectric's WallpaperManager shadow needs a class SDK 35 lacks; this keeps the bitmap. */
    @Implements(WallpaperManager::class)
    class Wallpapers {
        /**
         * The last bitmap set; it is reset to null for each test instance.
         */
        companion object { var set: Bitmap? = null }
        /**
         * Records the bitmap and returns 1 as the wallpaper id, without touching a real wallpaper.
         */
        @Implementation fun setBitmap(b: Bitmap, r: Rect?, backup: Boolean, which: Int) = 1.also { set = b }
    }

    private val app = RuntimeEnvironment.getApplication()
    // An executor that calls run() directly makes each AsyncTask run on the calling thread.
    init { ShadowPausedAsyncTask.overrideExecutor { it.run() }; Wallpapers.set = null }

    /** Red left, blue right. */
    private fun picture(w: Int, h: Int) = File(app.cacheDir, "p$w.png").apply { ImageIO.write(BufferedImage(w, h, 1).apply {
        // The left half is 0xFF0000 and the right half 0x0000FF; for width 1200, x from 0 to 599
        // is red and x from 600 to 1199 is blue.
        for (x in 0 until w) for (y in 0 until h) setRGB(x, y, if (x < w / 2) 0xFF0000 else 0xFF) }, "png", this) }.path

    private lateinit var screen: WallpaperSettingsActivity
    private fun <T : View> v(id: Int) = screen.findViewById<T>(id)!!
    private val crop get() = v<CropScreen>(cs_wallpaper)
    // The display's real width and height as a two-element list, compared with the size of the set
    // bitmap.
    private val size get() = WallpaperSettingsActivity.getDisplayRealSize(screen).toList()
    private val set get() = Wallpapers.set!!

    private fun open(path: String?, data: Uri? = null) {
        val intent = Intent(app, WallpaperSettingsActivity::class.java).putExtra("save_path", path).setData(data)
        screen = Robolectric.buildActivity(WallpaperSettingsActivity::class.java, intent).setup().get()
        Host.idle()
        draw()
    }

    // Renders the crop view into a throwaway bitmap of its own size.
    private fun draw() = crop.draw(Canvas(Bitmap.createBitmap(crop.width, crop.height, Bitmap.Config.ARGB_8888)))

    // Idles after the click, so posted work has finished before any check.
    private fun click(id: Int) = v<View>(id).performClick().also { Host.idle() }

    // The first x is sent as ACTION_DOWN (0) and every later x as ACTION_MOVE (2), all at y 9.
    private fun drag(vararg xs: Int) = xs.forEachIndexed { i, x ->
        crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, if (i == 0) 0 else 2, x.toFloat(), 9f, 0))
    }

    @Test fun wideModesDragAndSet() {
        open(picture(1200, 600))
        val shown = crop.currentShowDstRect
        val box = crop.handleRect
        // The handle box starts over the whole shown picture. box is kept as a live reference, so
        // it shows every later mode change and drag.
        assertEquals(shown, box)
        // The width of a display-shaped box at the shown height: shown height times display width
        // over display height, rounded. For example, height 300 on a 1080x1920 display gives
        // 168.75, which rounds to 169.
        val fit = Math.round(shown.height() * size[0].toFloat() / size[1])
        val modes = listOf(rb_wp_settings_mode_normal, rb_wp_settings_mode_fixed,
            rb_wp_settings_mode_not_crop, rb_wp_settings_mode_scrollable)
        // Expected box widths: normal is twice fit, fixed is fit, and the last two modes span the
        // whole shown width.
        modes.zip(listOf(2 * fit, fit, shown.width(), shown.width())).forEach { (id, width) ->
            click(id)
            // Only the clicked mode button is selected.
            modes.forEach { assertEquals(it == id, v<View>(it).isSelected) }
            assertEquals(width, box.width())
        }
        click(rb_wp_settings_mode_fixed)
        val left = box.left
        drag(box.centerX(), box.centerX() - 20)
        // A drag 20 pixels to the left moves the box left by exactly 20.
        assertEquals(left - 20, box.left)
        drag(box.centerX(), 9999)
        // A drag far to the right is clamped at the right edge of the shown picture.
        assertEquals(shown.right, box.right)
        click(btn_set)
        assertEquals(size, listOf(set.width, set.height))
        // The set bitmap has the display's size, and with the box at the right edge its top-left
        // pixel comes from the blue half.
        assertEquals(Color.BLUE, set.getPixel(0, 0))
        assertEquals(RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }

    @Test fun tallFromFileUriSetAsAndWhole() {
        val path = picture(300, 900)
        // With no save path, the picture comes from a file URI in the intent's data.
        open(null, Uri.fromFile(File(path)))
        val pm = shadowOf(app.packageManager)
        // Registers one activity that accepts ATTACH_DATA for images, so the set-as button has a
        // target to start.
        ComponentName("a.b", "a.b.C").let { pm.addActivityIfNotPresent(it); pm.addIntentFilterForActivity(it,
            IntentFilter(Intent.ACTION_ATTACH_DATA).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*") }) }
        click(btn_set_as)
        val sent = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_ATTACH_DATA, sent.action)
        // The shared URI comes from the app's wallpaper file provider, and reading it gives back
        // the original file's bytes.
        assertEquals("${app.packageName}.wallpaper.fileprovider", sent.data!!.authority)
        assertArrayEquals(File(path).readBytes(), app.contentResolver.openInputStream(sent.data!!)!!.readBytes())
        // A wide picture after the tall one is fitted anew, and the box follows it.
        crop.setCropBitmap(Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888))
        draw()
        // The 2:1 picture fills the view's width at half that width in height.
        assertEquals(listOf(crop.width, crop.width / 2), crop.currentShowDstRect.run { listOf(width(), height()) })
        assertEquals(crop.currentShowDstRect, crop.handleRect)
        click(rb_wp_settings_mode_not_crop)
        click(btn_set)
        assertEquals(size, listOf(set.width, set.height))
        assertEquals(RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test fun missingOrBrokenPictureAndBack() {
        open(null)
        // With no picture, the set button is hidden.
        assertEquals(View.GONE, v<View>(btn_set).visibility)
        click(btn_back)
        assertTrue(screen.isFinishing)
        // Makes decoding of invalid data fail, so the text file below cannot be read as a picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        open(File(app.cacheDir, "x.png").apply { writeText("text") }.path)
        click(btn_set)
        // A failed set shows the failure toast and leaves the screen open.
        assertEquals(app.getString(R.string.wallpaper_settings_failed), ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }
}
