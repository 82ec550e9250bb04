/*
 * Creates a customer from the quick-add dialog's fields and passes the new record to the caller's
 * callback. On success the dialog closes before the callback runs. On failure the dialog stays
 * open and the OK button is enabled again, so the user can correct the fields and retry.
 */
package com.braribex.premium.ui

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.braribex.premium.databinding.DialogQuickCustomerBinding
import com.braribex.premium.data.CustomerItem

suspend fun SalesOrderDetailActivity.quickAddCustomer(
    name: String,
    qb: DialogQuickCustomerBinding,
    dlg: AlertDialog,
    onCreated: (CustomerItem) -> Unit,
    btnOk: android.widget.Button,
) {
    try {
        // Optional fields are trimmed, and an empty field is sent as an empty string rather than
        // null.
        val created = api.quickAddCustomer(
            name = name,
            contactName = qb.etQcContact.text?.toString()?.trim().orEmpty(),
            phone = qb.etQcPhone.text?.toString()?.trim().orEmpty(),
            address = qb.etQcAddress.text?.toString()?.trim().orEmpty(),
            branchId = branchId,
        )
        dlg.dismiss()
        onCreated(created)
    } catch (e: Exception) {
        // Re-enabling the button here allows a retry after the failed request.
        btnOk.isEnabled = true
        Toast.makeText(
            this@quickAddCustomer,
            e.message ?: "Failed to create customer",
            Toast.LENGTH_SHORT,
        ).show()
    }
}
