/*
 * Immutable per-product row of a branch summary: units and ratio, quantity sold, sales amount, and
 * branch and HQ cost, profit and earning.
 */
package com.braribex.premium.data

data class BranchProductSummaryItem(
    val id: Int,
    val sku: String,
    val productName: String,
    val categoryName: String,
    val uom: String,
    val salesUom: String,
    val ratio: Double,
    val qtySold: Double,
    val salesAmount: Double,
    val branchCost: Double,
    val branchProfit: Double,
    val hqCost: Double,
    val hqEarning: Double
)
