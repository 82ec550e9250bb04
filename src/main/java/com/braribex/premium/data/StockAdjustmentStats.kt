/*
 * Holds three whole-number adjustment counts, named total, draft and completed, as read-only
 * values.
 */
package com.braribex.premium.data

data class StockAdjustmentStats(
    val total: Int,
    val draft: Int,
    val completed: Int
)
