/*
 * Immutable record of one purchase order: its number, date, status texts, total, vendor and
 * fulfilled and paid flags.
 */
package com.braribex.premium.data

data class PurchaseOrderListItem(
    val id: Int,
    val orderNumber: String,
    val orderDate: String,
    val status: String,
    val paymentStatus: String,
    val total: Double,
    val vendorName: String,
    val isFulfilled: Boolean,
    val isPaid: Boolean
)
