/*
 * Robolectric tests for ResultActivity's guide card and its close controls. start launches the
 * screen with "type" and "value" extras, and tapCard clicks the card and returns whatever activity
 * that started. The guide test's steps must run in order. Each start marks its type used in
 * ResetConfig, so the next start's card offers the next category still unused.
 */
package com.valnevex.guard.ui.result

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.prefs.ResetConfig
import app.ui.permission.AuthPermissionDialog
import com.valnevex.guard.R
import com.valnevex.guard.ui.function.PhoneBatteryActivity
import com.valnevex.guard.ui.function.PhoneIcerActivity
import com.valnevex.guard.ui.function.PhoneSpeedActivity
import com.valnevex.guard.ui.function.antivirus.ScanVirusActivity
import com.valnevex.guard.ui.function.svideo.ui.VideoCleanActivity
import com.valnevex.guard.ui.function.wx.ui.WxCleanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResultActivityTest {

    /**
     * setup() runs the activity through create, start and resume, so views and click handlers
     * exist when this returns.
     */
    private fun start(type: String, value: Long = 1L): ResultActivity = Robolectric.buildActivity(ResultActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ResultActivity::class.java).putExtra("type", type).putExtra("value", value)).setup().get()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun tapCard(a: ResultActivity): Intent? {
        a.findViewById<View>(R.id.cl_guide_card).performClick()
        // Runs work the click posted to the main looper, so any start it triggers is recorded
        // before the queue is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Null when the tap started nothing.
        return shadowOf(a).nextStartedActivity
    }

    @Test
    fun guideCardOffersEachUnusedCategoryInTurnAndOpensIt() {
        var a = start("clean")
        assertTrue(ResetConfig.INSTANCE.isKeyUsed("clean"))
        // The use time must be fresh, within the last minute.
        assertTrue(System.currentTimeMillis() - ResetConfig.INSTANCE.getKeyTime("clean") < 60_000)
        assertEquals("手机加速", text(a, R.id.tv_guide_title))
        assertEquals(PhoneSpeedActivity::class.java.name, tapCard(a)!!.component!!.className)
        assertTrue(a.isFinishing)

        // Video cleaning needs storage: the first tap only asks for it.
        a = start("speed")
        assertEquals("视频专清", text(a, R.id.tv_guide_title))
        // Without storage permission the tap starts nothing and opens a dialog instead.
        assertNull(tapCard(a))
        // single() fails unless the dialog is the only fragment.
        val dialog = a.supportFragmentManager.fragments.single() as AuthPermissionDialog
        dialog.requireView().findViewById<View>(R.id.tv_auth_permission).performClick()
        assertTrue(shadowOf(a).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        // Granted at application level, so the second tap on the same card finds the permission
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        assertEquals(VideoCleanActivity::class.java.name, tapCard(a)!!.component!!.className)

        // With storage granted the rest follow in FeatureCategories' order, each opening directly.
        val rest = listOf("video" to WxCleanActivity::class.java, "wechat" to PhoneIcerActivity::class.java,
            "cool" to PhoneBatteryActivity::class.java, "battery" to ScanVirusActivity::class.java)
        // Each pair depends on the previous start having marked its type used.
        for ((type, target) in rest) {
            a = start(type)
            assertEquals(target.name, tapCard(a)!!.component!!.className)
        }
        // Every category used: no card.
        a = start("virus", 0L)
        assertEquals(View.GONE, a.findViewById<View>(R.id.cl_guide_card).visibility)
    }

    @Test
    fun backArrowAndTitleCloseTheScreen() {
        // Each control gets a fresh screen, since the first click finishes the activity.
        for (id in listOf(R.id.iv_result_back, R.id.tv_result_title)) {
            val a = start("speed")
            a.findViewById<View>(id).performClick()
            assertTrue(a.isFinishing)
        }
    }
}
