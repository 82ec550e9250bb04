/*
 * Handles a tap on row i: passes rows[i] to applySelectedCustomer and dismisses the dialog, so i
 * must be a valid index into rows.
 */
package com.braribex.premium.ui

import android.app.Dialog
import com.braribex.premium.data.CustomerItem

internal class PickerItemClickListener(
    private val rows: List<CustomerItem>,
    private val activity: SalesOrderDetailActivity,
    private val dlg: Dialog,
) : (Int) -> Unit {
    override fun invoke(i: Int) {
        activity.applySelectedCustomer(rows[i])
        dlg.dismiss()
    }
}
