/*
 * Immutable named entry pairing a value with a pct figure.
 */
package com.braribex.premium.data

data class CategoryStockSlice(
    val name: String,
    val value: Double,
    val pct: Double
)
