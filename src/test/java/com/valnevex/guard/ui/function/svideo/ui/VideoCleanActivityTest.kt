/*
 * Installs two apps, each with one cache file under its Android/data folder, and opens the
 * video-clean screen. It waits until the list shows both apps, with the first icon loaded, and
 * checks names and formatted sizes. It then toggles the second row's tick three times, leaving it
 * unticked, and cleans. Only the ticked app's cache folder may be deleted, and the started
 * ResultActivity with type "video" must show its video-specific text.
 */
package com.valnevex.guard.ui.function.svideo.ui

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gao.gao.purify.R
import com.valnevex.guard.ui.result.ResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoCleanActivityTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    @Test
    fun listsAppCachesAndCleansTickedOnes() {
        val app = RuntimeEnvironment.getApplication()
        // The device's primary storage volume, which Robolectric does not register
        val ext = Environment.getExternalStorageDirectory()
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(StorageVolume("0", ext, ext, "",
            true, false, true, false, false, 0, Process.myUserHandle(), null, null, Environment.MEDIA_MOUNTED))
        // 3072 and 1536 bytes are shown as 3.0KB and 1.5KB.
        val caches = listOf("tv" to 3072, "clip" to 1536).map { (name, size) ->
            val pkg = "com.demo.$name"
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = name }
            })
            File(ext, "Android/data/$pkg/cache")
                .apply { mkdirs(); File(this, "v.mp4").writeBytes(ByteArray(size)) }
        }
        val activity = Robolectric.buildActivity(VideoCleanActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rcv_video)
        fun row(i: Int) = list.getChildAt(i)
        // Up to 100 rounds of a real sleep and a looper idle, until both rows exist and the first
        // icon has loaded.
        for (i in 0 until 100) {
            if (list.childCount == 2 && row(0).findViewById<ImageView>(R.id.iv_app_icon).drawable != null) break
            Thread.sleep(50); idle()
        }
        assertEquals(listOf("tv 3.0KB", "clip 1.5KB"), (0 until list.adapter!!.itemCount).map {
            "${row(it).findViewById<TextView>(R.id.tv_app_name).text} ${row(it).findViewById<TextView>(R.id.tv_app_size).text}"
        })
        assertNotNull(row(0).findViewById<ImageView>(R.id.iv_app_icon).drawable)

        // The shadow drawable reports the resource id it was created from, which tells ticked from
        // unticked.
        fun tick(i: Int) = shadowOf(row(i).findViewById<ImageView>(R.id.iv_check_item).drawable).createdFromResId
        // Rows start ticked, and each click flips the tick. After the third click below, the
        // second row is unticked.
        assertEquals(R.mipmap.ic_checked, tick(1))
        row(1).performClick(); idle()
        assertEquals(R.mipmap.ic_unchecked, tick(1))
        row(1).performClick(); idle()
        assertEquals(R.mipmap.ic_checked, tick(1))
        row(1).performClick(); idle()

        // Existence is checked right after the click with no idle, so deletion is done by the time
        // the click returns.
        activity.findViewById<TextView>(R.id.tv_clean_video).performClick()
        assertEquals(listOf(false, true), caches.map { it.exists() })
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("video", next.getStringExtra("type"))
        val result = Robolectric.buildActivity(ResultActivity::class.java, next).setup().get()
        assertEquals("视频垃圾已清理", result.findViewById<TextView>(R.id.tv_result_content).text.toString())
    }
}
