package com.braribex.premium.ui

import android.widget.Toast
import com.braribex.premium.data.CashAccountRow

// Saves the expense accounts for the selected month and branch, then reloads the list.
internal suspend fun MonthlyExpensesActivity.saveExpenseAccountsAndReload(list: List<CashAccountRow>) {
    // The month and branch are read at call time, and the reload runs only after the save
    // succeeds.
    try { api.saveExpenseAccounts(selectedMonthKey, session.selectedBranch, list); loadExpenses() }
    catch (e: Exception) {
        Toast.makeText(this, e.message ?: "Save failed",
            Toast.LENGTH_SHORT).show()
    }
}
