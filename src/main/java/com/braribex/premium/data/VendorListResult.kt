/*
 * Bundles VendorListStats figures with a list of VendorItem rows as one value.
 */
package com.braribex.premium.data

data class VendorListResult(
  val stats: VendorListStats,
  val vendors: List<VendorItem>
)
