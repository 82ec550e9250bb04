/*
 * Fills a picker list with the product cards that match a query. It waits briefly so that rapid
 * typing collapses into one request, and it shows a spinner while the request runs. The list is
 * then rebuilt, showing either the product cards or an empty-state message. Failures raise a
 * toast, except cancellation caused by a newer search.
 */
package com.braribex.premium.ui

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.braribex.premium.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

suspend fun SalesOrderDetailActivity.searchProducts(
    q: String,
    progress: ProgressBar,
    list: LinearLayout,
    dp: Float,
) {
    // Debounce typed queries; an empty query is searched right away
    if (q.isNotEmpty()) delay(220)
    // The spinner appears only after the debounce, so a search cancelled during the delay never
    // shows it.
    progress.visibility = View.VISIBLE
    try {
        val products = api.searchProducts(q, pricingSchemeId, locationId)
        // Old results are cleared only once new ones arrive, so they stay visible while the
        // request runs and after a failure.
        list.removeAllViews()
        if (products.isEmpty()) {
            list.addView(TextView(this).apply {
                text = "No products found"
                setTextColor(ContextCompat.getColor(this@searchProducts, R.color.text_secondary))
                setPadding((8 * dp).toInt(), (20 * dp).toInt(), (8 * dp).toInt(), (20 * dp).toInt())
            })
        } else {
            products.forEach { p ->
                list.addView(buildSoProductPickCard(p))
            }
        }
    } catch (e: Exception) {
        // A newer keystroke cancels this search; that is not an error to show.
        if (e !is CancellationException) Toast.makeText(
            this@searchProducts,
            e.message ?: "Product lookup failed",
            Toast.LENGTH_SHORT,
        ).show()
    } finally {
        // The finally block hides the spinner on success, on failure and on cancellation.
        progress.visibility = View.GONE
    }
}
