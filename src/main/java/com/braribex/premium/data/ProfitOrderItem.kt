/*
 * Immutable per-order record; profit is stored as given, not derived from sales and cost.
 */
package com.braribex.premium.data

data class ProfitOrderItem(
    val id: Int,
    val orderNumber: String,
    val orderDate: String,
    val customerName: String,
    val paymentMethod: String,
    val isPaid: Boolean,
    val sales: Double,
    val cost: Double,
    val profit: Double
)
