/*
 * Holds one component line, keyed by two ids, with its quantity and unit cost.
 */
package com.braribex.premium.data

data class ProductBomComponent(
    val id: Int,
    val componentId: Int,
    val sku: String,
    val name: String,
    val uom: String,
    val quantity: Double,
    val unitCost: Double,
)
