package com.braribex.premium.data

/** Three-tier price breakdown for a product. */
data class ProductPriceTable(
    val catColor: String,
    val dimStr: String,
    val detailLines: List<String>,
    val tierQty1: Int,
    val tierQty2: Int,
    val tierQty3: Int,
    val uPrice1: Double,
    val uPrice2: Double,
    val uPrice3: Double,
    val totPrice1: Double,
    val totPrice2: Double,
    val totPrice3: Double,
    val cardUnit: String = "ប្រអប់",
    val stdUomDisplay: String = "PCS",
    val notes: String = "",
    val specRows: List<ProductPriceSpecRow> = emptyList(),
)
