/*
 * Holds one customer's full profile: contact fields, plus pricing scheme, branch and payment terms
 * as plain strings. It also carries spent and open-balance totals as doubles and a list of past
 * orders.
 */
package com.braribex.premium.data

data class CustomerDetail(
    val id: Int,
    val name: String,
    val contactName: String,
    val phone: String,
    val email: String,
    val address: String,
    val pricingSchemeName: String,
    val branchName: String,
    val paymentTerms: String,
    val notes: String,
    val isActive: Boolean,
    val createdAt: String,
    val totalSpent: Double,
    val openBalance: Double,
    val orders: List<CustomerOrderHistoryItem>,
)
