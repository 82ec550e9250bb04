/*
 * Describes one product line of a past order, with quantity, unit, price and subtotal.
 */
package com.braribex.premium.data

data class CustomerHistoryLine(
    val sku: String,
    val itemName: String,
    val description: String,
    val quantity: Double,
    val uom: String,
    val unitPrice: Double,
    val subtotal: Double,
)
