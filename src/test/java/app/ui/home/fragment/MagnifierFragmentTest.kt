/*
 * Checks the magnifier tab of MainActivity: the torch button and its icon, the camera screens it
 * opens, picking an image into PictureActivity, and switching the torch off when the tab goes
 * away. It relies on the shared helpers for a camera with a flash, a fake picker answer and PNG
 * bytes. Native graphics mode means bitmaps are really encoded and decoded.
 */
package app.ui.home.fragment

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.valnevex.guard.*
import com.valnevex.guard.ui.MainActivity
import com.valnevex.guard.ui.maginifier.PictureActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MagnifierFragmentTest {
    @Test
    fun magnifierTab() {
        val cm = torchCamera()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 3 of the pager holds the magnifier tab.
        main.viewPager.currentItem = 3
        val tab = main.supportFragmentManager.fragments.first { it is MagnifierFragment }
        fun tap(id: Int) = tab.requireView().findViewById<View>(id).performClick()
        // The first tap turns the torch on and the second turns it off. Icons are compared by
        // constant state because getDrawable returns a new instance each time.
        for ((on, icon) in listOf(true to R.mipmap.icon_open, false to R.mipmap.icon_close)) {
            tap(R.id.btn_torch)
            assertEquals(on, shadowOf(cm).getTorchMode("0"))
            assertEquals(main.getDrawable(icon)!!.constantState, tab.requireView().findViewById<ImageView>(R.id.iv_torch_state).background.constantState)
        }
        tap(R.id.iv_camera_enlarge)
        assertEquals(".ui.maginifier.CameraEnlargeActivity", main.nextName())
        tap(R.id.iv_multi_func)
        assertEquals(".ui.maginifier.MultiFuncActivity", main.nextName())

        tap(R.id.iv_open_image)
        main.answerPick(png(3000, 5000))
        // PictureActivity is built from the intent the tab started, as the system would build it.
        val shown = Robolectric.buildActivity(PictureActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Sampled by ceil(5000 / 470) = 11 to fit Robolectric's 320x470 screen.
        val bmp = (shown.findViewById<ImageView>(R.id.img_content_pic).drawable as BitmapDrawable).bitmap
        // Worked sizes: 3000 / 11 truncates to 272 and 5000 / 11 truncates to 454.
        assertEquals(listOf(272, 454), listOf(bmp.width, bmp.height))
        tap(R.id.iv_open_image)
        // Three bytes that do not decode as an image.
        main.answerPick(byteArrayOf(1, 2, 3))
        assertEquals("error", ShadowToast.getTextOfLatestToast())
        assertNull(main.nextName())

        tap(R.id.btn_torch)
        main.supportFragmentManager.beginTransaction().remove(tab).commitNow()
        // Removing the fragment while the torch is on turns the torch off.
        assertFalse(shadowOf(cm).getTorchMode("0"))
    }
}
