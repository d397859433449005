/*
 * Builds a small file tree under the shadowed external storage root and checks which files the
 * scanners put in each category and with what sizes. The recorder listener ignores progress and
 * keeps every finished category with its items in done, in the order the categories finish. The
 * first test feeds one FileWalker pass into the APK and junk scanners, which report only when
 * finish is called, then checks that the process and cache scanners report too. The second waits
 * for the shared NewScanEngine to deliver results, then cleans a memory item through
 * ActivityManager's shadow.
 */
package app.sweep.scan

import android.app.ActivityManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.os.UserHandle
import android.os.storage.StorageManager
import app.sweep.engine.NewScanEngine
import app.sweep.engine.ProcessCleaner
import app.sweep.engine.SystemCacheScanner
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import java.io.File
import junk.scan.walker.FileWalker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder

@RunWith(RobolectricTestRunner::class)
class ScannerRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val root = Environment.getExternalStorageDirectory()
    /**
     * Filled only by onCategoryDone, so its order is the order in which categories finished; the
     * first test clears it between its two parts.
     */
    private val done = ArrayList<Pair<ScanCategory, ArrayList<ScanItem>>>()
    private val recorder = object : ScanListener {
        override fun onPath(path: String) {}
        override fun onCategoryStart(scanCategory: ScanCategory) {}
        override fun onProgress(progress: Float) {}
        override fun onCategorySize(scanCategory: ScanCategory, size: Long) {}
        override fun onCategoryDone(category: ScanCategory, items: ArrayList<ScanItem>, totalSize: Long) {
            done.add(category to items)
        }
    }

    /**
     * Creates any missing parent folders and writes size zero bytes; the default of 100 keeps the
     * expected sizes in whole hundreds.
     */
    private fun file(path: String, size: Int = 100) = File(root, path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }
    private fun dir(path: String) = File(root, path).apply { mkdirs() }
    private fun pkg(name: String) = PackageInfo().apply { packageName = name; applicationInfo = ApplicationInfo().apply { packageName = name } }
    /**
     * Registers archive info for the path so the package manager parses the file as an APK; an
     * .apk file without this registration is not reported.
     */
    private fun apk(path: String) = file(path).also { shadowOf(app.packageManager).setPackageArchiveInfo(it.path, pkg("com.demo.apk")) }

    /**
     * Adds a mounted primary volume at the storage root; the scans need it to find their files and
     * to finish.
     */
    private fun volume() = shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
        StorageVolumeBuilder("primary", root, "内部存储", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build())

    @Test
    fun walkedFilesAndFinishLatches() {
        volume()
        // The second log has zero bytes and an upper-case extension, yet it still belongs to the
        // log group.
        val logs = listOf(file("x.log"), file("Y.LOG", 0), file("a/b/c/d/f.log"))
        val temps = listOf(file("a.tmp"), file("b.temp"), file("s/dalvik-cache/z"))
        val useless = file("LOST.DIR/123")
        val empty = dir("e1")
        // Files that no group may contain: an upper-case .TMP, a non-numeric name under LOST.DIR,
        // a log one folder deeper than f.log, a file inside a folder named dir.apk, and an .apk
        // the package manager cannot parse.
        listOf(file("c.TMP"), file("LOST.DIR/abc"), file("a/b/c/d/e/g.log"), file("dir.apk/k"), file("bad.apk"))
        // These folders stay empty but must not appear in the empty-folder group, which holds only
        // e1.
        listOf("Download", "backups").forEach { dir(it) }
        val apks = listOf(apk("app.apk"), apk("UP.APK"))

        val apkScanner = ApkScanner(app, recorder)
        val junkScanner = JunkScanner(app, recorder)
        // The walker visits paths up to depth 5 and hands each one to both observers. The scanners
        // report nothing until their finish calls, and the order of those calls sets the order in
        // done.
        FileWalker(app, 5).apply { addObserver(apkScanner); addObserver(junkScanner) }.start(recorder)
        apkScanner.finish()
        junkScanner.finish()

        assertEquals(listOf(ScanCategory.CATEGORY_APK, ScanCategory.CATEGORY_JUNK), done.map { it.first })
        assertEquals(apks.map { it.path }.toSet(), done[0].second.map { it.path }.toSet())
        val groups = done[1].second
        // The group order is fixed: logs, temporary files, empty folders, then useless files.
        assertEquals(listOf("日志文件", "临时文件", "空文件夹", "无用文件"), groups.map { it.label })
        for ((group, files) in groups.zip(listOf(logs, temps, listOf(empty), listOf(useless)))) {
            assertEquals(files.map { it.path }.toSet(), group.children!!.map { it.path }.toSet())
        }
        // An empty file or folder counts as 1 KB.
        assertEquals(listOf(1224L, 300L, 1024L, 100L), groups.map { it.size })

        done.clear()
        // This API level rejects the size query, so the last package finishes the category.
        shadowOf(app.packageManager).installPackage(pkg("zz.demo"))
        // finishScan reports the process category through the listener set just before it.
        ProcessCleaner(app).apply { setListener(recorder); finishScan() }
        // Setting the listener is enough for the cache category to be reported once the main
        // looper runs.
        SystemCacheScanner(app).setListener(recorder)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(ScanCategory.CATEGORY_PROCESS, ScanCategory.CATEGORY_CACHE), done.map { it.first })
    }

    @Test
    fun engineSizesAndMemoryClean() {
        volume()
        apk("a.apk")
        // Two registered APKs of 100 bytes each, so the APK category should total 200.
        apk("b.apk")
        val added = HashMap<ScanCategory, Long>()
        var results: HashMap<ScanCategory, ArrayList<ScanItem>>? = null
        val listener = object : ScanEngineListener {
            override fun onPath(path: String) {}
            override fun onResults(hashMap: HashMap<ScanCategory, ArrayList<ScanItem>>) { results = hashMap }
            override fun onProgress(progress: Float) {}
            override fun onItemAdded(category: ScanCategory, size: Long) {}
            override fun onCategoryAdded(category: ScanCategory, size: Long) { added[category] = size }
            override fun onTotal(total: Long) {}
        }
        // The engine is a shared instance; clearing its results keeps items from an earlier scan
        // out of these sizes.
        NewScanEngine.instance.getResults().clear()
        NewScanEngine.instance.addListener(listener)
        // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each round so
        // results posted there get delivered.
        repeat(200) { if (results == null) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }
        // Removed so later uses of the shared engine do not write into this test's variables.
        NewScanEngine.instance.removeListener(listener)
        // A category's reported size adds up every item found in it.
        assertEquals(200L, added[ScanCategory.CATEGORY_APK])

        // The memory item names no package: cleaning it kills the other installed apps' background processes.
        shadowOf(app.packageManager).installPackage(pkg("com.demo.app"))
        // A selected item with no package set is the only thing passed to clean.
        ProcessCleaner(app).startClean(arrayListOf(ScanItem().apply { selected = true }), null)
        // The shadow records the package given to the last killBackgroundProcesses call.
        assertEquals("com.demo.app", shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage)
    }
}
