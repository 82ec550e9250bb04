/*
 * Immutable record pairing one pricing scheme with its unit, case and margin values.
 */
package com.braribex.premium.data

data class ProductPricingTier(
    val schemeId: Int,
    val schemeName: String,
    val unitPrice: Double,
    val casePrice: Double,
    val marginPct: Double,
)
