/*
 * Holds a delivery report's summary counts, sales total and order list.
 */
package com.braribex.premium.data

data class DeliveryReportResult(
    val totalOrders: Int,
    val totalSales: Double,
    val assignedCount: Int,
    val unassignedCount: Int,
    val orders: List<DeliveryOrderItem>
)
