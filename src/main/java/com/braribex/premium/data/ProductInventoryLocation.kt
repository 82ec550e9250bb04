/*
 * Stock quantities for a product at one location; reserved defaults to zero when omitted.
 */
package com.braribex.premium.data

data class ProductInventoryLocation(
    val locationId: Int,
    val locationName: String,
    val available: Double,
    val onHand: Double,
    val reserved: Double = 0.0
)
