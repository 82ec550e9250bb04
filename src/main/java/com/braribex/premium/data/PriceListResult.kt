/*
 * Groups a price list's product totals with its categories, pricing schemes and cards.
 */
package com.braribex.premium.data

data class PriceListResult(
    val totalProducts: Int,
    val filteredCount: Int,
    val categories: List<PriceListCategory>,
    val pricingSchemes: List<PricingSchemeItem>,
    val items: List<PriceListCardItem>,
)
