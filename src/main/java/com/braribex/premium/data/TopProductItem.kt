/*
 * Immutable record of one product's quantity and amount, keyed by SKU.
 */
package com.braribex.premium.data

data class TopProductItem(
    val sku: String,
    val productName: String,
    val qty: Double,
    val amount: Double
)
