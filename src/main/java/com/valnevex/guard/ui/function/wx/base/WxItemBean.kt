package com.valnevex.guard.ui.function.wx.base

import java.io.File
import java.util.ArrayList

// 文件相关基类
data class WxItemBean(
    val type: Int, // 类型
    val file: File, // 文件
    val size: Long, // 大小
    var date: Long,// 日期
    var affinity: ArrayList<File>? = null, // 多， 整合信息
    var isTitle: Boolean = false, // 是否为标题栏
    var count: Int = 0, //标题栏的文件数量
    var isChecked: Boolean = true //默认开启选中
)
