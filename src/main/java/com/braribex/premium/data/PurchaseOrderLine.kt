/*
 * Describes one purchase order line: the product, its price, and its unit-of-measure ratios.
 */
package com.braribex.premium.data

/**
 * Only quantity, uom, unitPrice and subtotal can change after construction; subtotal is stored as
 * given and is not computed from the others.
 */
data class PurchaseOrderLine(
    val id: Int = 0,
    val productId: Int = 0,
    val sku: String = "",
    val productName: String = "",
    val imageUrl: String = "",
    var quantity: Double = 1.0,
    var uom: String = "pcs.",
    var unitPrice: Double = 0.0,
    var subtotal: Double = 0.0,
    val baseUom: String = "pcs.",
    val salesUom: String = "",
    val purchasingUom: String = "",
    val salesRatio: Double = 1.0,
    val purchasingRatio: Double = 1.0,
    val standardCost: Double = 0.0
)
