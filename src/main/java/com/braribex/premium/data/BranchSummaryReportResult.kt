/*
 * Immutable holder pairing report-wide sales, cost, profit and quantity totals with per-product
 * summary items.
 */
package com.braribex.premium.data

data class BranchSummaryReportResult(
    val totalSales: Double,
    val totalBranchCost: Double,
    val totalBranchProfit: Double,
    val totalHqCost: Double,
    val totalHqEarning: Double,
    val totalQty: Double,
    val items: List<BranchProductSummaryItem>
)
