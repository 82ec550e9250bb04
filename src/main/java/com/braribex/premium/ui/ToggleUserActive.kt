package com.braribex.premium.ui

import android.content.DialogInterface
import android.widget.Toast
import com.braribex.premium.data.SettingsUserInfo

internal suspend fun AppSettingsActivity.toggleUserActive(user: SettingsUserInfo, dialog: DialogInterface) {
    try {
        val (active, msg) = api.toggleUserActive(user.id)
        // Stores the state returned by the api call rather than flipping it locally.
        user.isActive = active
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        dialog.dismiss()
    } catch (e: Exception) {
        Toast.makeText(this, e.message ?: "Failed", Toast.LENGTH_SHORT).show()
    }
}
