package com.braribex.premium.ui

import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.braribex.premium.R
import kotlinx.coroutines.delay

/**
 * Debounced product search: queries the API and adds one
 * [PurchaseOrderDetailActivity.buildProductPickCard] per hit.
 */
internal suspend fun searchProductsInto(
    query: String,
    activity: PurchaseOrderDetailActivity,
    resultsList: LinearLayout
) {
    // Empty queries skip the 220 ms wait and run at once; others pause first.
    if (query.isNotEmpty()) delay(220)
    val products = try {
        // Prices come from scheme 100; a failed call returns early, leaving earlier results shown.
        activity.api.searchProducts(query, 100, activity.locationId)
    } catch (_: Exception) { return }
    // View-building errors are ignored, which can leave the list only partly filled.
    try {
        resultsList.removeAllViews()
        if (products.isEmpty()) {
            resultsList.addView(TextView(activity).apply {
                text = "No products found"
                setTextColor(ContextCompat.getColor(activity, R.color.text_secondary))
                setPadding(8, 20, 8, 20)
            })
            return
        }
        products.forEach { product ->
            resultsList.addView(activity.buildProductPickCard(product))
        }
    } catch (_: Exception) { }
}
