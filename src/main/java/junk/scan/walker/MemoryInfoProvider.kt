/*
 * Each call fills a fresh MemoryInfo from ActivityManager, so totalMemory and availableMemory are
 * separate snapshots read at call time.
 */
package junk.scan.walker

import android.app.ActivityManager
import android.content.Context

/**
 * Device memory in bytes, from ActivityManager.MemoryInfo.
 */
object MemoryInfoProvider {

    fun totalMemory(context: Context): Long = memoryInfo(context).totalMem

    fun availableMemory(context: Context): Long = memoryInfo(context).availMem

    private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info
    }
}
