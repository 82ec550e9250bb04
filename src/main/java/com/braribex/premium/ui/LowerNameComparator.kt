/*
 * Orders stock adjustment lines alphabetically by name, ignoring case by lowercasing both names
 * with the US locale before comparing.
 */
package com.braribex.premium.ui

import com.braribex.premium.data.StockAdjustmentLine
import java.util.Locale

private class LowerNameComparator : Comparator<StockAdjustmentLine> {
    override fun compare(o1: StockAdjustmentLine, o2: StockAdjustmentLine): Int =
        compareValues(
            o1.name.lowercase(Locale.US),
            o2.name.lowercase(Locale.US),
        )
}
