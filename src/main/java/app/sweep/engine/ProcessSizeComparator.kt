/*
 * Orders scan items by size, largest first, by comparing their negated sizes.
 */
package app.sweep.engine

import com.valnevex.guard.sweep.model.ScanItem

class ProcessSizeComparator : Comparator<ScanItem> {
    override fun compare(lhs: ScanItem, rhs: ScanItem): Int {
        val a = lhs.size
        val b = rhs.size
        return compareValues(-a, -b)
    }
}
