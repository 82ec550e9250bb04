package com.braribex.premium.ui

import android.widget.Toast
import com.braribex.premium.data.ExpenseRow

// Deletes the expense, then reloads the list; failures are shown as a toast.
internal suspend fun MonthlyExpensesActivity.deleteExpenseAndReload(e: ExpenseRow) {
    // The reload runs only after a successful delete; a failing reload also ends in the toast.
    try { api.deleteExpense(e.id); loadExpenses() }
    catch (ex: Exception) {
        Toast.makeText(this, ex.message ?: "Delete failed",
            Toast.LENGTH_SHORT).show()
    }
}
