/*
 * Immutable report bundling order totals, paid count and margin with the per-order rows.
 */
package com.braribex.premium.data

data class ProfitReportResult(
    val totalOrders: Int,
    val paidCount: Int,
    val totalSales: Double,
    val totalCost: Double,
    val grossProfit: Double,
    val marginPct: Double,
    val orders: List<ProfitOrderItem>
)
