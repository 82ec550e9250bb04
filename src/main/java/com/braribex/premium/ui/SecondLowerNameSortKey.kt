/*
 * Provides a sort key that returns the line's name lowercased with the US locale, so names sort
 * without regard to case.
 */
package com.braribex.premium.ui

import com.braribex.premium.data.StockAdjustmentLine
import java.util.Locale

private object SecondLowerNameSortKey : (StockAdjustmentLine) -> Comparable<*> {
    override fun invoke(it: StockAdjustmentLine): Comparable<*> = it.name.lowercase(Locale.US)
}
