/*
 * One stock movement: its type, quantity, creation time as text, reference, and source and
 * destination locations.
 */
package com.braribex.premium.data

data class ProductMovementRow(
    val id: Int,
    val movementType: String,
    val quantity: Double,
    val createdAt: String,
    val referenceNumber: String,
    val fromLocation: String,
    val toLocation: String
)
