/*
 * Callback contract for a cleanup scan: it reports added junk size as progress, one WxItemBean
 * list per category, and a final total size.
 */
package com.valnevex.guard.ui.function.wx.base

import java.util.ArrayList

// 微信清理对外回调接口
interface WxListener {

    // 正在扫描数据（每次回调返回的是新增的垃圾大小）
    fun onProgress(size: Long)

    // 垃圾(缓存)扫描完毕
    fun onJunkFinish(junkList: ArrayList<WxItemBean>)

    fun onMomentsCacheFinish(momentsList: java.util.ArrayList<WxItemBean>)

    fun onOtherCacheFinish(otherList: ArrayList<WxItemBean>)

    // 表情包扫描完毕
    fun onEmojiFinish(emojiList: ArrayList<WxItemBean>)

    // 扫描完毕
    fun onAllFinish(size: Long)
}
