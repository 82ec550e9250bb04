package com.braribex.premium.data

/**
 * A single line item in an order.
 */
data class OrderLineItem(
    val id: Int = 0,
    val productId: Int,
    val sku: String,
    val productName: String,
    var description: String = "",

    // Quantity of the line, expressed in [uom].
    var quantity: Double = 1.0,

    var uom: String = "pcs.",
    val baseUom: String = "pcs.",
    val salesUom: String = "",
    val salesUomRatioStd: Double = 1.0,

    /**
     * Per-unit price of the line item.
     */
    var unitPrice: Double = 0.0,

    // Discount in percent.
    var discountPercent: Double = 0.0,

    var pricingSchemeId: Int = 100,
    var schemePricesPcs: Map<String, Double> = emptyMap()
) {
    /**
     * Line total: `quantity × unitPrice × (1 − discount%)`.
     */
    val subtotal: Double get() = quantity * unitPrice * (1.0 - (discountPercent / 100.0))
}
