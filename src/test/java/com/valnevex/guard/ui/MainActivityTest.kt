/*
 * Checks MainActivity's tab labels and status bar colours, the hint shown when storage permission
 * is requested but not granted, and the exit layout behind the back button.
 */
package com.valnevex.guard.ui

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.valnevex.guard.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun tabsExitAndPermissionToast() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = controller.get()
        val tabs = a.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("加速", "电池", "天气", "放大镜"),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_tab_name).text })
        tabs.getTabAt(1)!!.select()
        // Each tab sets its own status bar colour: blue for battery, black for weather.
        assertEquals(Color.parseColor("#1382FF"), a.window.statusBarColor)
        tabs.getTabAt(2)!!.select()
        assertEquals(Color.BLACK, a.window.statusBarColor)

        // Storage asked from the home tab, then the activity resumes at once: the settings hint.
        tabs.getTabAt(0)!!.select()
        a.findViewById<View>(R.id.item_clean).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        a.supportFragmentManager.findFragmentByTag("")!!.requireView().findViewById<View>(R.id.tv_auth_permission).performClick()
        controller.pause().resume()
        assertEquals("请手动到设置界面打开存储权限", ShadowToast.getTextOfLatestToast())

        val bye = a.findViewById<View>(R.id.layout_bye_bye)
        // After two back presses the exit layout is showing.
        a.onBackPressed()
        a.onBackPressed()
        assertEquals(View.VISIBLE, bye.visibility)
        // Staying hides the layout and keeps the activity running.
        a.findViewById<View>(R.id.tv_dialog_stay).performClick()
        assertEquals(View.GONE, bye.visibility)
        assertFalse(a.isFinishing)
        // A single back press now brings the layout back, and quitting finishes the activity.
        a.onBackPressed()
        a.findViewById<View>(R.id.tv_dialog_quit).performClick()
        assertTrue(a.isFinishing)
        // Runs the remaining lifecycle steps after finishing.
        controller.pause().stop().destroy()
    }
}
