/*
 * Matches lines whose quantity difference is effectively zero, within a 0.0001 tolerance for
 * floating-point drift.
 */
package com.braribex.premium.ui

import com.braribex.premium.data.StockAdjustmentLine
import kotlin.math.abs

internal object CleanZeroChangesPredicate : (StockAdjustmentLine) -> Boolean {
    override fun invoke(it: StockAdjustmentLine): Boolean = abs(it.diffQty) < 0.0001
}
