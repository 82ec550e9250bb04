/*
 * Pairs a numeric id with a name and phone number in one immutable value.
 */
package com.braribex.premium.data

data class DeliveryManItem(
    val id: Int,
    val name: String,
    val phone: String
)
