/*
 * Saves the currency code, symbol, rate, switch state and optional scheme id through api, then
 * calls api.bootstrap(), reloads cachedOverview and calls bindInfo before toasting the result.
 */
package com.braribex.premium.ui

import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat

internal suspend fun AppSettingsActivity.savePricingCurrency(
    etCode: EditText,
    etSym: EditText,
    rate: Double,
    swKhr: SwitchCompat,
    selectedSchemeId: Int?
) {
    try {
        val msg = api.savePricingSettings(
            etCode.text.toString().trim().ifBlank { "USD" },
            etSym.text.toString().trim().ifBlank { "$" },
            rate,
            swKhr.isChecked,
            selectedSchemeId
        )
        api.bootstrap()
        cachedOverview = api.getSettingsOverview()
        bindInfo()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(this, e.message ?: "Save failed", Toast.LENGTH_SHORT).show()
    }
}
