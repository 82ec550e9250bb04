/*
 * Describes one stock adjustment as read-only values, keeping the date both as a display string
 * and as an ISO string.
 */
package com.braribex.premium.data

/**
 * The net change is a Double, so it can hold fractional unit amounts, while itemCount stays a
 * whole number.
 */
data class StockAdjustmentSummary(
    val id: Int,
    val adjustmentNumber: String,
    val adjustmentDate: String,
    val adjustmentDateIso: String,
    val status: String,
    val reason: String,
    val notes: String,
    val locationId: Int,
    val locationName: String,
    val createdBy: String,
    val itemCount: Int,
    val netChangeUnits: Double
)
