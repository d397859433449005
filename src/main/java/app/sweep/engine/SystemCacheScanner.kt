/*
 * Finds deletable app cache data, reports it to a listener as ScanItems, and later deletes what
 * stays selected. Setting a listener runs the whole scan on the calling thread. First
 * scanAndroidData sums each installed app's cache folder on the first storage volume. Then
 * scanInstalledPackages asks the package manager, by reflection, for each package's cache size,
 * and the answers arrive in CacheSizeObserver. Both paths feed upsertItem, which merges sizes into
 * the shared items list by description. Several branches can finish the category, and a
 * compare-and-set on cancelled lets only the first of them sort items and call onCategoryDone.
 */
package app.sweep.engine

import android.content.Context
import android.content.pm.IPackageDataObserver
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.os.Build
import android.text.TextUtils
import app.sweep.scan.ScanListener
import app.location.weather.DrawableLoader
import app.location.weather.FileUtils
import app.location.weather.PackageInfoHelper
import com.gao.gao.purify.R
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import java.io.File

class SystemCacheScanner(var context: Context) : ScanTask(ScanCategory.CATEGORY_CACHE) {

    /**
     * Comes from PackageInfoHelper rather than the context. It is used for icons and as the target
     * of the reflective freeStorageAndNotify call.
     */
    private val packageManager by lazy { PackageInfoHelper.getInstance().packageManager }

    /**
     * When false, upsertItem drops every size that arrives without a path, so the merged
     * system-cache item is never created.
     */
    private var systemCacheEnabled = true

    /**
     * When false, items get no icon and upsertItem skips the getPackageInfo lookup.
     */
    private var loadIcons = true

    private var totalSize: Long = 0

    private lateinit var scanItems: ArrayList<ScanItem>

    /**
     * Deletes the folder of each selected item that has a path and removes that item from the
     * passed list. Afterwards the list holds unselected items and selected pathless ones. A
     * pathless item triggers the system-wide cache free, and any reflection failure is swallowed.
     * The observer runs right after the loop, without waiting for CacheClearObserver.
     */
    override fun startClean(scanItems: ArrayList<ScanItem>, observer: (() -> Unit)?) {
        val iterator = scanItems.iterator()
        while (iterator.hasNext()) {
            val scanItem = iterator.next()
            if (scanItem.selected) {
                val dir = scanItem.path
                if (!TextUtils.isEmpty(dir)) {
                    FileUtils.deleteDir(File(dir))
                    iterator.remove()
                } else {
                    // Items without a path stand for the system cache, freed through reflection
                    try {
                        val method = packageManager::class.java.getMethod(
                            "freeStorageAndNotify",
                            Long::class.javaPrimitiveType,
                            IPackageDataObserver::class.java
                        )
                        // Long.MAX_VALUE, the largest value the parameter can hold, asks the
                        // system to free as many bytes as it can.
                        method.invoke(packageManager, Long.MAX_VALUE, CacheClearObserver())
                    } catch (e: Exception) {
                    }
                }
            }
        }
        if (observer != null) {
            observer.invoke()
        }
    }

    /**
     * Gives scanItems a fresh empty list after the base reset.
     */
    override fun reset() {
        super.reset()
        scanItems = ArrayList<ScanItem>()
    }

