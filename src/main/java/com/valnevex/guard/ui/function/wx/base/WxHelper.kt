/*
 * Finds and deletes cached files left by the messaging app under shared external storage, grouped
 * into four categories. At construction it collects 32-character folder names under three known
 * roots. onStartScan then reads a path table embedded as Base64 JSON, expands placeholder paths
 * once per collected folder, and walks each path recursively on the IO dispatcher, filling four
 * lists and one running byte total. Each category hands its list to the listener when it finishes,
 * followed by onAllFinish with the total. The clean methods later delete only checked, non-title
 * items from those same lists, so they depend on a finished scan and on selections made through
 * the listener.
 */
package com.valnevex.guard.ui.function.wx.base

import android.os.Environment
import android.util.Base64
import app.location.weather.FileUtils
import com.google.gson.Gson
import java.io.File
import java.util.ArrayList
import java.util.HashSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds scan results between onStartScan and the clean calls; with a null listener, scans and
 * deletions still run but report nothing.
 */
class WxHelper(private val listener: WxListener?) {

    private val TAG = "WxHelper"

    // 需要遍历的微信目录
    private val mmDirList = arrayOf(
        "/Android/data/com.tencent.mm/MicroMsg",
        "/Tencent/MicroMsg",
        "/tencent/MicroMsg"
    )

    // 垃圾类型
    private val JUNK_TYPE = 3
    private val MOMENTS_TYPE = 2
    private val OTHER_TYPE = 1
    private val EMOJI_TYPE = 3

    // 用户文件夹标识符
    private val USER_DIR = "xxxxxx"
    // 扫描到的文件总大小
    private var totalSize: Long = 0

    // 微信垃圾列表
    private val junkList = ArrayList<WxItemBean>()

    // 表情列表
    private val emojiList = ArrayList<WxItemBean>()

    // 其他缓存
    private val otherList = ArrayList<WxItemBean>()

    // 朋友圈缓存
    private val momentsList = ArrayList<WxItemBean>()

    // xxxxxx文件夹列表
    private val userList = HashSet<String>()

    /**
     * Runs once, so the user folder set reflects storage at construction time; folders created
     * later are only found by a new WxHelper.
     */
    init {
        initUser()
    }


    /**
     * 初始化所有用户的文件夹
     */
    private fun initUser() {
        for (dir in mmDirList) {
            // Each root already starts with a slash, so the joined string has a doubled separator,
            // which java.io.File normalizes.
            val mmDir = File(Environment.getExternalStorageDirectory().toString() + "/" + dir)
            if (!mmDir.exists() || !mmDir.isDirectory) {
                continue
            }
            // listFiles returns null for an unreadable directory, and the let then skips it.
            mmDir.listFiles()?.let {
                for (file in it) {
                    // Only names of exactly 32 characters count as user folders, and plain files
                    // qualify too because isDirectory is not checked here; the set keeps one copy
                    // of a name found under several roots.
                    if (file.name.length == 32 && !userList.contains(file.name)) {
                        userList.add(file.name)
                    }
                }
            }
        }
    }

    /**
     * 检查目录是否存在，如果存在，递归遍历文件
     */
    private fun checkFiles(path: String, callBack: (File) -> Unit) {
        val file = File(path)
        // A missing path is not an error; the category simply gets no items from it.
        if (!file.exists()) {
            return
        }
        if (file.isDirectory) {
            // Depth-first recursion through absolute paths; an unreadable directory yields null
            // and is skipped.
            file.listFiles()?.forEach {
                checkFiles(it.absolutePath, callBack)
            }
        } else {
            // Only non-directory entries reach callBack, so directories themselves never become
            // items.
            callBack(file)
        }
    }

    /**
     * 一键扫描
     */
    fun onStartScan() {
        // A null table means decoding or parsing failed; the listener then gets 0 at once on the
        // calling thread, and lists from any earlier scan are left as they were.
        val pathList = getPathList()
        if (pathList == null) {
            listener?.onAllFinish(0)
            return
        }
        // Reset before launching so a previous scan's results do not add to this one.
        totalSize = 0
        junkList.clear()
        emojiList.clear()
        otherList.clear()
        momentsList.clear()
        // The four scans run one after another in a single IO coroutine, so every listener
        // callback arrives off the main thread in the order junk, emoji, other, moments, then the
        // total.
        GlobalScope.launch(Dispatchers.IO) {
            scanJunk(pathList.wx_junk)

            // Only the first emoji path in the table is scanned.
            scanEmoji(pathList.cache_emoji?.get(0))

            scanCache(pathList.other_cache)

            scanMoments(pathList.friend_cache)

            // The total spans all four categories; for example, three 100-byte junk files plus one
            // 50-byte emoji report 350.
            listener?.onAllFinish(totalSize)
        }

    }

