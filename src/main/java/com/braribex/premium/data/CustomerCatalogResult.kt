/*
 * Pairs a list of customers with their total count and total amount due.
 */
package com.braribex.premium.data

data class CustomerCatalogResult(
    val customers: List<CustomerCatalogItem>,
    val totalCount: Int,
    val totalDue: Double,
)
