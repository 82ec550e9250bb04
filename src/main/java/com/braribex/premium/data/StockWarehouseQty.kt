/*
 * Immutable record pairing a warehouse id and name with a quantity.
 */
package com.braribex.premium.data

data class StockWarehouseQty(val id: Int, val name: String, val qty: Double)
