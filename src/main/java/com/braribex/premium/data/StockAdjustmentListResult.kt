/*
 * Bundles adjustment counts, selectable locations and the adjustment rows into one immutable
 * result.
 */
package com.braribex.premium.data

data class StockAdjustmentListResult(
    val stats: StockAdjustmentStats,
    val locations: List<TransferLocationOption>,
    val adjustments: List<StockAdjustmentSummary>
)
