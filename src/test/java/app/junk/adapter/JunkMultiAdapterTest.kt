/*
 * Drives JunkMultiAdapter in a real RecyclerView and checks that ticks on items and groups keep
 * each group's tick in step with its children. Row taps open or close groups; taps on the tick
 * views change ticks.
 */
package app.junk.adapter

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.nodelist.lib.adapter.base.entity.node.TreeNode
import com.valnevex.guard.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JunkMultiAdapterTest {
    @Test
    fun groupAndItemTicks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var changes = 0
        val adapter = JunkMultiAdapter { changes++ }
        val items = List(2) { JunkDetailItem().apply { setName("项$it"); isChecked = true } }
        val group = JunkGroupItem().apply { setName("组"); setChildren(ArrayList<TreeNode>(items)); isChecked = true }
        // A second open group with an unticked item must not change the first group's tick.
        val other = JunkGroupItem().apply { setName("另一组"); setChildren(arrayListOf<TreeNode>(JunkDetailItem())) }
        val rv = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(rv)
        adapter.setData(listOf(group, other))
        // Idling the main looper first lets pending layout run, so the holder for the position
        // exists.
        fun tap(position: Int, id: Int? = null) {
            shadowOf(Looper.getMainLooper()).idle()
            val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
            (if (id == null) row else row.findViewById<View>(id)).performClick()
        }
        fun ticks() = listOf(group.isChecked) + items.map { it.isChecked }

        tap(0)
        // Both groups start closed; opening the first gives [group, item0, item1, other], and
        // opening other at 3 adds its item, so 5 rows.
        tap(3)
        assertEquals(5, adapter.data.size)
        tap(1, R.id.iv_junk_detail_checked)
        // Unticking item 0 unticks the group while item 1 stays ticked; ticking it again brings
        // the group back.
        assertEquals(listOf(false, false, true), ticks())
        tap(1, R.id.iv_junk_detail_checked)
        assertEquals(listOf(true, true, true), ticks())
        tap(0, R.id.iv_junk_group_checked)
        assertEquals(listOf(false, false, false), ticks())
        tap(2, R.id.iv_junk_detail_checked)
        assertEquals(listOf(false, false, true), ticks())
        tap(0, R.id.iv_junk_group_checked)
        assertEquals(listOf(true, true, true), ticks())
        // The callback ran once per tick tap, five in all, and not for the taps that open groups.
        assertEquals(5, changes)
        tap(0)
        // Closing the first group removes its two items; other stays open, leaving 3 rows.
        assertEquals(3, adapter.data.size)
    }
}