    /**
     * 扫描缓存文件
     */
    private fun scanJunk(wxJunk: ArrayList<String>?) {
        // Even with no configured paths onJunkFinish still fires, with the empty list, so the
        // listener sees every stage.
        if (wxJunk.isNullOrEmpty()) {
            listener?.onJunkFinish(junkList)
            return
        }
        for (junk in wxJunk) {
            // Table entries are relative to the external storage root.
            val path = Environment.getExternalStorageDirectory().toString() + "/" + junk
            // When an entry holds the placeholder, it becomes one scan per user folder. With no
            // user folders, the entry is scanned exactly as written, and checkFiles returns
            // quietly if that path does not exist.
            if (junk.contains(USER_DIR) && userList.isNotEmpty()) {
                userList.forEach {
                    val temp =
                        path.replace(USER_DIR, it)
                    // String.replace swaps every occurrence of the placeholder, not just the
                    // first.
                    checkFiles(temp) { f: File ->
                        val item = WxItemBean(
                            JUNK_TYPE,
                            f,
                            f.length(),
                            f.lastModified() / 1000 / 60 / 60 / 24
                        )
                        // The fourth WxItemBean value is the modification time in whole days since
                        // the epoch: 172,800,000 ms divided by 1000, 60, 60 and 24 gives 2.
                        totalSize += f.length()
                        junkList.add(item)
                    }
                }
            } else {
                checkFiles(path) { f: File ->
                    val item = WxItemBean(
                        JUNK_TYPE,
                        f,
                        f.length(),
                        f.lastModified() / 1000 / 60 / 60 / 24
                    )
                    totalSize += f.length()
                    junkList.add(item)
                }
            }
        }
        // The listener receives the live list, which a later onStartScan clears and refills.
        listener?.onJunkFinish(junkList)
    }

    /**
     * 扫描表情
     */
    private fun scanEmoji(path: String?) {
        // A null or empty path still triggers onEmojiFinish with the empty list.
        if (path == null || path.isEmpty()) {
            listener?.onEmojiFinish(emojiList)
            return
        }
        val tempPath = Environment.getExternalStorageDirectory().toString() + "/" + path
        // Same per-user expansion as the junk scan, applied to the single emoji path.
        if (tempPath.contains(USER_DIR) && userList.isNotEmpty()) {
            for (dir in userList) {
                val userPath = tempPath.replace(USER_DIR, dir)
                checkFiles(userPath) { temp: File ->
                    val item = WxItemBean(
                        EMOJI_TYPE,
                        temp,
                        temp.length(),
                        temp.lastModified() / 1000 / 60 / 60 / 24
                    )
                    totalSize += temp.length()
                    emojiList.add(item)
                }
            }
        } else {
            checkFiles(tempPath) { temp: File ->
                val item = WxItemBean(
                    EMOJI_TYPE,
                    temp,
                    temp.length(),
                    temp.lastModified() / 1000 / 60 / 60 / 24
                )
                totalSize += temp.length()
                emojiList.add(item)
            }
        }
        // Reported before the other-cache scan starts, because the scans run in sequence.
        listener?.onEmojiFinish(emojiList)
    }

    /**
     * 扫描缓存文件
     */
    private fun scanCache(otherCache: ArrayList<String>?) {
        // A missing or empty list still reports, keeping the callback order intact.
        if (otherCache.isNullOrEmpty()) {
            listener?.onOtherCacheFinish(otherList)
            return
        }
        for (other in otherCache) {
            val path = Environment.getExternalStorageDirectory().toString() + "/" + other

            // Each entry expands once per user folder when it holds the placeholder; otherwise it
            // is scanned as written.
            if (other.contains(USER_DIR) && userList.isNotEmpty()) {
                for (dir in userList) {
                    val userPath = path.replace(USER_DIR, dir)
                    checkFiles(userPath) { temp: File ->
                        val item = WxItemBean(
                            OTHER_TYPE,
                            temp,
                            temp.length(),
                            temp.lastModified() / 1000 / 60 / 60 / 24
                        )
                        totalSize += temp.length()
                        otherList.add(item)
                    }
                }
            } else {
                checkFiles(path) { temp: File ->
                    val item = WxItemBean(
                        OTHER_TYPE,
                        temp,
                        temp.length(),
                        temp.lastModified() / 1000 / 60 / 60 / 24
                    )
                    totalSize += temp.length()
                    otherList.add(item)
                }
            }

        }
        // Hands over the live list that the other-cache clean call later reads.
        listener?.onOtherCacheFinish(otherList)
    }

