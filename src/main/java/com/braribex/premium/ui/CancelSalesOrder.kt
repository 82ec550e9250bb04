/*
 * Cancels the order on the server, reloads its detail and reports the outcome by toast.
 */
package com.braribex.premium.ui

import android.app.Activity
import android.widget.Toast

internal suspend fun SalesOrderDetailActivity.cancelSalesOrder() {
    try {
        api.cancelOrder(orderId)
        // Set before the reload, so the result stays OK even if the reload afterwards fails.
        setResult(Activity.RESULT_OK)
        val fresh = api.getSalesOrderDetail(orderId)
        applyDetail(fresh)
        Toast.makeText(this, "Order cancelled", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(this, e.message ?: "Failed to cancel", Toast.LENGTH_LONG).show()
    } finally {
        setBusy(false)
    }
}
