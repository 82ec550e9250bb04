/*
 * Immutable record of one order's number, date, status, party, quantity with unit, and total; only
 * partyPhone may be omitted.
 */
package com.braribex.premium.data

data class ProductOrderHistoryRow(
    val orderId: Int,
    val orderNumber: String,
    val orderDate: String,
    val status: String,
    val partyName: String,
    val quantity: Double,
    val uom: String,
    val totalAmount: Double,
    val partyPhone: String = "",
)
