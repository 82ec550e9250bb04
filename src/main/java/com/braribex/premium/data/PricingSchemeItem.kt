/*
 * Immutable pricing scheme entry; currency defaults to USD and isDefault to false.
 */
package com.braribex.premium.data

data class PricingSchemeItem(
    val id: Int,
    val name: String,
    val currency: String = "USD",
    val isDefault: Boolean = false,
)
