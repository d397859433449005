/*
 * Measures and deletes files and directory trees, and reads storage volume paths by reflection.
 * fileSize and both deletion routines recurse into subdirectories, and deletePath picks deleteFile
 * or deleteDirectory by what the path is at call time. deleteDirectory stops at the first child it
 * cannot remove, while deleteDir keeps going and reports failure at the end.
 */
package app.location.weather

import android.content.Context
import android.os.storage.StorageManager
import java.io.File
import java.lang.reflect.Method

object FileUtils {

    /**
     * Sums the lengths of regular files below item, and a missing path or an unlistable directory
     * adds 0, so a tree holding files of 10 and 20 bytes gives 30.
     */
    fun fileSize(item: File): Long {
        if (!item.exists()) {
            return 0
        }
        if (item.isDirectory) {
            var children: Array<String>?

            var totalSize: Long = 0
            children = item.list()
            if (children != null && children.isNotEmpty()) {
                for (child in children) {
                    totalSize += fileSize(File(item, child))
                }
            }
            return totalSize
        } else {
            return item.length()
        }
    }

    fun volumePaths(context: Context): Array<String>? {
        val manager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        try {
            // If the method is absent or the call throws, the exception is printed and null is
            // returned.
            val paths: Method = StorageManager::class.java.getMethod("getVolumePaths")
            paths.setAccessible(true)
            return paths.invoke(manager) as Array<String>
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun deletePath(path: String): Boolean {
        val file: File = File(path)
        return if (!file.exists()) {
            false
        } else if (file.isFile) {
            deleteFile(path)
        } else {
            deleteDirectory(path)
        }
    }

    fun deleteDirectory(dir: String): Boolean {
        var dir = dir
        var deleted = true
        // Adding the separator lets "a/b" and "a/b/" name the same directory.
        if (!dir.endsWith(File.separator)) dir += File.separator
        var dirFile = File(dir)
        if (!dirFile.exists() || !dirFile.isDirectory) {
            return false
        }
        // listFiles returns null for an unreadable directory, which then counts as not deleted.
        val files = dirFile.listFiles() ?: return false
        // A failure stops the loop, leaving later children and the directory itself in place, and
        // the false result propagates up through each recursive level.
        for (i in files.indices) {
            if (files[i].isFile) {
                deleted = deleteFile(files[i].absolutePath)
                if (!deleted) {
                    break
                }
            } else {
                deleted = deleteDirectory(files[i].absolutePath)
                if (!deleted) {
                    break
                }
            }
        }
        return if (!deleted) {
            false
        } else dirFile.delete()
    }

    fun deleteFile(file: String): Boolean {
        val file = File(file)
        // A directory or a missing path returns false and is left untouched.
        if (file.isFile && file.exists()) {
            return file.delete()
        }
        return false
    }

    fun deleteDir(file: File): Boolean {
        val files: Array<File>? = file.listFiles()
        if (files != null && files.isNotEmpty()) {
            // Delete every child, then the directory itself, even if a child failed
            var result = true
            for (f in files) {
                if (f.isDirectory) {
                    if (!deleteDir(f)) {
                        result = false
                    }
                } else if (!f.delete()) {
                    result = false
                }
            }
            // The directory delete runs even when result is already false, and it fails anyway
            // while a child remains.
            return file.delete() && result
        }
        return file.delete()
    }


}