    /**
     * 扫描朋友圈缓存
     */
    private fun scanMoments(friendCache: ArrayList<String>?) {
        // A missing or empty list reports an empty result and moves on.
        if (friendCache.isNullOrEmpty()) {
            listener?.onMomentsCacheFinish(momentsList)
            return
        }
        for (friend in friendCache) {
            val tempPath = Environment.getExternalStorageDirectory().toString() + "/" + friend
            // The same placeholder expansion as the other categories, so each user's folder under
            // every root is walked.
            if (friend.contains(USER_DIR) && userList.isNotEmpty()) {
                for (dir in userList) {
                    val userPath = tempPath.replace(USER_DIR, dir)
                    checkFiles(userPath) { temp: File ->

                        val item = WxItemBean(
                            MOMENTS_TYPE,
                            temp,
                            temp.length(),
                            temp.lastModified() / 1000 / 60 / 60 / 24
                        )

                        totalSize += temp.length()
                        momentsList.add(item)
                    }
                }
            } else {
                checkFiles(tempPath) { temp: File ->
                    val item = WxItemBean(
                        MOMENTS_TYPE,
                        temp,
                        temp.length(),
                        temp.lastModified() / 1000 / 60 / 60 / 24
                    )

                    totalSize += temp.length()
                    momentsList.add(item)
                }
            }
        }
        // This is the last category callback; onAllFinish follows it in onStartScan.
        listener?.onMomentsCacheFinish(momentsList)
    }

    /**
     * 删除微信垃圾
     */
    fun cleanJunk() {
        // Uses the default dispatcher and returns at once. The lists and totalSize are not updated
        // after deletion, so getSize and a repeated clean still see the removed entries.
        GlobalScope.launch {
            delete(junkList)
        }
    }

    /**
     * 删除表情
     */
    fun cleanEmoji() {
        GlobalScope.launch {
            delete(emojiList)
        }
    }

    /**
     * 删除缓存文件
     */
    fun cleanOther() {
        GlobalScope.launch {
            delete(otherList)
        }
    }

    /**
     * 删除朋友圈缓存
     */
    fun cleanMoments() {
        GlobalScope.launch {
            delete(momentsList)
        }
    }

    /**
     * Deletes all four categories one after another in one coroutine, each still filtered by the
     * checked state.
     */
    fun cleanAll() {
        GlobalScope.launch {
            delete(junkList)
            delete(emojiList)
            delete(otherList)
            delete(momentsList)
        }
    }

    private fun delete(mData: ArrayList<WxItemBean>) {
        for (item in mData) {
            // Title rows and unchecked items are skipped, so only entries whose isChecked is true
            // are deleted.
            if (item.isTitle || !item.isChecked)
                continue
            // 确定执行删除操作
            FileUtils.deleteFile(item.file.absolutePath)
        }
    }

    /**
     * Sums the size field of every entry, title rows included; an empty list gives 0.
     */
    fun getSize(list: ArrayList<WxItemBean>): Long {
        var size = 0L
        for (item in list) {
            size += item.size
        }
        return size
    }

