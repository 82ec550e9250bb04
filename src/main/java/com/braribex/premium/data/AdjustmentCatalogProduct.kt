/*
 * Immutable record of one product: identity, units and sales ratio, on-hand and reserved stock,
 * and sublocation.
 */
package com.braribex.premium.data

data class AdjustmentCatalogProduct(
    val id: Int,
    val sku: String,
    val name: String,
    val uom: String,
    val salesUom: String,
    val salesRatio: Double,
    val imageUrl: String,
    val categoryName: String,
    val onHandQty: Double,
    val reservedQty: Double,
    val sublocation: String
)
