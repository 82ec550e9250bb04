/*
 * Immutable set of report figures for one date filter string: order counts by state, sales sums,
 * delivery fees, a payment breakdown and top products.
 */
package com.braribex.premium.data

data class ReportSummary(
    val dateFilter: String,
    val orderCount: Int,
    val paidCount: Int,
    val openCount: Int,
    val cancelledCount: Int,
    val grossSales: Double,
    val paidSales: Double,
    val openSales: Double,
    val deliveryFeesKhr: Double,
    val paymentBreakdown: List<PaymentBreakdownItem>,
    val topProducts: List<TopProductItem>
)
