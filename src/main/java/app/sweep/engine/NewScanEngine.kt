/*
 * Runs one shared scan over the cache, process, junk and apk categories and keeps the results for
 * later cleaning. startScan resets the counters and gives the shared MainThreadScanCallback to
 * three new tasks. That callback fills the size fields, progress and result map, and clears
 * scanning once four categories finish. addListener either replays stored results or starts a
 * scan. collectResults passes each stored list back to the task whose type owns it.
 */
package app.sweep.engine

import android.os.Handler
import app.sweep.scan.ScanEngineListener
import com.valnevex.guard.app.App
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NewScanEngine {

    internal var cacheSize: Long = 0
    internal var processSize: Long = 0
    internal var junkSize: Long = 0
    internal var apkSize: Long = 0
    internal var totalSize: Long = 0
    internal var progress: Float = 0f

    /**
     * Handler() binds to the Looper of the constructing thread, which is whichever thread first
     * reads instance.
     */
    internal val handler = Handler()
    /**
     * Copy-on-write, so listeners can be added or removed while a posted block iterates them.
     */
    internal val listeners = CopyOnWriteArrayList<ScanEngineListener>()
    /**
     * Guarded by its own lock, so a scan restart and a cleaning pass never touch it at once.
     */
    private val tasks = ArrayList<ScanTask>()

    @Synchronized
    fun getResults() = resultsByCategory
    internal var resultsByCategory: HashMap<ScanCategory, ArrayList<ScanItem>> = HashMap()
    internal val scanning = AtomicBoolean(false)
    private val callback = MainThreadScanCallback(
        this
    )

    fun addListener(listener: ScanEngineListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
            // While a scan runs, a new listener only waits for the ongoing callbacks.
            if (!scanning.get() && isComplete()) {
                listener.onResults(resultsByCategory)
            } else if (!scanning.get()) {
                startScan()
            }
        }
    }

    // One result list per category; four categories in total.
    fun isComplete(): Boolean {
        return resultsByCategory.size == 4
    }

    fun collectResults() {

        GlobalScope.launch {
            synchronized(tasks) {
                for (task in tasks) {
                    if (task is SystemCacheScanner) {
                        // The elvis continue skips any task whose category has no stored list yet.
                        task.startClean(resultsByCategory[ScanCategory.CATEGORY_CACHE] ?: continue, null)
                    } else if (task is ProcessCleaner) {
                        task.startClean(resultsByCategory[ScanCategory.CATEGORY_PROCESS] ?: continue, null)
                    } else if (task is OtherCategoryTask) {
                        // This task cleans junk first if present, then apk; a missing apk list
                        // skips only the apk clean.
                        resultsByCategory[ScanCategory.CATEGORY_JUNK]?.let { task.startClean(it, null) }
                        task.startClean(resultsByCategory[ScanCategory.CATEGORY_APK] ?: continue, null)
                    }
                }
            }
        }

    }


    fun removeListener(listener: ScanEngineListener) {
        listeners.remove(listener)
    }

    fun startScan() {
        GlobalScope.launch {
            synchronized(tasks) {
                tasks.clear()
                scanning.compareAndSet(false, true)
                // Sizes and progress count from zero again for each scan.
                cacheSize = 0; processSize = 0; junkSize = 0; apkSize = 0; totalSize = 0; progress = 0f
                tasks.addAll(
                    arrayListOf(
                        SystemCacheScanner(App.Companion.appContext),
                        ProcessCleaner(App.Companion.appContext),
                        OtherCategoryTask(App.Companion.appContext)
                    )
                )
                for (task in tasks) {
                    GlobalScope.launch {
                        // Each task gets the callback in its own coroutine, so the lock is
                        // released without waiting on them.
                        task.setListener(callback)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Created once on first access; the synchronized lazy keeps concurrent first reads from
         * building two engines.
         */
        val instance: NewScanEngine by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NewScanEngine()
        }
    }

}
