/*
 * Sends an expense's edited fields to the API and reloads the expense list, showing a toast if
 * either step throws.
 */
package com.braribex.premium.ui

import android.widget.EditText
import android.widget.Toast
import com.braribex.premium.data.ExpenseRow

// Updates the expense with the edited values, then reloads the list.
internal suspend fun MonthlyExpensesActivity.updateExpenseAndReload(
    expense: ExpenseRow,
    newItem: String,
    newPrice: Double,
    newQty: Double,
    etPayer: EditText,
    etCat: EditText,
) {
    try {
        // Payer and category are read from the given fields at call time and trimmed.
        api.updateExpense(expense.id, newItem, newPrice, newQty,
            etPayer.text.toString().trim(), etCat.text.toString().trim())
        loadExpenses()
    } catch (e: Exception) {
        Toast.makeText(this, e.message ?: "Update failed", Toast.LENGTH_SHORT).show()
    }
}
