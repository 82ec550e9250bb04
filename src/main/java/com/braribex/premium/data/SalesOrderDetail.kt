/*
 * Holds one sales order as a single immutable value: customer, branch, location, payment and
 * delivery fields, totals, links and its line items.
 */
package com.braribex.premium.data

/**
 * Being a data class, it gets value equality and copy(); labelPrintUrl is the only defaulted
 * field, so callers may omit it, while customerId and branchId alone may be null.
 */
data class SalesOrderDetail(
    val id: Int,
    val orderNumber: String,
    val orderDate: String,
    val status: String,
    val paymentStatus: String,
    val isPaid: Boolean,
    val customerId: Int?,
    val customerName: String,
    val customerContact: String,
    val customerPhone: String,
    val customerAddress: String,
    val branchId: Int?,
    val branchName: String,
    val locationId: Int,
    val locationName: String,
    val pricingSchemeId: Int,
    val paymentMethod: String,
    val deliveryMan: String,
    val deliveryFeeKhr: Double,
    val notes: String,
    val totalAmount: Double,
    val paidAmount: Double,
    val balanceDue: Double,
    val khrRate: Double,
    val printUrl: String,
    val labelPrintUrl: String = "",
    val telegramUrl: String,
    val shareCaption: String,
    val lines: List<OrderLineItem>,
)