    private fun getPathList(): PathListBean? {

        try {
            // These two single characters are joined to the front and back of the stored text
            // before decoding.
            val start = "e"
            val end = "9"

            val jsonString =
                "w0KICAgICJ3eF9qdW5rIjogWw0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cvLnRtcCIsDQogICAgICAgICIvVGVuY2VudC9NaWNyb01zZy9DRE5UZW1wIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL0NoZWNrUmVzVXBkYXRlIiwNCiAgICAgICAgIi9BbmRyb2lkL2RhdGEvY29tLnRlbmNlbnQubW0vTWljcm9Nc2cvY3Jhc2giLA0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cvY3Jhc2giLA0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cvbG9jYWxsb2ciLA0KICAgICAgICAiL0FuZHJvaWQvZGF0YS9jb20udGVuY2VudC5tbS9NaWNyb01zZy94bG9nIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL3hsb2ciLA0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cvaGFuZGxlciIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL01pY3JvTXNnL3d4YW5ld2ZpbGVzIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL3NwbHRyYWNlIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL3Z1c2VyaWNvbiIsDQogICAgICAgICIvVGVuY2VudC9NaWNyb01zZy94eHh4eHgvYml6bXNnIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL3h4eHh4eC9mYXZvcml0ZSIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL01pY3JvTXNnL3h4eHh4eC9mYXZvcml0ZSIsDQogICAgICAgICIvVGVuY2VudC9NaWNyb01zZy94eHh4eHgvb3BlbmFwaSIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL01pY3JvTXNnL3h4eHh4eC9vcGVuYXBpIiwNCiAgICAgICAgIi9BbmRyb2lkL2RhdGEvY29tLnRlbmNlbnQubW0vY2FjaGUveHh4eHh4L29wZW5hcGlfY2FjaGUiLA0KICAgICAgICAiL0FuZHJvaWQvZGF0YS9jb20udGVuY2VudC5tbS9NaWNyb01zZy9jYXJkIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL3dhbGxldCIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL01pY3JvTXNnL3dhbGxldCIsDQogICAgICAgICIvVGVuY2VudC9NaWNyb01zZy9DYWNoZSIsDQogICAgICAgICIvVGVuY2VudC9NaWNyb01zZy9kaXNrY2FjaGUiLA0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cvRmFpbE1zZ0ZpbGVDYWNoZSIsDQogICAgICAgICIvVGVuY2VudC9NaWNyb01zZy9XZWJ2aWV3Q2FjaGUiLA0KICAgICAgICAiL0FuZHJvaWQvZGF0YS9jb20udGVuY2VudC5tbS9maWxlcy9WaWRlb0NhY2hlIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL1dlYnZpZXdDYWNoZSIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL01pY3JvTXNnL3d4YWNhY2hlIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL3d4YWNhY2hlIg0KICAgIF0sDQogICAgImNhY2hlX2Vtb2ppIjogWw0KICAgICAgICAiL0FuZHJvaWQvZGF0YS9jb20udGVuY2VudC5tbS9NaWNyb01zZy94eHh4eHgvZW1vamkiDQogICAgXSwNCiAgICAib3RoZXJfY2FjaGUiOiBbDQogICAgICAgICIvVGVuY2VudC9NaWNyb01zZy9zbnNfYWRfbGFuZGluZ3BhZ2VzIiwNCiAgICAgICAgIi9BbmRyb2lkL2RhdGEvY29tLnRlbmNlbnQubW0vY2FjaGUvc25zX2FkX2xhbmRpbmdwYWdlcyIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL01pY3JvTXNnL3h4eHh4eC9pbWFnZSIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL01pY3JvTXNnL3d4YWZpbGVzLyIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL2NhY2hlL3h4eHh4eC9maW5kZXIvaW1hZ2UiLA0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cveHh4eHh4L2ZpbmRlci9pbWFnZSIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL2NhY2hlL3h4eHh4eC9maW5kZXIvdmlkZW8iLA0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cveHh4eHh4L2ZpbmRlci92aWRlbyIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL2NhY2hlL3h4eHh4eC9maW5kZXIvdG1wIiwNCiAgICAgICAgIi9UZW5jZW50L01pY3JvTXNnL3h4eHh4eC9maW5kZXIvdG1wIg0KICAgIF0sDQogICAgImZyaWVuZF9jYWNoZSI6IFsNCiAgICAgICAgIi9BbmRyb2lkL2RhdGEvY29tLnRlbmNlbnQubW0vTWljcm9Nc2cveHh4eHh4L3NucyIsDQogICAgICAgICIvQW5kcm9pZC9kYXRhL2NvbS50ZW5jZW50Lm1tL2NhY2hlL3h4eHh4eC9zbnMiLA0KICAgICAgICAiL1RlbmNlbnQvTWljcm9Nc2cveHh4eHh4L3NucyINCiAgICBdDQp"

            // The decoder only sees the full joined string; the middle part alone is not what gets
            // decoded.
            val base64Code = "$start$jsonString$end"

            // 拼接首尾字符后解码为utf-8字符
            val json = String(
                Base64.decode(base64Code, Base64.NO_WRAP),
                Charsets.UTF_8
            )

            // Gson maps the JSON onto PathListBean, whose wx_junk, cache_emoji, other_cache and
            // friend_cache lists feed the four scans.
            return Gson().fromJson<PathListBean>(json, PathListBean::class.java)
        } catch (e: Exception) {
            // Any failure in decoding or parsing ends here and yields null, which onStartScan
            // reports as a zero total.
            e.printStackTrace()
            return null
        }
    }
}
