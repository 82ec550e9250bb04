/*
 * Parses six decimal-place fields, saves them through api, reloads cachedOverview and toasts the
 * returned message; any exception is shown as a toast instead.
 */
package com.braribex.premium.ui

import android.widget.EditText
import android.widget.Toast

internal suspend fun AppSettingsActivity.saveDecimalSettings(
    etPrice: EditText,
    etCost: EditText,
    etQty: EditText,
    etMarkup: EditText,
    etTotal: EditText,
    etMeas: EditText
) {
    try {
        // Blank or non-numeric text falls back to the default, and numbers are clamped to the
        // range: "9" becomes 6, "-1" becomes 0, "abc" becomes 2.
        val priceDecimals = etPrice.text.toString().toIntOrNull()?.coerceIn(0, 6) ?: 2
        val costDecimals = etCost.text.toString().toIntOrNull()?.coerceIn(0, 6) ?: 3
        // Quantity, markup, total and measure allow at most 4 places, and quantity defaults to 0.
        val qtyDecimals = etQty.text.toString().toIntOrNull()?.coerceIn(0, 4) ?: 0
        val markupDecimals = etMarkup.text.toString().toIntOrNull()?.coerceIn(0, 4) ?: 2
        val totalDecimals = etTotal.text.toString().toIntOrNull()?.coerceIn(0, 4) ?: 2
        val measureDecimals = etMeas.text.toString().toIntOrNull()?.coerceIn(0, 4) ?: 2

        val msg = api.saveDecimalSettings(
            priceDecimals,
            costDecimals,
            qtyDecimals,
            markupDecimals,
            totalDecimals,
            measureDecimals
        )
        cachedOverview = api.getSettingsOverview()
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
        Toast.makeText(this, e.message ?: "Save failed", Toast.LENGTH_SHORT).show()
    }
}
