/*
 * Re-runs the API bootstrap, reloads the cached overview, then redraws the info and branch list
 * before confirming with a toast. The sync button is re-enabled whether this succeeds or fails.
 */
package com.braribex.premium.ui

import android.widget.Toast

internal suspend fun AppSettingsActivity.syncMetadata() {
    try {
        api.bootstrap()
        cachedOverview = api.getSettingsOverview()
        bindInfo(); renderBranchesList()
        Toast.makeText(this, "Metadata synced successfully", Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(this, e.message ?: "Sync failed", Toast.LENGTH_SHORT).show()
    } finally { binding.btnSettingSync.isEnabled = true }
}
