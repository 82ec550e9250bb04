/*
 * Takes a newly created customer, hands it to the activity's applySelectedCustomer, then dismisses
 * the dialog it was built with.
 */
package com.braribex.premium.ui

import android.app.Dialog
import com.braribex.premium.data.CustomerItem

internal class CustomerCreatedListener(
    private val activity: SalesOrderDetailActivity,
    private val dlg: Dialog,
) : (CustomerItem) -> Unit {
    override fun invoke(created: CustomerItem) {
        activity.applySelectedCustomer(created)
        dlg.dismiss()
    }
}
