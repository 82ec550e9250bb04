/*
 * Saves invoice settings through api, then reloads cachedOverview and toasts the returned message;
 * any exception is shown as a toast instead.
 */
package com.braribex.premium.ui

import android.widget.Toast
import com.braribex.premium.data.InvoiceSettingsData

internal suspend fun AppSettingsActivity.saveInvoiceSettings(updated: InvoiceSettingsData) {
    try {
        val msg = api.saveInvoiceSettings(updated)
        // The reload runs only after the save call returns without throwing.
        cachedOverview = api.getSettingsOverview()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(this, e.message ?: "Save failed", Toast.LENGTH_SHORT).show()
    }
}
