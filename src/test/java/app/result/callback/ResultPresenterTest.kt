/*
 * Checks the title, content and description ResultActivity shows for each result type, with a zero
 * value, a nonzero value, a desc extra or no extras beyond the type.
 */
package app.result.callback

import android.content.Intent
import android.widget.TextView
import app.prefs.ResetConfig
import com.valnevex.guard.R
import com.valnevex.guard.ui.result.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResultPresenterTest {

    /**
     * Each call builds and sets up a fresh ResultActivity from the extras and joins the three
     * texts with |, so an empty screen reads ||.
     */
    private fun shown(extras: Intent): String {
        val a = Robolectric.buildActivity(ResultActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ResultActivity::class.java).putExtras(extras)).setup().get()
        return listOf(R.id.tv_result_title, R.id.tv_result_content, R.id.tv_result_desc)
            .joinToString("|") { a.findViewById<TextView>(it).text }
    }

    /**
     * Gives an intent with only the type extra; the cases chain more extras onto it.
     */
    private fun typed(type: String) = Intent().putExtra("type", type)

    @Test
    fun messagePerTypeForValueZeroAndNotAndUnknownType() {
        // A missing value is not taken as zero: battery and cool with only desc show other
        // messages than with value 0, and speed without a value differs from speed with 0. Sizes
        // use binary units: 1536 bytes is 1536 / 1024 = 1.5KB.
        val cases = listOf(
            typed("battery").putExtra("value", 0L) to "电池优化|省电保护中|手机已处于最佳状态",
            typed("battery").putExtra("desc", "已关闭7个后台耗电应用") to "电池优化|电池状态已优化|已关闭7个后台耗电应用",
            typed("cool").putExtra("value", 0L) to "手机降温|当前手机状态良好|请继续保持",
            typed("cool").putExtra("desc", "已优化9个发热问题") to "手机降温|降温已完成|已优化9个发热问题",
            typed("clean").putExtra("value", 0L) to "垃圾清理|手机很干净|快去体验更多功能",
            typed("clean").putExtra("value", 1536L) to "垃圾清理|1.5KB已清理|每天清理2次，释放手机空间",
            typed("speed").putExtra("value", 0L) to "手机加速|手机速度已达最优|快去体验更多功能",
            typed("speed") to "手机加速|内存已优化|手机快如飞",
            typed("video").putExtra("value", 0L) to "短视频清理|视频垃圾已清理|视频垃圾也会占用手机内存",
            typed("virus").putExtra("value", 0L) to "病毒查杀|手机保护中|手机已处于安全状态",
            typed("wechat").putExtra("value", 0L) to "微信清理|0B已清理|定期清理手机更流畅",
            typed("wechat").putExtra("value", 1536L) to "微信清理|1.5KB已清理|定期清理手机更流畅")
        for ((extras, message) in cases) assertEquals(message, shown(extras))
        // An unknown type shows no message but is still marked used; no type shows nothing either.
        assertEquals("||", shown(typed("other")))
        assertTrue(ResetConfig.INSTANCE.isKeyUsed("other"))
        assertEquals("||", shown(Intent()))
    }
}
