/*
 * Creates a cloud backup, refreshes the cached overview, and toasts the result; failures toast the
 * exception message or a fallback.
 */
package com.braribex.premium.ui

import android.widget.Toast

internal suspend fun AppSettingsActivity.runCloudBackup() {
    try {
        val message = api.createCloudBackup()
        cachedOverview = api.getSettingsOverview()
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        Toast.makeText(this, e.message ?: "Backup failed", Toast.LENGTH_SHORT).show()
    }
}
