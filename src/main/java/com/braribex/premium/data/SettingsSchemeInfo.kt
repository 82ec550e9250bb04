/*
 * A pricing scheme row with its currency and its active and default flags.
 */
package com.braribex.premium.data

data class SettingsSchemeInfo(
    val id: Int,
    val name: String,
    val currency: String,
    val isActive: Boolean,
    val isDefault: Boolean,
)
