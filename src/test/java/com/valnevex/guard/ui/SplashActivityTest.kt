/*
 * Walks SplashActivity through the privacy consent steps and the timed hand-off to MainActivity.
 * The choreographer is paused and idle moves the clock in 10 ms steps, so the 3 s loading can be
 * timed to within one step. The three launches share stored settings: the first quits without
 * consent, the second agrees, and the third finds consent already stored and skips the privacy
 * screen.
 */
package com.valnevex.guard.ui

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.prefs.AppSettings
import com.valnevex.guard.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private fun idle(ms: Long) = repeat((ms / 10).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) }
    private fun start() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    private fun SplashActivity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun SplashActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Returns the short class name of the next started activity, consuming it, or null if none was
     * started.
     */
    private fun SplashActivity.next() = shadowOf(this).nextStartedActivity?.component?.shortClassName

    @Test
    fun privacyThenMain() {
        ShadowChoreographer.setPaused(true) // frames wait for the clock, so the 3 s can be timed
        val a = start()
        assertTrue(a.shown(R.id.layout_privacy_hint))
        assertEquals("欢迎使用" + a.getString(R.string.app_name), a.findViewById<TextView>(R.id.tv_welcome_title).text)
        // Each text carries exactly the two asserted clickable spans, and clicking either one
        // opens SimpleWebActivity with url and title extras.
        for (id in listOf(R.id.tv_privacy_content, R.id.tv_privacy_down)) {
            val text = a.findViewById<TextView>(id).text as Spanned
            val spans = text.getSpans(0, text.length, ClickableSpan::class.java)
            assertEquals(listOf("用户协议", "隐私政策"), spans.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
            for (span in spans) {
                span.onClick(a.findViewById(id))
                val web = shadowOf(a).nextStartedActivity
                assertTrue(web.component!!.className.endsWith("SimpleWebActivity") && web.hasExtra("url") && web.hasExtra("title"))
            }
        }
        // Disagreeing swaps the dialog for a prompt; staying swaps them back.
        a.tap(R.id.tv_disagree)
        assertTrue(a.shown(R.id.layout_privacy_prompt) && !a.shown(R.id.layout_privacy_dialog))
        a.tap(R.id.tv_stay)
        assertTrue(!a.shown(R.id.layout_privacy_prompt) && a.shown(R.id.layout_privacy_dialog))
        // Agreeing before the checkbox is ticked only shows the toast.
        a.tap(R.id.tv_agree)
        assertEquals("请阅读并勾选同意后继续使用", ShadowToast.getTextOfLatestToast())
        a.tap(R.id.tv_disagree)
        a.tap(R.id.tv_quit)
        // Quitting finishes the activity without starting another or storing consent, even after 4
        // s of clock.
        idle(4000)
        assertTrue(a.isFinishing && a.next() == null && !AppSettings.INSTANCE.isPrivacyAccepted())

        val b = start()
        // With the checkbox ticked first, agree stores consent and moves to the loading layout.
        b.tap(R.id.cb_agree)
        b.tap(R.id.tv_agree)
        assertTrue(AppSettings.INSTANCE.isPrivacyAccepted())
        assertTrue(b.findViewById<View>(R.id.loading_layout).isShown && !b.shown(R.id.layout_privacy_hint))
        // Worked timing: nothing has started at 2.9 s, while at 3.1 s the progress bar is full and
        // MainActivity has been started.
        idle(2900)
        assertNull(b.next())
        idle(200)
        assertEquals(100, b.findViewById<ProgressBar>(R.id.progress_bar).progress)
        assertEquals(".ui.MainActivity", b.next())
        assertTrue(b.isFinishing)

        val c = start() // a later launch skips the privacy step
        assertFalse(c.shown(R.id.layout_privacy_hint))
        // Without the privacy step the loading runs at once, so MainActivity has been started
        // within the same 3.1 s.
        idle(3100)
        assertEquals(".ui.MainActivity", c.next())
    }
}
