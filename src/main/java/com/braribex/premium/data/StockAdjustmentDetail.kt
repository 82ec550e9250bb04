/*
 * Immutable record of one stock adjustment: header fields, summary totals, the location and
 * category options, and its product lines, which themselves hold mutable fields.
 */
package com.braribex.premium.data

data class StockAdjustmentDetail(
    val id: Int,
    val adjustmentNumber: String,
    val adjustmentDate: String,
    val adjustmentDateIso: String,
    val status: String,
    val locationId: Int,
    val locationName: String,
    val auditor: String,
    val refDoc: String,
    val auditDept: String,
    val reason: String,
    val notes: String,
    val itemsChanged: Int,
    val netChangeUnits: Double,
    val totalActiveProducts: Int,
    val locations: List<TransferLocationOption>,
    val categories: List<AdjustmentCategoryOption>,
    val lines: List<StockAdjustmentLine>,
)
