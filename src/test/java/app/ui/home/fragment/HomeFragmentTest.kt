/*
 * Walks the home tab of MainActivity through its needle states, its navigation targets, and the
 * storage permission flow. The choreographer is paused and the local idle helper moves the clock
 * in 10 ms steps, so timed texts and animations change at predictable points. Each step builds on
 * the last: the boost time set part way changes the needle state, the grant starts a scan on the
 * shared NewScanEngine, and only after that scan completes do the clean items open their screens.
 * Finally the activity is re-created from saved state while the dialog is showing.
 */
package app.ui.home.fragment

import android.Manifest
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.UserHandle
import android.os.storage.StorageManager
import android.view.View
import android.widget.TextView
import app.prefs.AppSettings
import app.sweep.engine.NewScanEngine
import app.ui.permission.AuthPermissionDialog
import com.valnevex.guard.R
import com.valnevex.guard.ui.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.StorageVolumeBuilder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    // Frames wait for the clock (paused choreographer), one frame per 10 ms step.
    private fun idle(ms: Long) = repeat((ms / 10).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }

    @Test
    fun homeTab() {
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = controller.get()
        // Lets one 10 ms step pass after the click, then returns the simple name of the started
        // activity, or null.
        fun tap(id: Int): String? { a.findViewById<View>(id).performClick(); idle(10); return shadowOf(a).nextStartedActivity?.component?.className?.substringAfterLast('.') }
        // Looks up a view inside the permission dialog fragment, which must be showing.
        fun auth(id: Int) = a.supportFragmentManager.findFragmentByTag("")!!.requireView().findViewById<View>(id)
        // Timeline from here: the start label after 20 ms, the scanning label about 1 s later,
        // then the clean label and the bottom warning 3 s after that.
        idle(20)
        val text = a.findViewById<TextView>(R.id.tv_needle_main)
        val warn = a.findViewById<View>(R.id.iv_bottom_warn)
        assertEquals("立即使用", text.text)
        idle(1000)
        assertEquals("扫描中", text.text)
        idle(3000)
        assertEquals("立即清理", text.text)
        assertEquals(View.VISIBLE, warn.visibility)
        // Recording a boost just now and resuming the activity makes the tab settle on the
        // good-state label within 5 s and hide the warning.
        AppSettings.INSTANCE.setBoostUsedTime(System.currentTimeMillis())
        controller.pause().resume()
        idle(5000)
        assertEquals("状态良好", text.text)
        assertEquals(View.GONE, warn.visibility)

        // The settings icon opens settings, while the background animation, the needle text and
        // the clean button all open the speed screen.
        assertEquals(listOf("SettingActivity", "PhoneSpeedActivity", "PhoneSpeedActivity", "PhoneSpeedActivity",
            "PhoneBatteryActivity", "PhoneIcerActivity", "ScanVirusActivity"),
            listOf(R.id.iv_main_setting, R.id.lav_main_bg, R.id.tv_needle_main, R.id.ll_btn_clean,
                R.id.item_battery, R.id.item_cool, R.id.item_virus).map { tap(it) })

        // Without storage permission: the dialog; close dismisses it, allow asks, a grant scans.
        assertNull(tap(R.id.item_video))
        auth(R.id.iv_auth_close).performClick()
        idle(10)
        // Closing the dialog removes it from the fragment manager.
        assertNull(a.supportFragmentManager.findFragmentByTag(""))
        // A storage volume, so the scan the grant starts can finish.
        val root = Environment.getExternalStorageDirectory()
        shadowOf(a.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("primary", root, "内部存储", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build())
        // Clears the shared engine's results before the grant starts a new scan.
        NewScanEngine.instance.getResults().clear()
        assertNull(tap(R.id.item_clean))
        auth(R.id.tv_auth_permission).performClick()
        val request = shadowOf(a).lastRequestedPermission
        val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Both storage permissions are requested, write before read.
        assertArrayEquals(storage, request.requestedPermissions)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        // Each result of 0 is PERMISSION_GRANTED.
        a.onRequestPermissionsResult(request.requestCode, storage, intArrayOf(0, 0))
        // Waits up to 100 rounds, each a 50 ms sleep plus 50 ms of clock, for the scan to
        // complete.
        for (i in 0 until 100) { if (NewScanEngine.instance.isComplete()) break; Thread.sleep(50); idle(50) }
        assertTrue(NewScanEngine.instance.isComplete())

        // With storage granted and the scan complete, these items open their screens directly.
        assertEquals(listOf("PhoneJunkActivity", "VideoCleanActivity", "WxCleanActivity"),
            listOf(R.id.item_clean, R.id.item_video, R.id.item_wechat).map { tap(it) })

        // A dialog that the system re-creates from saved state has lost its callback and closes.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*storage)
        // With storage denied again, item_wechat opens the dialog instead of a screen.
        assertNull(tap(R.id.item_wechat))
        val state = Bundle()
        // The bundle is saved while that dialog is showing, and then the first activity is torn
        // down.
        controller.saveInstanceState(state).pause().stop().destroy()
        val b = Robolectric.buildActivity(MainActivity::class.java).setup(state).get()
        idle(10)
        // The re-created activity holds no AuthPermissionDialog.
        assertTrue(b.supportFragmentManager.fragments.none { it is AuthPermissionDialog })
    }
}
