/*
 * Holds transfer counts alongside a unit total.
 */
package com.braribex.premium.data

/**
 * Counts are Int, while totalUnits is Double and allows fractional units.
 */
data class StockTransferListStats(
    val total: Int,
    val draft: Int,
    val completed: Int,
    val totalUnits: Double,
)
