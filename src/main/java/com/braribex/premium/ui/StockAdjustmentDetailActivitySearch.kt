/*
 * Queries products for the add-product dialog and fills the results list with one pick card per
 * product, or with a grey placeholder when nothing matches.
 */
package com.braribex.premium.ui

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.delay

internal suspend fun StockAdjustmentDetailActivity.searchAndShowProducts(
    q: String,
    resultsList: LinearLayout,
    dlg: AlertDialog,
) {
    // Non-empty queries wait 220 ms first, so a newer keystroke can cancel this search before it
    // reaches the API. An empty query loads at once.
    if (q.isNotEmpty()) delay(220)
    // If the request fails, the function returns before clearing, so the previously shown results
    // stay visible.
    val list = try {
        api.searchAdjustmentProducts(q, locationId, emptyList(), q.isBlank(), "name")
    } catch (_: Exception) {
        return
    }
    try {
    resultsList.removeAllViews()
    if (list.isEmpty()) {
        val tv = TextView(this).apply {
            text = "No matching products"
            setTextColor(Color.parseColor("#64748B"))
            setPadding(8, 24, 8, 24)
        }
        resultsList.addView(tv)
    } else {
        for (p in list) resultsList.addView(buildCatalogPickCard(p, dlg))
    }
    } catch (_: Exception) {
        // Errors while rendering the results are ignored.
    }
}
