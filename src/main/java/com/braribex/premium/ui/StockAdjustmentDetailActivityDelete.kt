/*
 * Deletes the draft adjustment through the API and closes the screen with an OK result. On failure
 * it shows the error in a toast and stays open.
 */
package com.braribex.premium.ui

import android.app.Activity
import android.widget.Toast

private suspend fun StockAdjustmentDetailActivity.deleteDraftAndFinish() {
    try {
        val msg = api.deleteAdjustment(adjustmentId)
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_OK)
        finish()
    } catch (e: Exception) {
        Toast.makeText(this, e.message ?: "Delete failed", Toast.LENGTH_SHORT).show()
    }
}
