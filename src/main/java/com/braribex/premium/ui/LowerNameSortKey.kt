/*
 * Provides a sort key that gives a line's name lowercased with the US locale, for case-insensitive
 * name ordering.
 */
package com.braribex.premium.ui

import com.braribex.premium.data.StockAdjustmentLine
import java.util.Locale

private object LowerNameSortKey : (StockAdjustmentLine) -> Comparable<*> {
    override fun invoke(it: StockAdjustmentLine): Comparable<*> = it.name.lowercase(Locale.US)
}
