/*
 * Immutable value holding one price-list product card: identity, category, packaging counts and
 * three priced quantity tiers.
 */
package com.braribex.premium.data

/**
 * Fields with suffix 1, 2 or 3 belong together per tier; schemePricesPcs defaults to empty.
 */
data class PriceListCardItem(
    val id: Int,
    val sku: String,
    val name: String,
    val uom: String,
    val categoryId: Int,
    val categoryName: String,
    val imageUrl: String,
    val badge: String,
    val dimStr: String,
    val pcsCase: Double,
    val packsPerCase: Double,
    val pcsPerPack: Double,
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
    val schemePricesPcs: Map<String, Double> = emptyMap(),
)
