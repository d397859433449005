/*
 * Lists app cache folders that can be cleared, lets the user tick them and deletes the ticked
 * ones. startScan runs on an IO coroutine, turning each category's scan items into VideoItemBeans
 * in a local list, then switches to the main thread to append them to items and refresh the
 * adapter. Row taps flip isChecked in place; the clean button deletes the folders of ticked rows
 * and hands over to ResultActivity.
 */
package com.valnevex.guard.ui.function.svideo.ui

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.callback.BaseActivity
import app.location.weather.FileUtils
import app.sweep.engine.SystemCacheScanner
import app.sweep.scan.ScanListener
import app.video.adapter.VideoCleanAdapter
import com.gao.gao.purify.R
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import com.valnevex.guard.ui.function.svideo.base.VideoItemBean
import com.valnevex.guard.ui.result.ResultActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 视频专清: 列出可清理缓存的应用，勾选后清理并进入结果页
 */
class VideoCleanActivity : BaseActivity() {
    private val items = ArrayList<VideoItemBean>()
    private val adapter = VideoCleanAdapter(items)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_clean)
        val rcv = findViewById<RecyclerView>(R.id.rcv_video)
        rcv.layoutManager = LinearLayoutManager(this)
        rcv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            items[position].isChecked = !items[position].isChecked
            adapter.notifyItemChanged(position)
        }
        findViewById<TextView>(R.id.tv_clean_video).setOnClickListener { clean() }
        startScan()
    }

    fun startScan() {
        GlobalScope.launch(Dispatchers.IO) {
            // Results gather in found rather than items, so items changes only inside the Main
            // block below.
            val found = ArrayList<VideoItemBean>()
            SystemCacheScanner(this@VideoCleanActivity).setListener(object : ScanListener {
                override fun onPath(path: String) {}
                override fun onCategoryStart(scanCategory: ScanCategory) {}
                override fun onProgress(progress: Float) {}
                override fun onCategorySize(scanCategory: ScanCategory, size: Long) {}
                override fun onCategoryDone(category: ScanCategory, scanItems: ArrayList<ScanItem>, totalSize: Long) {
                    // Pathless items stand for the system cache, which has no folder to clear
                    scanItems.filter { it.path.isNotEmpty() }.forEach {
                        // A null label becomes an empty name, and the scanner's own selected flag
                        // sets the initial tick.
                        found.add(VideoItemBean(it.label ?: "", it.size, it.icon, it.selected, it.path))
                    }
                }
            })
            withContext(Dispatchers.Main) {
                items.addAll(found)
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun clean() {
        // Deletion runs on the calling thread, before the result screen opens; unticked rows are
        // left alone.
        items.filter { it.isChecked }.forEach { FileUtils.deleteDir(File(it.path)) }
        // The video result message does not depend on a size, so no "value" is passed
        val intent = Intent(this, ResultActivity::class.java)
        intent.putExtra("type", "video")
        startActivity(intent)
        finish()
    }
}
