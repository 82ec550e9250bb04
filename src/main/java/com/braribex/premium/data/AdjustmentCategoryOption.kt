/*
 * Immutable category choice pairing an id and name with a product count.
 */
package com.braribex.premium.data

data class AdjustmentCategoryOption(
    val id: Int,
    val name: String,
    val productCount: Int
)
