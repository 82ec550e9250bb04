/*
 * Bundles one month's expense summary, cash figures, account rows and expense rows into a single
 * read-only value.
 */
package com.braribex.premium.data

/**
 * The generated equals and copy cover every field, so changing one total means copying the whole
 * snapshot.
 */
data class MonthlyExpensesData(
    val monthKey: String,
    val monthDisplay: String,
    val prevMonthDisplay: String,
    val monthTabs: List<ExpenseMonthTab>,
    val totalExpenses: Double,
    val itemCount: Int,
    val openingBalance: Double,
    val isManualOpening: Boolean,
    val salesReceived: Double,
    val paidInvoiceCount: Int,
    val clearStm: Double,
    val clearSk: Double,
    val mediaTotal: Double,
    val mediaSheetTotal: Double,
    val moneyInHand: Double,
    val totalCountedCash: Double,
    val cashVariance: Double,
    val accounts: List<CashAccountRow>,
    val categories: List<String>,
    val payers: List<String>,
    val expenses: List<ExpenseRow>,
)
