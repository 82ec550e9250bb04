/*
 * Pairs a product list with a total count; categories default to an empty list.
 */
package com.braribex.premium.data

data class ProductCatalogResult(
    val products: List<ProductItem>,
    val totalCount: Int,
    val categories: List<ProductCategoryOption> = emptyList(),
)
