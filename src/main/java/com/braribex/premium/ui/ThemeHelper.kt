/*
 * Maps stored theme preference strings to AppCompat night modes and display labels, and reports
 * whether the current configuration is in night mode.
 */
package com.braribex.premium.ui

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate

object ThemeHelper {
    const val MODE_LIGHT  = "light"
    const val MODE_DARK   = "dark"
    const val MODE_SYSTEM = "system"

    fun apply(mode: String) {
        // The mode is lowercased first, so "DARK" also works; any unrecognised value follows the
        // system setting.
        val nightMode = when (mode.lowercase()) {
            MODE_LIGHT  -> AppCompatDelegate.MODE_NIGHT_NO
            MODE_DARK   -> AppCompatDelegate.MODE_NIGHT_YES
            else        -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM   // adaptive / auto
        }
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }

    fun isNightMode(context: Context): Boolean {
        val flags = context.resources.configuration.uiMode
        // Reads the configuration in effect for this context, not the saved preference.
        return (flags and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Uses the same fallback as apply, so the label always matches the mode applied.
     */
    fun labelFor(mode: String): String = when (mode.lowercase()) {
        MODE_LIGHT  -> "Light"
        MODE_DARK   -> "Dark"
        else        -> "Adaptive (System)"
    }
}
