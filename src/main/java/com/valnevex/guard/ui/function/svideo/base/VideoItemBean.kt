package com.valnevex.guard.ui.function.svideo.base

import android.graphics.drawable.Drawable

/**
 * 视频清理列表项: 应用名、缓存大小、图标、勾选状态和缓存目录
 */
data class VideoItemBean(
    val name: String,
    val size: Long,
    val icon: Drawable?,
    var isChecked: Boolean,
    val path: String
)
