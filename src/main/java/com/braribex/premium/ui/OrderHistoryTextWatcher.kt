/*
 * Re-renders a product's order history list each time the search text changes. It forwards the
 * list, views, flag and colors it was built with, plus the current text, to the activity's
 * renderFiltered.
 */
package com.braribex.premium.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.TextView

import com.braribex.premium.data.ProductOrderHistoryRow

class OrderHistoryTextWatcher(
    private val fullList: List<ProductOrderHistoryRow>,
    private val tvSummary: TextView,
    private val activity: ProductDetailActivity,
    private val listHost: LinearLayout,
    private val isPo: Boolean,
    private val secondaryColor: Int,
    private val primaryColor: Int,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Only the finished edit is used, and a null Editable is passed on as an empty query.
     */
    override fun afterTextChanged(s: Editable?) {
        activity.renderFiltered(
            fullList,
            tvSummary,
            listHost,
            isPo,
            secondaryColor,
            primaryColor,
            s?.toString() ?: "",
        )
    }
}
