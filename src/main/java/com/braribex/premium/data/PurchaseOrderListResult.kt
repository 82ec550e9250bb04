/*
 * Bundles a list of order items with a separate totalCount, which nothing here ties to the list's
 * size.
 */
package com.braribex.premium.data

data class PurchaseOrderListResult(
    val orders: List<PurchaseOrderListItem>,
    val totalCount: Int
)
