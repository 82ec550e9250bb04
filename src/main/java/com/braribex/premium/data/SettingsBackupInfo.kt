/*
 * Holds one settings backup entry, with its size and creation time as text.
 */
package com.braribex.premium.data

data class SettingsBackupInfo(
    val filename: String,
    val formattedSize: String,
    val createdAt: String,
)
