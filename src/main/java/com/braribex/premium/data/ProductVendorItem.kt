/*
 * Immutable record grouping an id, name, phone, item code and cost.
 */
package com.braribex.premium.data

data class ProductVendorItem(
    val id: Int,
    val name: String,
    val phone: String,
    val itemCode: String,
    val cost: Double
)
