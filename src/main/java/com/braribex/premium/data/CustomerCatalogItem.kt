/*
 * Immutable customer record: contact details, default pricing scheme id, active flag, open
 * balance.
 */
package com.braribex.premium.data

data class CustomerCatalogItem(
    val id: Int,
    val name: String,
    val contactName: String,
    val phone: String,
    val address: String,
    val defaultPricingSchemeId: Int,
    val isActive: Boolean,
    val openBalance: Double
)
