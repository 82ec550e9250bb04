/*
 * Saves the edited company settings, then reloads the cached overview and toasts the returned
 * message.
 */
package com.braribex.premium.ui

import android.widget.Toast

import com.braribex.premium.data.CompanySettingsData

internal suspend fun AppSettingsActivity.saveCompanyProfile(updated: CompanySettingsData) {
    try {
        val message = api.saveCompanySettings(updated)
        // Not reached if the save throws, so a failed save keeps the old overview.
        cachedOverview = api.getSettingsOverview()
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(this, e.message ?: "Save failed", Toast.LENGTH_SHORT).show()
    }
}
