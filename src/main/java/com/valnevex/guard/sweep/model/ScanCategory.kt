/*
 * Enumerates the kinds of items a scan can report, each carrying a lowercase string key.
 */
package com.valnevex.guard.sweep.model

/**
 * 扫描类别枚举
 */
enum class ScanCategory(private var category: String) {
    /** 缓存文件 */
    CATEGORY_CACHE("category_cache"),
    /** 安装包 */
    CATEGORY_APK("category_apk"),
    /** 后台进程 */
    CATEGORY_PROCESS("category_process"),
    /** 垃圾文件 */
    CATEGORY_JUNK("category_junk"),
    /** 残留文件 */
    CATEGORY_RESIDUAL("category_residual"),
    /** 大文件 */
    CATEGORY_LARGE_FILE("category_large_file"),
    /** 其他 */
    CATEGORY_OTHER("category_other");

    /**
     * Prints the key, not the constant name: CATEGORY_APK becomes "category_apk".
     */
    override fun toString(): String = category

    companion object
}
