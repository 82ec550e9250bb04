/*
 * Holds integer counts and Double totals; nothing here ties these figures to any vendor list.
 */
package com.braribex.premium.data

data class VendorListStats(
  val totalVendors: Int,
  val totalPurchased: Double,
  val openPayable: Double,
  val dueCount: Int,
  val totalPoOrders: Int,
  val cambodiaCount: Int,
  val recentCount: Int
)
