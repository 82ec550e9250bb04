/*
 * Immutable category entry with name, color string and product count.
 */
package com.braribex.premium.data

data class PriceListCategory(
    val id: Int,
    val name: String,
    val color: String,
    val productCount: Int,
)
