package com.braribex.premium.ui

import android.widget.Toast
import com.braribex.premium.data.ExpenseRow

// Deletes the expense, then reloads the list; failures are shown as a toast.
internal suspend fun MonthlyExpensesActivity.deleteExpenseAndReload(expense: ExpenseRow) {
    // The reload runs only after a successful delete; a failing reload also ends in the toast.
    try { api.deleteExpense(expense.id); loadExpenses() }
    catch (e: Exception) {
        Toast.makeText(this, e.message ?: "Delete failed",
            Toast.LENGTH_SHORT).show()
    }
}
