/*
 * One product row of a stock adjustment, whose unit, factor, sublocation, diff, new and reserved
 * quantities are vars changed in place.
 */
package com.braribex.premium.data

data class StockAdjustmentLine(
    val productId: Int,
    val sku: String,
    val name: String,
    var uom: String,
    val baseUom: String,
    val salesUom: String,
    val salesRatio: Double,
    var uomFactor: Double,
    val imageUrl: String,
    var sublocation: String,
    val oldQty: Double,
    var diffQty: Double,
    var newQty: Double,
    val onHandQty: Double,
    var reservedQty: Double,
    val categoryName: String = "General",
    var reservedEdited: Boolean = false,
)
