/*
 * Immutable product record carrying units of measure, a sales ratio and source stock quantities.
 */
package com.braribex.premium.data

data class TransferCatalogProduct(
    val id: Int,
    val sku: String,
    val name: String,
    val uom: String,
    val salesUom: String,
    val salesRatio: Double,
    val sourceOnHand: Double,
    val sourceAvailable: Double
)
