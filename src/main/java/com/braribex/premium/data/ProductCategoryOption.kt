/*
 * Pairs a numeric category id with its name as an immutable value.
 */
package com.braribex.premium.data

data class ProductCategoryOption(
    val id: Int,
    val name: String,
)
