/*
 * Immutable value pairing a payment method name with a count and amount.
 */
package com.braribex.premium.data

/**
 * Equality and copy cover all three fields together.
 */
data class PaymentBreakdownItem(
    val paymentMethod: String,
    val count: Int,
    val amount: Double
)
