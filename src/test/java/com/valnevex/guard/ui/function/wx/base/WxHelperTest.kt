package com.valnevex.guard.ui.function.wx.base

import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Reads a private member of WxHelper (its folder list, roots, placeholder) at run time. */
@Suppress("UNCHECKED_CAST")
internal fun <T> wxMember(name: String): T = WxHelper::class.java.run {
    // getPathList is a method and the rest are fields. Each read builds its own WxHelper with no
    // listener.
    if (name == "getPathList") getDeclaredMethod(name).apply { isAccessible = true }.invoke(WxHelper(null)) as T
    else getDeclaredField(name).apply { isAccessible = true }.get(WxHelper(null)) as T
}

internal fun wxDir(dir: String) = File(Environment.getExternalStorageDirectory().toString() + "/" + dir)

/** Puts a file of [size] bytes into the scanned folder [dir], the user placeholder set to [user]. */
internal fun wxPut(dir: String, user: String, size: Int) = File(wxDir(dir.replace(wxMember<String>("USER_DIR"), user)), "f$size")
    .apply { parentFile!!.mkdirs(); writeBytes(ByteArray(size)) }

@RunWith(RobolectricTestRunner::class)
class WxHelperTest {
    /**
     * Collects the four category lists in listener order: junk, emoji, other cache, moments.
     */
    private class Scan : WxListener {
        val done = CountDownLatch(1)
        var total = -1L
        val lists = arrayOfNulls<ArrayList<WxItemBean>>(4)
        override fun onProgress(size: Long) {}
        override fun onJunkFinish(junkList: ArrayList<WxItemBean>) { lists[0] = junkList }
        override fun onEmojiFinish(emojiList: ArrayList<WxItemBean>) { lists[1] = emojiList }
        override fun onOtherCacheFinish(otherList: ArrayList<WxItemBean>) { lists[2] = otherList }
        override fun onMomentsCacheFinish(momentsList: ArrayList<WxItemBean>) { lists[3] = momentsList }
        override fun onAllFinish(size: Long) { total = size; done.countDown() }
        /**
         * Waits up to 10 s for the scan to end. The reported total must equal the sum of the four
         * lists.
         */
        fun run() = apply { val h = WxHelper(this); h.onStartScan(); done.await(10, TimeUnit.SECONDS)
            assertEquals(total, lists.sumOf { h.getSize(it!!) }) }
    }

    @Test
    fun userFolderSubstitutionAndTotals() {
        val placeholder = wxMember<String>("USER_DIR")
        val paths = wxMember<PathListBean>("getPathList")
        // The first junk path that carries the user placeholder.
        val junk = paths.wx_junk!!.first { it.contains(placeholder) }
        // No user folder: the placeholder stays in the path; the total adds all categories
        wxPut(junk, placeholder, 1000)
        wxPut(paths.friend_cache!![0], placeholder, 300)
        var scan = Scan().run()
        assertEquals(listOf(1000L), scan.lists[0]!!.map { it.size })
        assertEquals(listOf(300L), scan.lists[3]!!.map { it.size })
        assertEquals(1300L, scan.total)

        // A 32-character folder under any root replaces the placeholder; other names are no users
        val roots = wxMember<Array<String>>("mmDirList")
        // Only the 32-character folder counts as a user. The 31-character one leaves its file
        // unscanned, and the placeholder path is no longer scanned either.
        File(wxDir(roots[1]), "a".repeat(32)).mkdirs()
        File(wxDir(roots[0]), "b".repeat(31)).mkdirs()
        wxPut(junk, "a".repeat(32), 2000)
        wxPut(junk, "b".repeat(31), 4000)
        scan = Scan().run()
        assertEquals(listOf(2000L), scan.lists[0]!!.map { it.size })
    }
}
