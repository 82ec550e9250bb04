/*
 * Bundles one page of a customer's order history with its filter labels, order counts, collection
 * percentage, period revenue and payment methods.
 */
package com.braribex.premium.data

data class CustomerOrderHistoryReport(
    val dateFilter: String,
    val todayLabel: String,
    val page: Int,
    val totalPages: Int,
    val totalOrders: Int,
    val paidOrders: Int,
    val collectionPct: Int,
    val periodRevenue: Double,
    val paymentMethods: List<String>,
    val orders: List<CustomerHistoryOrder>
)
