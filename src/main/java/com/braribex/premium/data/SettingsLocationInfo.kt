/*
 * Describes a stock location for settings, with its default and central flags.
 */
package com.braribex.premium.data

data class SettingsLocationInfo(
    val id: Int,
    val name: String,
    val isDefault: Boolean,
    val isCentral: Boolean,
)
