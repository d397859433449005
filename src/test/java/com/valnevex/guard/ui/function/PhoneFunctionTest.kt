/*
 * Drives each phone-function screen (speed, battery, cooling, virus, clean) from launch until it
 * finishes and starts ResultActivity. Along the way it checks the progress counter, the result
 * panel text and the extras passed on. Frames are paused and the main looper is moved forward by
 * hand, so timed delays and animations run only when the test advances them. Each screen with a
 * recently-checked state runs twice. The first run's result intent is used to build a real
 * ResultActivity, and a second launch must then take the nothing-to-do path, with value 0 and no
 * description.
 */
package com.valnevex.guard.ui.function

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.prefs.AppSettings
import com.valnevex.guard.R
import com.valnevex.guard.ui.result.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhoneFunctionTest {

    // Frames advance only with idle(), so the screen's timing can be followed.
    @Before
    fun pauseFrames() = ShadowChoreographer.setPaused(true)

    /**
     * idleFor moves the main looper clock forward by ms and runs every task due in that span. With
     * frames paused, this is how delays and animations progress.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Builds an explicit intent for cls carrying the given extras and takes the activity through
     * setup (create, start, resume). The default empty Intent adds no extras.
     */
    private fun build(cls: Class<out Activity>, extras: Intent = Intent()): Activity =
        Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras)).setup().get()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    // Result panel lines; the panel must be showing before the result screen opens.
    private fun panel(a: Activity): String {
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.cl_function_res).visibility)
        return text(a, R.id.tv_function_res_title) + " " + text(a, R.id.tv_function_res_text)
    }

    /**
     * Polls 300 times at 100 ms, giving a screen 30 simulated seconds to start something. The
     * first started activity must be ResultActivity, and the source must be finishing.
     * nextStartedActivity consumes the intent, so later calls see only newer starts.
     */
    private fun toResult(a: Activity): Intent {
        repeat(300) {
            idle(100)
            shadowOf(a).nextStartedActivity?.let {
                assertEquals(ResultActivity::class.java.name, it.component!!.className)
                assertTrue(a.isFinishing)
                return it
            }
        }
        throw AssertionError("ResultActivity not opened")
    }

    @Test
    fun speedRunsToResultAcceptAfterFiveSecondsAndKnowsARecentCheck() {
        val a = build(PhoneSpeedActivity::class.java)
        assertEquals("手机加速", text(a, R.id.tv_function))
        assertEquals("正在释放内存，优化手机运行速度", text(a, R.id.tv_function_describe))
        // Back is ignored while the function runs: the screen stays open.
        a.onBackPressed()
        assertFalse(a.isFinishing)
        // Waits up to 10 simulated seconds for the counter to leave "0", then requires a value
        // strictly between 0 and 100. This shows that progress is displayed before completion.
        for (i in 1..100) if (text(a, R.id.tv_function_value) == "0") idle(100) else break
        assertTrue(text(a, R.id.tv_function_value).toInt() in 1..99)
        val r = toResult(a)
        assertEquals("内存已优化 手机快如飞", panel(a))
        assertEquals("speed", r.getStringExtra("type"))
        // The fresh speed result carries no value extra, while the recently-checked run below
        // passes 0.
        assertFalse(r.hasExtra("value"))
        // The first run stamps the boost time in AppSettings within the last minute.
        assertTrue(System.currentTimeMillis() - AppSettings.INSTANCE.boostUsedTime < 60_000)

        val accept = a.findViewById<View>(R.id.iv_btn_function_accept)
        // The accept button is still hidden at 4.8 s and visible by 5.2 s.
        idle(4800)
        assertEquals(View.GONE, accept.visibility)
        idle(400)
        assertEquals(View.VISIBLE, accept.visibility)
        accept.performClick()
        assertEquals(ResultActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        // The result screen records the check, so a run within 15 minutes finds nothing to do.
        Robolectric.buildActivity(ResultActivity::class.java, r).setup()
        val b = build(PhoneSpeedActivity::class.java)
        val r2 = toResult(b)
        assertEquals("手机速度已达最优 快去体验更多功能", panel(b))
        assertEquals(0L, r2.getLongExtra("value", -1))
    }

    @Test
    fun batteryCoolVirusCleanRunToResultFreshAndRecentlyChecked() {
        // A value of -1 means no value extra is expected, since -1 is also the getLongExtra
        // default. A null recent skips the second run.
        class Case(val cls: Class<out Activity>, val extras: Intent, val type: String, val value: Long,
                   val fresh: String, val recent: String?)
        // 3145728 bytes is 3 × 1024 × 1024, which the clean screen shows as "3.0MB".
        val cases = listOf(
            Case(PhoneBatteryActivity::class.java, Intent(), "battery", -1, "省电保护中 已关闭\\d+个后台耗电应用", "省电保护中 手机已处于最佳状态"),
            Case(PhoneIcerActivity::class.java, Intent(), "cool", -1, "降温已完成 已优化\\d+个发热问题", "当前手机状态良好 请继续保持"),
            Case(PhoneCovinActivity::class.java, Intent(), "virus", 0, "手机保护中 手机已处于安全状态", null),
            Case(PhoneCleanActivity::class.java, Intent().putExtra("junk_size", 3145728L).putExtra("can_exit", true),
                "clean", 3145728, "3.0MB已清理 每天清理2次，释放手机空间", "手机很干净 快去体验更多功能"))
        for (c in cases) {
            val a = build(c.cls, c.extras)
            val r = toResult(a)
            val shown = panel(a)
            /**
             * fresh is a regular expression, so \d+ accepts whatever count the screen shows. The
             * shown text is the failure message.
             */
            assertTrue(shown, shown.matches(Regex(c.fresh)))
            assertEquals(c.type, r.getStringExtra("type"))
            assertEquals(c.value, r.getLongExtra("value", -1))
            // Battery and cooling pass the count they showed as the result's description.
            assertEquals(if (c.value == -1L) shown.substringAfter(" ") else null, r.getStringExtra("desc"))
            /**
             * The virus case has no recently-checked text, so it runs once.
             */
            if (c.recent == null) continue
            Robolectric.buildActivity(ResultActivity::class.java, r).setup()
            val b = build(c.cls, c.extras)
            val r2 = toResult(b)
            assertEquals(c.recent, panel(b))
            assertEquals(0L, r2.getLongExtra("value", -1))
            assertFalse(r2.hasExtra("desc"))
        }
        // The junk screen's nothing-found path opens the clean screen with back disabled.
        val noJunk = build(PhoneCleanActivity::class.java, Intent().putExtra("can_exit", false).putExtra("junk_size", 0L))
        noJunk.onBackPressed()
        assertFalse(noJunk.isFinishing)
    }
}
