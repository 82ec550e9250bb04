package com.braribex.premium.data

/**
 * pricePerPcs takes its default from unitPrice, so it must stay declared after unitPrice. The
 * purchasing UOM ratio defaults to 1.0.
 */
data class ProductItem(
    val id: Int,
    val sku: String,
    val name: String,
    val uom: String,
    val salesUom: String,
    val salesUomRatioStd: Double,
    val unitPrice: Double,
    val defaultPrice: Double,
    val schemePrices: Map<String, Double>,
    /** Per-scheme prices expressed in base UOM (PCS). */
    val schemePricesPcs: Map<String, Double> = emptyMap(),
    val stockAvailable: Double,
    val imageUrl: String = "",
    val barcode: String = "",
    val categoryName: String = "",
    // Harga per pcs, defaults to unitPrice
    val pricePerPcs: Double = unitPrice,
    // BOM / Kit fields
    val isKit: Boolean = false,
    val bomCount: Int = 0,
    // Purchasing UOM & conversion
    val purchasingUom: String = "",
    val purchasingUomRatioStd: Double = 1.0,
    val standardCost: Double = 0.0
)
