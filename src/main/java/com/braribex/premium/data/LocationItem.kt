/*
 * Pairs a numeric id with a name for one location.
 */
package com.braribex.premium.data

data class LocationItem(
    val id: Int,
    val name: String
)
