/*
 * Holds one row of a customer's order history, with dates and statuses as text and money amounts
 * and quantity as doubles.
 */
package com.braribex.premium.data

data class CustomerOrderHistoryItem(
    val id: Int,
    val orderNumber: String,
    val orderDate: String,
    val status: String,
    val paymentStatus: String,
    val totalAmount: Double,
    val paidAmount: Double,
    val balanceDue: Double,
    val locationName: String,
    val itemsSummary: String,
    val totalQty: Double
)
