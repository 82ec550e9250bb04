/*
 * One monthly chart point: two labels plus paid sales, open sales and profit as doubles.
 */
package com.braribex.premium.data

data class MonthlyChartPoint(
    val label: String,
    val monthLabel: String,
    val paidSales: Double,
    val openSales: Double,
    val profit: Double
)
