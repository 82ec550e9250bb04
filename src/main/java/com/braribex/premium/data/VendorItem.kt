/*
 * Holds one vendor's contact and address details alongside its purchase-order count, money totals
 * and last order date.
 */
package com.braribex.premium.data

data class VendorItem(
  val id: Int,
  val name: String,
  val contactName: String,
  val phone: String,
  val email: String,
  val country: String,
  val city: String,
  val address1: String,
  val poCount: Int,
  val totalPurchased: Double,
  val openPayable: Double,
  val lastPoDate: String
)
