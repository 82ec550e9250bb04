/*
 * Orders lines by on-hand quantity from largest to smallest, because the arguments are swapped to
 * reverse the natural order.
 */
package com.braribex.premium.ui

import com.braribex.premium.data.StockAdjustmentLine

private class OnHandQtyDescendingComparator : Comparator<StockAdjustmentLine> {
    override fun compare(o1: StockAdjustmentLine, o2: StockAdjustmentLine): Int =
        compareValues(o2.onHandQty, o1.onHandQty)
}
