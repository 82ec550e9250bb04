/*
 * Holds order tallies by status, and any count left out defaults to zero.
 */
package com.braribex.premium.data

data class OrderCounts(
    val total: Int = 0,
    val open: Int = 0,
    val paid: Int = 0,
    val cancelled: Int = 0,
)
