package com.valnevex.guard.ui.function.wx.base

import java.util.ArrayList

// 用来实现数据请求的文件路径集合
class PathListBean {

    // 微信垃圾集合(缓存)
    var wx_junk: ArrayList<String>? = null

    // 好友缓存集合
    var friend_cache: ArrayList<String>? = null

    // 表情包集合集合
    var cache_emoji: ArrayList<String>? = null

    // 其他缓存集合
    var other_cache: ArrayList<String>? = null

}
