/*
 * Relays scan-task reports to the engine's listeners by posting each update onto the engine's
 * handler, so listener calls run on that handler's thread. Category sizes are added to the
 * engine's counters on the reporting thread, and only the resulting totals are posted. Finished
 * category lists go into the engine's result map inside the posted block. A shared counter counts
 * finished categories; on the fourth it announces completion, clears the engine's scanning flag
 * and resets itself for the next scan.
 */
package app.sweep.engine

import app.sweep.scan.ScanListener
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import java.util.concurrent.atomic.AtomicInteger

class MainThreadScanCallback(private val engine: NewScanEngine) : ScanListener {

    /**
     * Counts onCategoryDone calls, not distinct categories; it is changed only inside posted
     * blocks.
     */
    private val finishedCount = AtomicInteger(0)

    override fun onCategoryStart(category: ScanCategory) {

    }

    override fun onProgress(delta: Float) {
        engine.handler.post {
            // Progress is cumulative: deltas of 10 then 15 give listeners 10 then 25.
            engine.progress += delta
            for (it in engine.listeners) {
                it.onProgress(engine.progress)
            }
        }
    }

    override fun onPath(path: String) {
        engine.handler.post {
            for (it in engine.listeners) {
                it.onPath(path)
            }
        }
    }

    override fun onCategorySize(category: ScanCategory, size: Long) {
        // Each report adds to the category's running size, which listeners get as its new total.
        var newSize: Long = 0
        when (category) {
            ScanCategory.CATEGORY_CACHE -> {
                engine.cacheSize += size
                newSize = engine.cacheSize
            }
            ScanCategory.CATEGORY_PROCESS -> {
                engine.processSize += size
                newSize = engine.processSize
            }
            ScanCategory.CATEGORY_JUNK -> {
                engine.junkSize += size
                newSize = engine.junkSize
            }
            ScanCategory.CATEGORY_APK -> {
                engine.apkSize += size
                newSize = engine.apkSize
            }
            else -> {}
        }

        // Any other category still adds to the total but is reported with size 0. The posted block
        // reads totalSize when it runs, so it may already include later reports.
        engine.totalSize += size
        engine.handler.post {

            for (it in engine.listeners) {
                it.onTotal(engine.totalSize)
            }
            for (it in engine.listeners) {
                it.onCategoryAdded(category, newSize)
            }
        }

    }

    override fun onCategoryDone(category: ScanCategory, list: ArrayList<ScanItem>, size: Long) {

        engine.handler.post {
            engine.resultsByCategory[category] = list
            for (it in engine.listeners) {
                it.onItemAdded(category, size)
            }
            // All four categories have reported.
            if (finishedCount.incrementAndGet() == 4) {
                for (it in engine.listeners) {
                    // The final progress is always 400, whatever deltas arrived before.
                    it.onProgress(4 * 100f)
                }
                for (it in engine.listeners) {
                    it.onResults(engine.resultsByCategory)
                }
                engine.scanning.compareAndSet(true, false)
                // Resetting to 0 lets the next scan count its four completions again.
                finishedCount.set(0)
            }
        }

    }

}
