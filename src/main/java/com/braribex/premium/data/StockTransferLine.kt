/*
 * Describes one product line of a transfer, with unit-of-measure data and stock figures.
 */
package com.braribex.premium.data

/**
 * Only the last three fields are var, so stock and quantity can change in place.
 */
data class StockTransferLine(
    val productId: Int,
    val sku: String,
    val name: String,
    val uom: String,
    val baseUom: String,
    val salesUom: String,
    val salesRatio: Double,
    val uomFactor: Double,
    var sourceOnHand: Double,
    var sourceAvailable: Double,
    var quantity: Double,
)
