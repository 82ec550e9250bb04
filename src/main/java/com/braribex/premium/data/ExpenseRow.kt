/*
 * Carries one expense record: item, category, payer, pricing and notes.
 */
package com.braribex.premium.data

/**
 * The expense date is kept in two string fields.
 */
data class ExpenseRow(
    val id: Int,
    val item: String,
    val category: String,
    val paidBy: String,
    val unitPrice: Double,
    val quantity: Double,
    val totalPrice: Double,
    val expenseDate: String,
    val expenseDateIso: String,
    val notes: String
)
