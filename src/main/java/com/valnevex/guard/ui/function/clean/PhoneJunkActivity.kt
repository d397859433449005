/*
 * Shows the results of a junk scan as a grouped checklist and passes the chosen items on for
 * cleaning. The activity registers with NewScanEngine in onCreate and removes itself in onDestroy.
 * When onResults arrives, every scanned item is marked selected and the total is shown. A zero
 * total jumps straight to PhoneCleanActivity; otherwise one expandable group per category is
 * built. onJunkChanged keeps the clean button's size in step with the ticked rows. On clean,
 * unticked rows are written back as unselected into the engine's results, then collectResults runs
 * and PhoneCleanActivity starts.
 */
package com.valnevex.guard.ui.function.clean

import app.nodelist.lib.adapter.base.entity.node.TreeNode
import app.core.callback.BaseActivity
import app.junk.adapter.JunkGroupItem
import app.junk.adapter.JunkMultiAdapter
import app.junk.adapter.JunkChangeListener
import app.junk.adapter.JunkDetailItem
import app.sweep.scan.ScanEngineListener
import app.sweep.engine.NewScanEngine
import app.location.weather.SizeFormatter
import app.location.weather.StatusBarHelper

import widget.toast.util.ToastUtils

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gao.gao.purify.R
import com.valnevex.guard.sweep.model.ScanCategory
import com.valnevex.guard.sweep.model.ScanItem
import com.valnevex.guard.ui.function.PhoneCleanActivity

class PhoneJunkActivity : BaseActivity(), ScanEngineListener, JunkChangeListener, View.OnClickListener {

    /**
     * Set to the size of every scanned item in onResults, then replaced by the sum of ticked rows
     * in onJunkChanged; cleanSelectedJunk will not proceed while it is zero.
     */
    var junkSize: Long = 0
    /**
     * These three views are assigned in bindViews during onCreate; reading any of them before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var tvJunkSize: TextView
    lateinit var tvJunkSizeUnit: TextView
    lateinit var tvClean: TextView

    /**
     * Stays null until showResultList runs, so onJunkChanged and cleanSelectedJunk do nothing with
     * the list before results arrive.
     */
    var junkAdapter: JunkMultiAdapter? = null

    /**
     * The per-item, progress, category, path and total callbacks are left empty; only onResults
     * changes the screen.
     */
    override fun onItemAdded(category: ScanCategory, size: Long) {

    }

    override fun onProgress(progress: Float) {

    }

    override fun onCategoryAdded(category: ScanCategory, size: Long) {
    }

    override fun onPath(path: String) {

    }

    override fun onTotal(size: Long) {

    }

    /**
     * The total comes from the engine's own results, not from resultMap. A zero total opens
     * PhoneCleanActivity with can_exit false and a zero size, and finish() takes this screen off
     * the back stack.
     */
    override fun onResults(resultMap: HashMap<ScanCategory, ArrayList<ScanItem>>) {
        junkSize = showTotalJunkSize(tvJunkSize, tvJunkSizeUnit, tvClean)
        if (junkSize == 0L) {
            val intent = Intent(this, PhoneCleanActivity::class.java)
            intent.putExtra("can_exit", false)
            intent.putExtra("junk_size", 0L)
            startActivity(intent)
            finish()
        } else {
            showResultList(resultMap)
        }
    }


    /**
     * Rebuilds the size from scratch by summing only ticked detail rows, whatever their group's
     * own state. For example, ticked rows of 10 and 5 plus an unticked row of 7 give 15.
     */
    override fun onJunkChanged() {
        junkSize = 0
        junkAdapter?.data?.let {
            for (node in it) {
                if (node is JunkGroupItem) {
                    node.getChildren()?.let {
                        for (child in it) {
                            if (child is JunkDetailItem) {
                                if (child.isChecked) {
                                    junkSize += child.getSize()
                                }
                            }
                        }
                    }
                }
            }
        }
        tvClean.text = getString(R.string.junk_do_clean_with_size, SizeFormatter.formatSize(junkSize))
    }

    /**
     * Sums every item in every category, so items of 10, 20 and 30 return 60, and the same total
     * fills the size, unit and clean-button labels.
     */
    fun showTotalJunkSize(
        tvSize: TextView,
        tvUnit: TextView,
        tvClean: TextView,
    ): Long {
        // Reads the NewScanEngine results rather than the map passed to onResults. It also changes
        // them, because each item is marked selected.
        val results: HashMap<ScanCategory, ArrayList<ScanItem>> =
            NewScanEngine.instance.getResults()
        var totalSize = 0L
        // Every scanned item starts out selected
        for ((_, items) in results) {
            for (item in items) {
                totalSize += item.size
                if (!item.selected) {
                    item.selected = true
                }
            }
        }
        // The result is used as two strings: index 0 is the number shown in the size view and
        // index 1 is its unit.
        val sizeString = SizeFormatter.splitSize(totalSize)
        tvSize.text = sizeString[0]
        tvUnit.text = sizeString[1]
        tvClean.text = getString(R.string.junk_do_clean_with_size, SizeFormatter.formatSize(totalSize))
        return totalSize
    }


