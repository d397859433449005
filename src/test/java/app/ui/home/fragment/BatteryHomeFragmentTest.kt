/*
 * Starts MainActivity, switches to the battery tab, and checks how the tab turns battery
 * broadcasts into text, where its buttons lead, and how the battery animation follows the charger
 * state. Broadcasts are sent through the application and take effect only after the main looper is
 * idled.
 */
package app.ui.home.fragment

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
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

@RunWith(RobolectricTestRunner::class)
class BatteryHomeFragmentTest {
    @Test
    fun batteryTab() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clicks the view, runs pending main-looper work, and returns the simple class name of the
        // activity that the click started, or null if none was started.
        fun tap(id: Int): String? { a.findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle(); return shadowOf(a).nextStartedActivity?.component?.className?.substringAfterLast('.') }
        a.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        // Level 57 percent, voltage 4213 millivolts, temperature 287 in tenths of a degree.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 57)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, 4213)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 287))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("57", a.findViewById<TextView>(R.id.tv_power_count).text)
        // Worked values: 4213 mV shows as 4.21V, and 287 tenths (28.7 degrees) shows as 28, so the
        // fraction is dropped.
        assertEquals("当前电压：4.21V  电池温度：28 ℃", a.findViewById<TextView>(R.id.tv_battery_state).text.toString())

        // The taps run in order: setting, battery, virus, cooling, speed; each of the first four
        // starts one activity.
        assertEquals(listOf("SettingActivity", "PhoneBatteryActivity", "ScanVirusActivity", "PhoneIcerActivity", null),
            listOf(R.id.btn_setting, R.id.btn_battery, R.id.btn_virus, R.id.btn_phone_cool, R.id.btn_phone_speed).map { tap(it) })
        // Speed is storage-gated here: the permission dialog instead.
        assertNotNull(a.supportFragmentManager.findFragmentByTag(""))

        // The layout's animation: unplugged it shows the level (50% -> 0.41), plugged in it plays.
        val anim = a.findViewById<LottieAnimationView>(R.id.anim_battery_home)
        // Sends the broadcast, then sleeps and idles 50 times, about half a second, so receivers
        // and animation updates have run before the assertions.
        fun send(i: Intent) { RuntimeEnvironment.getApplication().sendBroadcast(i); repeat(50) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        send(Intent(Intent.ACTION_POWER_DISCONNECTED))
        send(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50))
        assertEquals(0.41f, anim.progress, 0.01f)
        // Unplugged, the animation holds a fixed frame instead of playing.
        assertFalse(anim.isAnimating)
        ShadowChoreographer.setPaused(true) // frames wait for the clock, so the play can be seen
        send(Intent(Intent.ACTION_POWER_CONNECTED))
        assertTrue(anim.isAnimating)
    }
}
