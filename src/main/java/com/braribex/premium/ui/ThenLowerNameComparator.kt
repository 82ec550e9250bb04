/*
 * Wraps another comparator and breaks its ties by case-insensitive name, so lines that are equal
 * under the primary ordering still sort alphabetically.
 */
package com.braribex.premium.ui

import com.braribex.premium.data.StockAdjustmentLine
import java.util.Locale

private class ThenLowerNameComparator(
    private val primary: Comparator<StockAdjustmentLine>,
) : Comparator<StockAdjustmentLine> {
    override fun compare(o1: StockAdjustmentLine, o2: StockAdjustmentLine): Int {
        val c = primary.compare(o1, o2)
        // Any non-zero primary result decides the order, and the name is compared only when the
        // primary calls the lines equal.
        if (c != 0) return c
        return compareValues(
            o1.name.lowercase(Locale.US),
            o2.name.lowercase(Locale.US),
        )
    }
}
