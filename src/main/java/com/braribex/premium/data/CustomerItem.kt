/*
 * Holds one customer's contact details, default pricing scheme id and optional branch id.
 */
package com.braribex.premium.data

data class CustomerItem(
    val id: Int,
    val name: String,
    val contactName: String,
    val phone: String,
    val address: String,
    val defaultPricingSchemeId: Int,
    val branchId: Int?
)