    /**
     * Registering a listener starts the scan at once: onCategoryStart first, then the data-folder
     * pass, then the package-size pass. An exception escaping either pass is printed and skips
     * whatever remains.
     */
    override fun setListener(listener: ScanListener) {
        super.setListener(listener)
        listener.onCategoryStart(category)
        try {
            scanAndroidData()
            scanInstalledPackages()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looks only at direct children named exactly cache. If listFiles returns null, as for an
     * unreadable folder, the method ends, and the loop stops once running reads true.
     */
    private fun scanCacheDirs(apkDir: File, pkg: String) {
        val subFiles = apkDir.listFiles() ?: return
        for (subFile in subFiles) {
            if (running.get()) {
                break
            }
            if (subFile.isDirectory && subFile.name == "cache") {
                // A cache directory with no entries is skipped before its size is summed.
                if (!subFile.list().isNullOrEmpty()) {
                    val size: Long = FileUtils.fileSize(subFile)
                    if (size > 0) {
                        upsertItem(subFile.absolutePath, pkg, size, false)
                    }
                }
            }
        }
    }

    /**
     * Items are keyed by description. A matching item gets the size added and reports only that
     * added amount through onCategorySize; otherwise a new item is built, added and announced with
     * onPath. An empty path marks a size from CacheSizeObserver, and all of those go under
     * SYSTEM_CACHE_PKG. So caches of 3000 and 500 bytes from two packages end up as one item of
     * 3500. When done is true the category is finished once.
     */
    private fun upsertItem(path: String, pkg: String, size: Long, done: Boolean) {
        var pkg = pkg
        val isCache = TextUtils.isEmpty(path)
        if (isCache) {
            if (!systemCacheEnabled) {
                return
            }
            pkg = SYSTEM_CACHE_PKG
        }
        for (item in items) {
            if (item.description == pkg) {
                item.size = item.size + size
                totalSize = totalSize + size
                listener?.onCategorySize(category, size)
                if (done) {
                    if (cancelled.compareAndSet(false, true)) {
                        if (items.size > 1) {
                            // Negating both sizes sorts largest first: for sizes 5 and 12, -12 is
                            // smaller than -5, so the 12-byte item comes first.
                            items.sortWith { lhs, rhs -> compareValues(-lhs.size, -rhs.size) }
                        }
                        val listener = listener
                        if (listener != null) {
                            val category = category
                            val items = items
                            val sizes = items.map { it.size }
                            listener.onCategoryDone(category, items, sizes.sum())
                        }
                    }
                }
                return
            }
        }
        val scanItem = ScanItem()
        if (isCache) {
            scanItem.description = SYSTEM_CACHE_PKG
            scanItem.label = context.getString(R.string.system_cache)
            if (loadIcons) {
                scanItem.icon = DrawableLoader.getDrawable(R.mipmap.ic_launcher)
            }
        } else {
            scanItem.description = pkg
            scanItem.label = PackageInfoHelper.getInstance().getAppName(pkg)
            if (loadIcons) {
                // Throws NameNotFoundException if the package is no longer installed, and this
                // method does not catch it.
                val packageInfo: PackageInfo = packageManager.getPackageInfo(pkg, 0)
                scanItem.icon = packageInfo.applicationInfo.loadIcon(packageManager)
            }
        }
        scanItem.selected = true
        scanItem.size = size
        scanItem.category = category
        scanItem.path = path
        totalSize += size
        items.add(scanItem)
        listener?.onPath(path)
        listener?.onCategorySize(category, size)
        if (done) {
            if (cancelled.compareAndSet(false, true)) {
                if (items.size > 1) {
                    items.sortWith { lhs, rhs -> compareValues(-lhs.size, -rhs.size) }
                }
                listener?.onCategoryDone(category, items, items.map { it.size }.sum())
            }
        }
    }

    /**
     * Walks the first volume returned by volumePaths. Each subfolder belonging to an installed app
     * other than this one goes to scanCacheDirs, with the folder name as the package name. Folders
     * of uninstalled apps are skipped.
     */
    private fun scanAndroidData() {
        val dirs = FileUtils.volumePaths(context)
        val dir = File(dirs?.get(0), "/Android/data")
        if (!dir.exists()) {
            return
        }
        try {
            if (dir.isDirectory) {
                val files = dir.listFiles()
                for (i in files.indices) {
                    if (running.get()) {
                        break
                    }
                    // Each folder reports 80 divided by the folder count, so a full loop passes
                    // values adding up to 80; with 40 folders each call passes 2.
                    // scanInstalledPackages later passes the remaining 20.
                    listener?.onProgress(80f / files.size)
                    val subFile = files[i]
                    if (subFile.isDirectory) {
                        if (!TextUtils.equals(subFile.name, context.packageName)) {
                            if (PackageInfoHelper.getInstance().isPackageInstalled(subFile.name)) {
                                scanCacheDirs(subFile, subFile.name)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests cache sizes for every installed package. isDone marks the last index, and whichever
     * branch handles that last package must finish the category. The early return when running
     * reads true skips the final onProgress(20f).
     */
    private fun scanInstalledPackages() {
        val pm = context.packageManager
        val packages = pm.getInstalledPackages(0)
        for (i in packages.indices) {
            if (running.get()) {
                return
            }
            val packageInfo = packages[i]
            val isDone = i == packages.size - 1
            // This app is never measured. If it is the last package it must still finish the
            // category here, since no observer is created for it.
            if (packageInfo.packageName == context.packageName) {
                if (isDone) {
                    if (cancelled.compareAndSet(false, true)) {
                        if (items.size > 1) {
                            items.sortWith { lhs, rhs -> compareValues(-lhs.size, -rhs.size) }
                        }
                        listener?.onCategoryDone(
                            category,
                            items,
                            items.map { it.size }.sum()
                        )
                    }
                }
                continue
            }
            var sizeRequested = false
            try {
                // Newer APIs reject the hidden size query, so sizes are queried on API 28 and
                // lower only; otherwise only the finally block can finish the category.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    // Sizes arrive asynchronously in CacheSizeObserver
                    val method = PackageManager::class.java.getMethod(
                        "getPackageSizeInfo",
                        String::class.java,
                        IPackageStatsObserver::class.java
                    )
                    method.invoke(pm, packageInfo.packageName, CacheSizeObserver(isDone))
                    sizeRequested = true
                }
            } catch (e: Exception) {
            } finally {
                // Once the last package's size has been requested, CacheSizeObserver finishes the
                // category when that size arrives; otherwise it is finished here.
                if (isDone && !sizeRequested) {
                    // For example, on API 29 no size is ever requested. The last package then
                    // finishes the category here, holding only the items found in the data-folder
                    // pass.
                    if (cancelled.compareAndSet(false, true)) {
                        if (items.size > 1) {
                            items.sortWith { lhs, rhs -> java.lang.Long.compare(-lhs.size, -rhs.size) }
                        }
                        listener?.onCategoryDone(
                            category,
                            items,
                            items.map { it.size }.sum()
                        )
                    }
                }
            }
        }
        listener?.onProgress(20f)
    }

    /**
     * The result of freeStorageAndNotify is ignored; the reflective call just needs an observer
     * instance to pass.
     */
    inner class CacheClearObserver : IPackageDataObserver.Stub() {
        override fun onRemoveCompleted(packageName: String?, succeeded: Boolean) {}
    }

    /**
     * Each instance serves one package; isLastPackage says whether its answer must finish the
     * category.
     */
    inner class CacheSizeObserver(var isLastPackage: Boolean) : IPackageStatsObserver.Stub() {

        override fun onGetStatsCompleted(stats: PackageStats?, succeeded: Boolean) {
            // A positive cache size is merged into the system-cache item through the empty path. A
            // null or zero result adds nothing, but the last package still finishes the category.
            if (stats != null && stats.cacheSize > 0) {
                upsertItem("", stats.packageName, stats.cacheSize, isLastPackage)
            } else {
                if (isLastPackage) {
                    if (cancelled.compareAndSet(false, true)) {
                        if (items.size > 1) {
                            items.sortWith { lhs, rhs -> compareValues(-lhs.size, -rhs.size) }
                        }
                        val listener = listener
                        if (listener != null) {
                            val category = category
                            val items = items
                            val sizes = items.map { it.size }
                            listener.onCategoryDone(category, items, sizes.sum())
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Serves as the description of the merged system-cache item, which is how upsertItem finds
         * it again for later sizes.
         */
        const val SYSTEM_CACHE_PKG: String = "com.system.cache"
    }
}
