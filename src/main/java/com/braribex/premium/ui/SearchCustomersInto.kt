/*
 * Runs one customer search for the picker dialog. It shows the spinner, queries the API and
 * replaces both rows and the adapter's display items with the results. The spinner is hidden
 * however the search ends.
 */
package com.braribex.premium.ui

import android.view.View
import android.widget.Toast
import com.braribex.premium.data.CustomerItem
import com.braribex.premium.databinding.DialogPickerBinding
import kotlinx.coroutines.CancellationException

internal suspend fun SalesOrderDetailActivity.searchCustomersInto(
    picker: DialogPickerBinding,
    q: String,
    rows: MutableList<CustomerItem>,
    adapter: SalesOrderDetailActivity.PickerAdapter,
) {
    picker.progressPicker.visibility = View.VISIBLE
    try {
        // Uses the activity's branchId when set, otherwise the session's selected branch.
        val bid = branchId?.toString() ?: session.selectedBranch
        val res = api.searchCustomers(q, bid)
        // Refilled from the same results, so adapter positions match indexes into rows.
        rows.clear()
        rows.addAll(res)
        adapter.setItems(
            res.map { item ->
                Triple(item.name, if (item.contactName.isNotBlank()) "${item.contactName} • ${item.phone}" else item.phone, item.address)
            }
        )
    } catch (e: Exception) {
        // A newer keystroke cancels this search; that is not an error to show.
        if (e !is CancellationException) Toast.makeText(this, e.message ?: "Search failed", Toast.LENGTH_SHORT).show()
    } finally {
        picker.progressPicker.visibility = View.GONE
    }
}
