/*
 * Builds a user folder and one file per category at the paths WxHelper itself scans, read through
 * the reflection helpers, then opens the clean screen. It waits for the scan to show the button,
 * and checks each category size and the total. After unticking emoji and cleaning, ResultActivity
 * must be started with type "wechat", and only the emoji file may remain. A second test with no
 * files expects the button to read no_find and stay unclickable.
 */
package com.valnevex.guard.ui.function.wx.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.gao.gao.purify.R
import com.valnevex.guard.ui.function.wx.base.PathListBean
import com.valnevex.guard.ui.function.wx.base.wxDir
import com.valnevex.guard.ui.function.wx.base.wxMember
import com.valnevex.guard.ui.function.wx.base.wxPut
import com.valnevex.guard.ui.result.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WxCleanActivityTest {
    /**
     * Returns as soon as check passes, or after 200 rounds of a real sleep and a 200 ms looper
     * idle; the assertions that follow report any failure.
     */
    private fun waitUntil(check: () -> Boolean) {
        for (i in 0 until 200) {
            if (check()) return
            Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
    }

    @Test
    fun scansCleansTickedCategoriesAndOpensResult() {
        val paths = wxMember<PathListBean>("getPathList")
        // A 32-character folder under a root is taken as the user folder and replaces the
        // placeholder in the scanned paths.
        val user = "u".repeat(32)
        File(wxDir(wxMember<Array<String>>("mmDirList")[0]), user).mkdirs()
        // One file per category: 2048, 3072, 5120 and 7168 bytes, shown as 2.0KB, 3.0KB, 5.0KB and
        // 7.0KB.
        val files = listOf(paths.wx_junk!![0] to 2048, paths.cache_emoji!![0] to 3072,
            paths.other_cache!![0] to 5120, paths.friend_cache!![0] to 7168).map { wxPut(it.first, user, it.second) }
        val activity = Robolectric.buildActivity(WxCleanActivity::class.java).setup().get()
        val button = activity.findViewById<TextView>(R.id.tv_clean_wx)
        waitUntil { button.visibility == View.VISIBLE }
        listOf(R.id.tv_junk_size to "2.0KB", R.id.tv_emoji_size to "3.0KB", R.id.tv_other_size to "5.0KB",
            R.id.tv_moments_size to "7.0KB").forEach { assertEquals(it.second, activity.findViewById<TextView>(it.first).text.toString()) }
        // 2048 + 3072 + 5120 + 7168 = 17408 bytes, and 17408 / 1024 is shown as 17.0KB.
        assertEquals("17.0KB", activity.findViewById<TextView>(R.id.tv_total_size).text.toString() +
            activity.findViewById<TextView>(R.id.tv_total_unit).text)
        assertTrue(button.isClickable)

        // Clicking the emoji selector unticks that category, so its file survives the clean.
        activity.findViewById<View>(R.id.iv_emoji_select).performClick()
        button.performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, next.component!!.className)
        assertEquals("wechat", next.getStringExtra("type"))
        // The value is 17408, the scanned total of all four categories, including the 3072 bytes
        // of the unticked emoji file.
        assertEquals(17408L, next.getLongExtra("value", -1))
        assertEquals(listOf(false, true, false, false), files.map { it.exists() })
    }

    @Test
    fun noFilesShowsNoFindAndStaysUnclickable() {
        val activity = Robolectric.buildActivity(WxCleanActivity::class.java).setup().get()
        val button = activity.findViewById<TextView>(R.id.tv_clean_wx)
        waitUntil { button.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.no_find), button.text.toString())
        assertFalse(button.isClickable)
    }
}
