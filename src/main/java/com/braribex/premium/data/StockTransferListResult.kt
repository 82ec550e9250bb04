/*
 * Bundles transfer summaries with aggregate stats and selectable locations.
 */
package com.braribex.premium.data

data class StockTransferListResult(
    val stats: StockTransferListStats,
    val locations: List<TransferLocationOption>,
    val transfers: List<StockTransferSummary>,
)
