/*
 * Holds one past order for a customer, with paid flag, payment method, shipping fee, total and its
 * item lines.
 */
package com.braribex.premium.data

data class CustomerHistoryOrder(
    val id: Int,
    val orderNumber: String,
    val orderDate: String,
    val customerId: Int,
    val customerName: String,
    val isPaid: Boolean,
    val paymentMethod: String,
    val shippingFee: Double,
    val totalAmount: Double,
    val lines: List<CustomerHistoryLine>,
)