    fun bindViews() {
        tvJunkSize = findViewById(R.id.tv_junk_size)
        tvJunkSizeUnit = findViewById(R.id.tv_junk_unit)
        tvClean = findViewById(R.id.tv_junk_clean)
        tvClean.setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_junk_back).setOnClickListener(this)
    }


    /**
     * Builds one group for each category key. HashMap iteration order decides the group order, so
     * that order is not fixed between runs.
     */
    fun showResultList(resultMap: HashMap<ScanCategory, ArrayList<ScanItem>>) {
        val nodes = ArrayList<JunkGroupItem>()
        for (category in resultMap.keys) {
            val list = resultMap[category]
            val children = ArrayList<TreeNode>()
            if (list != null && list.size != 0) {
                for (item in list) {
                    val itemNode = JunkDetailItem()
                    itemNode.setIcon(item.icon)
                    itemNode.setName(item.label)
                    itemNode.setSize(item.size)
                    // Each row's tick mirrors the item's selected flag at the moment the list is
                    // built.
                    itemNode.isChecked = item.selected
                    children.add(itemNode)
                }
            }
            val groupNode = JunkGroupItem()
            groupNode.setChildren(children)
            // cleanSelectedJunk turns these display names back into categories, so the two when
            // blocks must keep the same strings. Any category not listed gets the APK label.
            val junkName: String = when (category) {
                ScanCategory.CATEGORY_CACHE -> getString(R.string.junk_cache)
                ScanCategory.CATEGORY_PROCESS -> getString(R.string.junk_memory)
                ScanCategory.CATEGORY_JUNK -> getString(R.string.junk_file)
                else -> getString(R.string.junk_apk_file)
            }
            groupNode.setName(junkName)
            groupNode.isChecked = false
            // A group starts checked only when all of its items are selected. An empty or null
            // list also leaves it checked.
            var isChecked = true
            if (list != null) {
                for (item in list) {
                    if (!item.selected) {
                        isChecked = false
                    }
                }
            }
            groupNode.isChecked = isChecked
            // The group size counts every item in the category, selected or not.
            var totalSize = 0L
            if (list != null) {
                for (item in list) {
                    totalSize += item.size
                }
            }
            groupNode.setSize(totalSize)
            groupNode.isNodeExpanded = false
            nodes.add(groupNode)
        }
        val rcvList = findViewById<RecyclerView>(R.id.rcv_junk)
        rcvList.layoutManager = LinearLayoutManager(this)
        // A new adapter is created on each call and replaces any earlier one.
        junkAdapter = JunkMultiAdapter(this)
        junkAdapter!!.setData(nodes)
        rcvList.adapter = junkAdapter
    }


    /**
     * Only groups whose isChecked (cleared by unticking any of its items) is false are reconciled
     * here. Every item in the other groups keeps the isSelected flag set in
     * showTotalJunkSize, so all of it is collected.
     */
    fun cleanSelectedJunk() {
        // Shows a toast and leaves without cleaning when nothing is counted.
        if (junkSize == 0L) {
            ToastUtils.makeText(this, "请选择要清理的垃圾").show()
            return
        }
        val nodes: List<TreeNode>? = junkAdapter?.data
        nodes?.let {
            for (node in it) {
                if (node is JunkGroupItem) {
                    if (!node.isChecked) {
                        // The results are fetched again for each unchecked group.
                        val results: HashMap<ScanCategory, ArrayList<ScanItem>> =
                            NewScanEngine.instance
                                .getResults()
                        // Group names map back to categories through the same strings used in
                        // showResultList; a name that matches none falls through to CATEGORY_APK.
                        val list = when (node.getName()) {
                            getString(R.string.junk_cache) -> results[ScanCategory.CATEGORY_CACHE]
                            getString(R.string.junk_memory) -> results[ScanCategory.CATEGORY_PROCESS]
                            getString(R.string.junk_file) -> results[ScanCategory.CATEGORY_JUNK]
                            else -> results[ScanCategory.CATEGORY_APK]
                        }
                        list ?: return
                        // Carry unchecked list entries back into the scan results
                        node.getChildren()?.let {
                            for (child in it) {
                                if (child is JunkDetailItem) {
                                    if (!child.isChecked) {
                                        val name = child.getName()
                                        for (item in list) {
                                            // Items are matched by their whole label, so an
                                            // unchecked child leaves items whose label only
                                            // contains its name selected.
                                            if (item.label == name) {
                                                item.selected = false
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This runs only after the selected flags have been written back, so the engine's results
        // hold the final choices when it is called.
        NewScanEngine.instance.collectResults()
        val intent = Intent(this, PhoneCleanActivity::class.java)
        // The size sent on is the latest junkSize, and can_exit is true here, unlike the zero-size
        // path in onResults.
        intent.putExtra("junk_size", junkSize)
        intent.putExtra("can_exit", true)
        startActivity(intent)
        finish()
    }

    override fun onClick(v: View?) {
        // Only the clean button and the back icon are handled; clicks from any other view are
        // ignored.
        when (v?.id) {
            R.id.tv_junk_clean -> {
                cleanSelectedJunk()
            }

            R.id.tv_junk_back -> {
                finish()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the status bar colour before the layout is inflated.
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#FF7557"), true)
        setContentView(R.layout.activity_junk_layout)
        bindViews()

        // The listener is added here and removed in onDestroy, so NewScanEngine does not keep
        // calling back into a finished activity.
        NewScanEngine.instance.addListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        NewScanEngine.instance.removeListener(this)
    }

}
