/*
 * Pairs a category's integer id with its name, as listed in the stock matrix response.
 */
package com.braribex.premium.data

data class StockMatrixCategory(
    val id: Int,
    val name: String
)
