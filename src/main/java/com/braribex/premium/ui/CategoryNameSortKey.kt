/*
 * Provides a sort key that orders lines by category name, ignoring case through US-locale
 * lowercasing.
 */
package com.braribex.premium.ui

import com.braribex.premium.data.StockAdjustmentLine
import java.util.Locale

private object CategoryNameSortKey : (StockAdjustmentLine) -> Comparable<*> {
    override fun invoke(it: StockAdjustmentLine): Comparable<*> = it.categoryName.lowercase(Locale.US)
}
