package com.braribex.premium.ui

import android.content.DialogInterface
import android.widget.Toast
import com.braribex.premium.data.SettingsUserInfo

internal suspend fun AppSettingsActivity.toggleUserActive(u: SettingsUserInfo, d: DialogInterface) {
    try {
        val (active, msg) = api.toggleUserActive(u.id)
        // Stores the state returned by the api call rather than flipping it locally. A failure
        // leaves the dialog open.
        u.isActive = active
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        d.dismiss()
    } catch (e: Exception) {
        Toast.makeText(this, e.message ?: "Failed", Toast.LENGTH_SHORT).show()
    }
}
