/*
 * Holds store identity, stock counts, order counts, sales and payment totals, and three lists
 * together in one read-only value.
 */
package com.braribex.premium.data

/**
 * Only storeLogoUrl has a default, so it is the one argument a caller may omit; equality compares
 * every field, lists element by element.
 */
data class DashboardSummary(
    val storeName: String,
    val storeBadge: String,
    val storeLogoUrl: String = "",
    val fulfillmentName: String,
    val activeBranchesCount: Int,
    val inventoryValuation: Double,
    val lowStockCount: Int,
    val pendingPurchaseOrders: Int,
    val monthSalesTotal: Double,
    val monthPaidTotal: Double,
    val totalReceivables: Double,
    val todayOrders: Int,
    val todayPaidTotal: Double,
    val paidCountToday: Int,
    val openCount: Int,
    val openAmount: Double,
    val totalOrders: Int,
    val totalProducts: Int,
    val khrRate: Double,
    val monthlyChart: List<MonthlyChartPoint>,
    val categoryStock: List<CategoryStockSlice>,
    val recentOrders: List<SalesOrderSummary>
)
