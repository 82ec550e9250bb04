/*
 * Holds one stock transfer as immutable values, with each end given as both an id and a name.
 */
package com.braribex.premium.data

data class StockTransferSummary(
    val id: Int,
    val transferNumber: String,
    val transferDate: String,
    val transferDateIso: String,
    val status: String,
    val notes: String,
    val fromLocationId: Int,
    val fromLocationName: String,
    val toLocationId: Int,
    val toLocationName: String,
    val itemCount: Int,
    val totalUnits: Double
)
