/*
 * Describes one stock item with its unit cost, total quantity and total value, plus a list of
 * per-warehouse quantities.
 */
package com.braribex.premium.data

data class StockMatrixItem(
    val id: Int,
    val sku: String,
    val name: String,
    val uom: String,
    val categoryName: String,
    val unitCost: Double,
    val totalQty: Double,
    val totalValue: Double,
    val warehouses: List<StockWarehouseQty>
)
