/*
 * Provides a sort key that returns a line's on-hand quantity for numeric ordering.
 */
package com.braribex.premium.ui

import com.braribex.premium.data.StockAdjustmentLine

private object OnHandQtySortKey : (StockAdjustmentLine) -> Comparable<*> {
    override fun invoke(it: StockAdjustmentLine): Comparable<*> = it.onHandQty
}
