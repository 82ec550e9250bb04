/*
 * Holds one stock transfer as read-only fields, including its source and destination locations,
 * the selectable locations and its product lines.
 */
package com.braribex.premium.data

/**
 * Each location is kept as a separate id and name pair, and the date appears twice as two strings.
 */
data class StockTransferDetail(
    val id: Int,
    val transferNumber: String,
    val transferDate: String,
    val transferDateIso: String,
    val status: String,
    val fromLocationId: Int,
    val fromLocationName: String,
    val toLocationId: Int,
    val toLocationName: String,
    val notes: String,
    val locations: List<TransferLocationOption>,
    val lines: List<StockTransferLine>,
)
