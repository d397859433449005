/*
 * Exercises the maginifier camera screen, the picture viewer, and the light screens reached from
 * MultiFuncActivity. Native graphics mode is used so that bitmaps and drawables are real.
 * Brightness and status bar colour are read from window attributes, camera settings from the
 * CameraView, and the torch from the shadow CameraManager's mode for camera "0". Screen images are
 * compared by drawable constant state.
 */
package com.valnevex.guard.ui.maginifier

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.provider.Settings
import android.view.View
import android.widget.*
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.valnevex.guard.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MagnifierScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Comparing constantState matches two drawables loaded from the same resource, even though
     * they are separate instances.
     */
    private fun Activity.shows(id: Int, res: Int) = findViewById<ImageView>(id).drawable.constantState == getDrawable(res)!!.constantState

    @Test
    fun cameraEnlarge() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        // 102 on the 0–255 system scale; the brightness slider starts at this raw value.
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 102)
        val c = Robolectric.buildActivity(CameraEnlargeActivity::class.java).setup().get()
        val play = c.findViewById<CameraView>(R.id.camera_play)
        assertEquals(102, c.findViewById<SeekBar>(R.id.vsb_brightness).progress)
        // Brightness 51 / 255 = 0.2 and zoom 50 / 100 = 0.5.
        c.findViewById<SeekBar>(R.id.bar_one).progress = 51
        c.findViewById<SeekBar>(R.id.bar_two).progress = 50
        assertEquals(listOf(0.2f, 0.5f), listOf(c.window.attributes.screenBrightness, play.zoom))
        c.tap(R.id.iv_flash)
        // One flash tap turns on the torch and switches the icon to icon_flash_off.
        assertTrue(play.flash == Flash.TORCH && c.shows(R.id.iv_flash, R.mipmap.icon_flash_off))
        c.tap(R.id.ll_switch_camera)
        assertEquals(Facing.FRONT, play.facing)
        // No camera opens here, so the shutter gives no picture.
        c.tap(R.id.iv_take_picture)
        idle(500)
        assertNull(c.nextName())
        c.tap(R.id.iv_album)
        c.answerPick(png(20, 10))
        // Picking a picture from the album leads to PictureActivity.
        assertEquals(".ui.maginifier.PictureActivity", c.nextName())
    }

    @Test
    fun picture() {
        val bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        // The bitmap is handed over through the static setter rather than the intent.
        PictureActivity.setBitmap(bmp)
        val ctl = Robolectric.buildActivity(PictureActivity::class.java).setup()
        // A rotation re-creates the screen, which still shows the picture.
        val p = ctl.recreate().get()
        assertSame(bmp, (p.findViewById<ImageView>(R.id.img_content_pic).drawable as BitmapDrawable).bitmap)
        // Recreation keeps the bitmap alive; only destroying the screen recycles it.
        assertFalse(bmp.isRecycled)
        p.tap(R.id.img_photo_back_pic)
        assertEquals(View.GONE, p.findViewById<View>(R.id.cls_show_photo_pic).visibility)
        p.tap(R.id.tv_close_pic)
        assertTrue(p.isFinishing)
        ctl.destroy()
        assertTrue(bmp.isRecycled)
    }

    @Test
    fun lights() {
        val cm = torchCamera()
        fun torch() = shadowOf(cm).getTorchMode("0")
        val menu = Robolectric.buildActivity(MultiFuncActivity::class.java).setup()
        val m = menu.get()
        fun <T : Activity> open(id: Int, cls: Class<T>) = m.tap(id).let { Robolectric.buildActivity(cls, shadowOf(m).nextStartedActivity).setup() }

        // SOS bursts: the torch flips every 150 ms.
        m.tap(R.id.tv_sos)
        // The torch is on at 100 ms and off at 250 ms, one 150 ms step later.
        assertEquals(listOf(true, false), listOf(idle(100).let { torch() }, idle(150).let { torch() }))
        // Pausing the menu stops the SOS bursts, so the torch is off after two seconds.
        menu.pause()
        idle(2000)
        assertFalse(torch())

        val color = open(R.id.tv_color_light, ColorLightActivity::class.java).get()
        color.tap(R.id.iv_color_red)
        // Choosing red sets full window brightness and tints the status bar red.
        assertEquals(listOf(1f, color.getColor(R.color.color_color_red)), listOf(color.window.attributes.screenBrightness, color.window.statusBarColor))

        // Toggles every 500 ms as the slider starts, then every 200 ms (the floor) for 50.
        val flash = open(R.id.tv_flash_light, FlashLightActivity::class.java)
        fun lit(ms: Long) = idle(ms).let { torch() }
        // On at once, still on at 499 ms, off at 500 ms; after the slider moves to 50, the same
        // pattern repeats at 200 ms.
        assertEquals(listOf(true, true, false), listOf(lit(0), lit(499), lit(1)))
        flash.get().findViewById<SeekBar>(R.id.vsb_flash_interval).progress = 50
        assertEquals(listOf(true, true, false), listOf(lit(0), lit(199), lit(1)))
        // Destroying the flash screen leaves the torch off.
        flash.pause().stop().destroy()
        assertFalse(torch())

        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 102)
        val screen = open(R.id.tv_screen_light, ScreenLightActivity::class.java).get()
        screen.tap(R.id.iv_light_switch)
        assertEquals(listOf(1f, color.getColor(R.color.white)), listOf(screen.window.attributes.screenBrightness, screen.window.statusBarColor))
        screen.tap(R.id.iv_light_switch)
        // The second tap restores 0.4, which is 102 / 255 from the system setting.
        assertEquals(0.4f, screen.window.attributes.screenBrightness)

        val alarmCtl = open(R.id.tv_alarm_light, AlarmLightActivity::class.java)
        val alarm = alarmCtl.get()
        val warn = open(R.id.tv_warn_light, WarnLightActivity::class.java).get()
        // Alarm and warn lights flip every 300 ms. At step 0, alarm is not red, the first warn
        // light is on and the second is off; each step inverts all three.
        for (i in 0..3) {
            assertEquals(i % 2 == 1, alarm.shows(R.id.iv_alarm_light, R.mipmap.icon_alarm_light_red))
            assertEquals(i % 2 == 0, warn.shows(R.id.iv_warn_light_first, R.mipmap.icon_warn_light_on))
            assertEquals(i % 2 == 1, warn.shows(R.id.iv_warn_light_second, R.mipmap.icon_warn_light_on))
            idle(300)
        }
        // Leaving by back destroys the screen, which stops its loop.
        alarmCtl.pause().stop().destroy()
        assertTrue(alarm.job!!.isCancelled)
    }
}
