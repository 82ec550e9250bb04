/*
 * Holds one purchase order as plain immutable data: its header and payment fields, its line items,
 * and optional lists of vendors and locations.
 */
package com.braribex.premium.data

/**
 * Only vendorId, locationId, orderDateIso, vendors and locations may be left out when constructing
 * it.
 */
data class PurchaseOrderDetail(
    val id: Int,
    val orderNumber: String,
    val orderDate: String,
    val orderDateIso: String = "",
    val status: String,
    val paymentStatus: String,
    val isFulfilled: Boolean,
    val isPaid: Boolean,
    val vendorId: Int = 0,
    val vendorName: String,
    val locationId: Int = 100,
    val locationName: String,
    val assignedTo: String,
    val totalAmount: Double,
    val paidAmount: Double,
    val balanceDue: Double,
    val notes: String,
    val lines: List<PurchaseOrderLine>,
    val vendors: List<VendorOption> = emptyList(),
    val locations: List<TransferLocationOption> = emptyList()
)
