/*
 * Carries summary figures, category options, items and a hasMore flag for one stock matrix result.
 */
package com.braribex.premium.data

data class StockMatrixResponse(
    val totalSkus: Int,
    val negativeCount: Int,
    val netValuation: Double,
    val warehouseCount: Int,
    val hasMore: Boolean,
    val categories: List<StockMatrixCategory>,
    val items: List<StockMatrixItem>
)
