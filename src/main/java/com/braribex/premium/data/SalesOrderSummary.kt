package com.braribex.premium.data

/** ការកម្ម៉ង់លក់ */
data class SalesOrderSummary(
    val id: Int,
    val orderNumber: String,
    val orderDate: String,
    val orderDateDisplay: String,
    val status: String,
    val paymentStatus: String,
    val fulfillmentBadge: String,
    val customerId: Int?,
    val customerName: String,
    val customerPhone: String,
    val customerAddress: String,
    val branchId: Int?,
    val branchName: String,
    val totalAmount: Double,
    val paidAmount: Double,
    val balanceDue: Double,
    val paymentMethod: String,
    val deliveryMan: String,
    val deliveryFeeKhr: Double,
    val lineCount: Int
)
