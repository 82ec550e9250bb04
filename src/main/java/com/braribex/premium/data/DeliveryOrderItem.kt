/*
 * Describes one order with its payment state and customer contact details.
 */
package com.braribex.premium.data

/**
 * deliveryMan alone is a var, so it can be reassigned after construction.
 */
data class DeliveryOrderItem(
    val id: Int,
    val orderNumber: String,
    val orderDate: String,
    val totalAmount: Double,
    val isPaid: Boolean,
    val paymentMethod: String,
    val customerName: String,
    val phone: String,
    val address: String,
    var deliveryMan: String
)
