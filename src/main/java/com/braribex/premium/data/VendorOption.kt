/*
 * Pairs a vendor id with its name; phone defaults to an empty string when omitted.
 */
package com.braribex.premium.data

data class VendorOption(
  val id: Int,
  val name: String,
  val phone: String = ""
)
