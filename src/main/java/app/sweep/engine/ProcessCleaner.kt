/*
 * Reports one memory-usage item for the process category and, when that item is selected for
 * cleaning, kills the background processes of installed apps. Attaching a listener runs the whole
 * scan at once: category start, a 75% progress step, the optional memory item, then finishScan
 * with the sorted items, their total size and a 25% step. startClean stamps the clean time, which
 * suppresses the item for five minutes afterwards.
 */
package app.sweep.engine

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import app.prefs.AppSettings
import junk.scan.walker.MemoryInfoProvider
import app.sweep.scan.ScanListener
import com.gao.gao.purify.R
import com.valnevex.guard.app.App
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import java.util.Random

class ProcessCleaner(private var context: Context) : ScanTask(ScanCategory.CATEGORY_PROCESS) {
    val packageManager by lazy(PackageManagerGetter)
    /**
     * Packages that killProcess never touches, including this app's own package.
     */
    private val whitelist = arrayOf("com.huawei.android.launcher", "com.android.systemui", "com.android.phone", "com.android.contacts", "com.android.bluetooth", "com.android.incallui", "com.android.providers.telephony", "com.android.server.telecom", "com.android.providers.applications", "com.android.providers.drm", "com.android.defcontainer", "com.android.vending", "com.android.settings", "com.android.gallery3d", "com.mediatek.voicecommand", "com.android.mms", "com.mediatek.bluetooth",
            "com.google.android.googlequicksearchbox", "com.google.android.gms", "com.android.vending", "com.sonyericsson.home", App.appContext.packageName)
    val activityManager: ActivityManager by lazy {
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    }

    /**
     * The scan runs synchronously inside this call, so the listener gets every callback before
     * setListener returns.
     */
    override fun setListener(listener: ScanListener) {
        super.setListener(listener)
        listener.onCategoryStart(category)
        listener.onProgress(75f)
        addMemoryItem()
        finishScan()
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    fun addMemoryItem() {
        // Nothing to report if processes were cleaned within the last five minutes
        if (System.currentTimeMillis() - AppSettings.INSTANCE.lastCleanProcessTime < 5 * 60 * 1000) {
            return
        }
        val info = MemoryInfoProvider
        val item = ScanItem()
        val total = info.totalMemory(context)
        val avail = info.availableMemory(context)
        val used = total - avail
        if (sMemRatio < 0) {
            sMemRatio = (Random().nextInt(7) + 7) / 10f
        }
        // Example: a total of 8000 and 3000 available give 5000 used, which is reported as 4500
        // with a ratio of 0.9.
        item.size = (used * sMemRatio).toLong()
        item.label = "应用已使用内存"
        item.icon = context.getDrawable(R.mipmap.icon_process_clean)
        item.category = ScanCategory.CATEGORY_PROCESS
        items.add(item)
    }

    @SuppressLint("MissingPermission")
    fun killProcess(item: ScanItem) {
        // The memory item names no package, so the background processes of every installed app
        // outside the whitelist are killed.
        for (app in packageManager.getInstalledApplications(0)) {
            if (app.packageName !in whitelist) activityManager.killBackgroundProcesses(app.packageName)
        }
    }

    fun finishScan() {
        // compareAndSet lets finishScan report only once, even if it is called again, and
        // cancelled stays true afterwards.
        if (cancelled.compareAndSet(false, true)) {
            if (items.size > 1) {
                // Largest size first, via ProcessSizeComparator.
                items.sortWith(ProcessSizeComparator())
            }
            // The total is the sum of the item sizes, or 0 when the list is empty.
            listener?.onCategoryDone(category, items, items.map { it.size }.sum())
            listener?.onProgress(25f)
        }
    }

    override fun startClean(list: ArrayList<ScanItem>, callback: (() -> Unit)?) {
        // Stamped before any killing, so addMemoryItem skips the item for the next five minutes
        // even if no item was selected.
        AppSettings.INSTANCE.lastCleanProcessTime = System.currentTimeMillis()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.selected) {
                killProcess(item)
                // Selected items are removed from the caller's list, leaving only the unselected
                // ones.
                iterator.remove()
            }
        }
        callback?.invoke()
    }

    companion object {
        // Share of used memory that is reported, picked once between 0.7 and 1.3
        private var sMemRatio = -1.0f
    }
}
