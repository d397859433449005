/*
 * Robolectric tests for the settings, about, web page and feedback screens. Each test builds its
 * screen fully with open and checks views, started intents and toasts. Native graphics mode makes
 * picked images keep real pixel sizes, which the feedback test reads as drawable widths.
 */
package com.valnevex.guard.ui.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.*
import app.setup.LegalLinks
import com.valnevex.guard.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingScreensTest {
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * A null intent is passed through, which is how the web page test opens the screen with no
     * extras.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(cls, intent).setup().get()

    @Test
    fun settings() {
        val s = open(SettingActivity::class.java)
        s.tap(R.id.item_about_us)
        assertEquals(".ui.setting.AboutActivity", s.nextName())
        s.tap(R.id.item_feed_back)
        assertEquals(".ui.setting.FeedBackActivity", s.nextName())
        s.tap(R.id.item_check_update)
        // Checking for updates only shows a toast here; nothing is started.
        assertEquals(s.getString(R.string.latest_version_hint), ShadowToast.getTextOfLatestToast())
        s.tap(R.id.btn_back)
        assertTrue(s.isFinishing)
    }

    @Test
    fun about() {
        val a = open(AboutActivity::class.java)
        assertEquals("v1.0.0", a.text(R.id.tv_version_name))
        a.tap(R.id.tv_privacy)
        a.tap(R.id.tv_user_term)
        // nextStartedActivity returns the latest start first, so user terms come before privacy,
        // the reverse of tap order.
        assertEquals(listOf(LegalLinks.termOfUseUrl, a.getString(R.string.user_term), LegalLinks.privacyPolicyUrl, a.getString(R.string.privacy_policy)),
            List(2) { shadowOf(a).nextStartedActivity }.flatMap { listOf(it.getStringExtra("url"), it.getStringExtra("title")) })
    }

    @Test
    fun webPage() {
        val w = open(SimpleWebActivity::class.java, Intent().putExtra("url", "http://a.b/").putExtra("title", "标题"))
        // The WebView is added in code as the container's first child.
        val view = w.findViewById<FrameLayout>(R.id.layout_webview).getChildAt(0) as WebView
        assertEquals(listOf("标题", "http://a.b/"), listOf(w.text(R.id.tv_web_title), shadowOf(view).lastLoadedUrl))
        // Links are kept in the same view: the client returns true and loads the URL itself.
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "http://a.b/c"))
        assertEquals("http://a.b/c", shadowOf(view).lastLoadedUrl)
        w.tap(R.id.btn_back)
        assertTrue(w.isFinishing)
        // Without a title extra the title bar is hidden.
        assertFalse(open(SimpleWebActivity::class.java, Intent().putExtra("url", "http://a.b/")).shown(R.id.layout_title))
        // Without a URL the screen finishes at once.
        assertTrue(open(SimpleWebActivity::class.java).isFinishing)
    }

    @Test
    fun feedbackForm() {
        val f = open(FeedBackActivity::class.java)
        // Back from a form returns to the home list rather than closing, which the next line
        // checks.
        val titles = listOf(R.id.item_function, R.id.item_advice, R.id.item_other).map { f.tap(it); f.text(R.id.tv_title).also { f.tap(R.id.btn_back) } }
        assertEquals(listOf(R.string.function_feedback, R.string.advice_feedback, R.string.other).map(f::getString), titles)
        assertTrue(f.text(R.id.tv_title) == f.getString(R.string.opinion_feedback) && f.shown(R.id.layout_home) && !f.isFinishing)
        f.tap(R.id.item_advice)
        assertTrue(f.shown(R.id.layout_content) && !f.shown(R.id.layout_home))
        // Images 10, 20 and 30 pixels wide. After the third, the add button hides, so three is the
        // limit.
        for (i in 1..3) f.tap(R.id.btn_select_pic).also { f.answerPick(png(10 * i, 10)) }
        fun width(id: Int) = f.findViewById<ImageView>(id).drawable.intrinsicWidth
        assertFalse(f.shown(R.id.btn_select_pic))
        f.tap(R.id.img_content_2)
        // Tapping the second thumbnail shows it enlarged; its width of 20 identifies it.
        assertTrue(f.shown(R.id.view_big_img) && width(R.id.img_big) == 20)
        f.tap(R.id.view_big_img)
        assertFalse(f.shown(R.id.view_big_img))
        f.tap(R.id.btn_delete_pic_1)
        // Deleting the first image shifts the rest left: 20 and 30 fill slots 1 and 2.
        assertEquals(listOf(20, 30), listOf(width(R.id.img_content_1), width(R.id.img_content_2)))
        assertTrue(!f.shown(R.id.layout_image_3) && f.shown(R.id.btn_select_pic))
    }

    @Test
    fun feedbackSubmitChecksTrimmedText() {
        val f = open(FeedBackActivity::class.java)
        f.tap(R.id.item_function)
        val (grey, white, red) = listOf(R.color.color_999999, R.color.white, R.color.color_cf4a2f).map { f.getColor(it) }
        // Returns the toast, the counter text, the counter colour and the submit button colour.
        fun submit(text: String) = f.findViewById<EditText>(R.id.edit_feedback).setText(text).let { f.tap(R.id.btn_submit) }.let {
            listOf(ShadowToast.getTextOfLatestToast(), f.text(R.id.tv_num), f.findViewById<TextView>(R.id.tv_num).currentTextColor,
                f.findViewById<TextView>(R.id.btn_submit).currentTextColor)
        }
        // The counter counts trimmed text: three spaces count 0.
        assertEquals(listOf(f.getString(R.string.empty_feedback_hint), "0/200", grey, grey), submit("   "))
        // Nine characters after trimming are too short.
        assertEquals(listOf(f.getString(R.string.input_content_too_short), "9/200", grey, grey), submit(" 123456789 "))
        // Ten is the minimum accepted length, and only then does the button turn white.
        assertEquals(listOf(f.getString(R.string.feedback_success_hint), "10/200", grey, white), submit(" 1234567890 "))
        // Past the 200 limit the counter turns red and the button stays grey.
        assertEquals(listOf(f.getString(R.string.input_content_too_long), "201/200", red, grey), submit("x".repeat(201)))
    }
}
