/*
 * Runs the junk scanner against a storage volume the test fills with files. First, on empty
 * storage the screen must finish straight into PhoneCleanActivity with size 0. Second, with an
 * installer archive, two app caches, loose junk and a set memory state, it checks group sizes and
 * the total. It then unticks and re-ticks groups, expands them, and unticks single items. Finally,
 * after cleaning, exactly the ticked files must be gone, and the cleaned byte count must flow
 * through PhoneCleanActivity to ResultActivity.
 */
package com.valnevex.guard.ui.function.clean

import android.app.Activity
import android.app.ActivityManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.os.UserHandle
import android.os.storage.StorageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.location.weather.SizeFormatter
import app.sweep.engine.NewScanEngine
import com.valnevex.guard.R
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.ui.function.PhoneCleanActivity
import com.valnevex.guard.ui.result.ResultActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.StorageVolumeBuilder

@RunWith(RobolectricTestRunner::class)
class PhoneJunkActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val root = Environment.getExternalStorageDirectory()

    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Up to 200 rounds of a 50 ms real sleep and a 100 ms looper idle, then a final assert.
     * Scanning and deleting run off the main thread.
     */
    private fun until(ok: () -> Boolean) {
        repeat(200) { if (!ok()) { Thread.sleep(50); idle() } }
        assertTrue(ok())
    }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Writes a zero-filled file of size bytes under the external storage root, creating parent
     * folders first.
     */
    private fun file(path: String, size: Int) = File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }
    private fun pkg(name: String) = PackageInfo().apply { packageName = name; applicationInfo = ApplicationInfo().apply { packageName = name } }
    // The row of a group or item by its name, or its tick icon.
    private fun RecyclerView.row(name: String, tick: Boolean = false): View {
        idle()
        val v = (0 until childCount).map { getChildAt(it) }.first {
            (it.findViewById<TextView?>(R.id.tv_junk_group_name) ?: it.findViewById(R.id.tv_junk_detail_name)).text == name
        }
        return if (!tick) v else v.findViewById<View?>(R.id.iv_junk_group_checked) ?: v.findViewById(R.id.iv_junk_detail_checked)
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun scanListTickAndClean() {
        // Registers the external storage root as the mounted primary volume the scanner walks.
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("primary", root, "内部存储", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build())
        // The engine instance is shared, so its results are cleared before each launch.
        NewScanEngine.instance.getResults().clear()
        var junk = Robolectric.buildActivity(PhoneJunkActivity::class.java).setup().get()
        until { junk.isFinishing }
        val none = shadowOf(junk).nextStartedActivity
        assertEquals(PhoneCleanActivity::class.java.name, none.component!!.className)
        assertEquals(0L, none.getLongExtra("junk_size", -1))

        val apk = file("a.apk", 3000)
        shadowOf(app.packageManager).setPackageArchiveInfo(apk.path, pkg("com.demo.apk"))
        shadowOf(app.packageManager).installPackage(pkg("com.demo.app"))
        shadowOf(app.packageManager).installPackage(pkg("com.demo.app.pro"))
        val cache = file("Android/data/com.demo.app/cache/c.dat", 4096)
        val kept = listOf(file("b.tmp", 1024), cache)
        val gone = listOf(apk, file("Android/data/com.demo.app.pro/cache/p.dat", 4096), file("x.log", 2048), file("LOST.DIR/123", 512), File(root, "empty").apply { mkdirs() })
        // 4 GiB total memory with 1 GiB available.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(
            ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30; availMem = 1L shl 30 })
        NewScanEngine.instance.getResults().clear()
        junk = Robolectric.buildActivity(PhoneJunkActivity::class.java).setup().get()
        val rv = junk.findViewById<RecyclerView>(R.id.rcv_junk)
        until { rv.adapter != null }
        // The memory item's size comes from the engine rather than from the test, so it is read
        // back.
        val mem = NewScanEngine.instance.getResults()[ScanCategory.CATEGORY_PROCESS]!![0].size
        val sizes = mapOf("缓存垃圾" to "8.0KB", "垃圾文件" to "4.5KB", "安装包" to "2.9KB", "内存加速" to SizeFormatter.formatSize(mem))
        // 15800 is the three file groups summed: 8192 (two 4096 caches) + 4608 (shown as 4.5KB) +
        // 3000 (the archive).
        assertEquals(SizeFormatter.formatSize(15800 + mem), junk.text(R.id.tv_junk_size) + junk.text(R.id.tv_junk_unit))
        assertEquals(4, rv.childCount)
        for ((name, size) in sizes) assertEquals(size, rv.row(name).findViewById<TextView>(R.id.tv_junk_group_size).text.toString())
        val clean = junk.findViewById<TextView>(R.id.tv_junk_clean)
        // All four groups start ticked: unticking them leaves nothing to clean.
        for (name in sizes.keys) rv.row(name, true).performClick()
        // With every group unticked, the button reads 0B and cleaning only shows a toast.
        assertEquals("立即清理 0B", junk.text(R.id.tv_junk_clean))
        clean.performClick()
        assertEquals("请选择要清理的垃圾", ShadowToast.getTextOfLatestToast())
        for (name in sizes.keys) rv.row(name, true).performClick()
        // Tapping a row rather than its tick expands the group, adding its item rows; with three
        // groups expanded, there are eleven rows.
        rv.row("垃圾文件").performClick()
        rv.row("内存加速").performClick()
        rv.row("缓存垃圾").performClick()
        rv.row("临时文件", true).performClick()
        rv.row("应用已使用内存", true).performClick()
        // Unticking one app's cache leaves the app whose name only contains its name ticked.
        rv.row("com.demo.app", true).performClick()
        assertEquals(11, rv.childCount)
        // 10680 bytes is 15800 minus the unticked b.tmp (1024) and com.demo.app cache (4096), with
        // memory unticked; 10680 / 1024 is shown as 10.4KB.
        assertEquals("立即清理 10.4KB", junk.text(R.id.tv_junk_clean))

        clean.performClick()
        until { gone.none { it.exists() } }
        assertTrue(kept.all { it.exists() })
        val next = shadowOf(junk).nextStartedActivity
        assertEquals(PhoneCleanActivity::class.java.name, next.component!!.className)
        // The junk size is the byte count of the ticked items that were cleaned.
        assertEquals(10680L, next.getLongExtra("junk_size", 0))
        val done = Robolectric.buildActivity(PhoneCleanActivity::class.java, next).setup().get()
        idle(8000)
        val result = shadowOf(done).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, result.component!!.className)
        assertEquals(10680L, result.getLongExtra("value", 0))
    }
}
