/*
 * Keeps an order line's unit price in step with its price field. After each edit the text is
 * parsed and stored on the line, the line subtotal label is redrawn, and the activity recomputes
 * the order totals.
 */
package com.braribex.premium.ui

import android.text.Editable
import android.text.TextWatcher
import com.braribex.premium.data.OrderLineItem
import com.braribex.premium.databinding.ItemOrderLineBinding
import java.util.Locale

/**
 * Only writes the unit price back when the value changes.
 */
class LinePriceWatcher(
    private val line: OrderLineItem,
    private val lb: ItemOrderLineBinding,
    private val activity: SalesOrderDetailActivity,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, a: Int) {}
    override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Blank or non-numeric text parses as 0.0, so clearing the field prices the line at zero.
        val newPrice = s?.toString()?.toDoubleOrNull() ?: 0.0
        if (newPrice != line.unitPrice) {
            line.unitPrice = newPrice
            lb.tvLineSubtotal.text = String.format(Locale.US, "$%.2f", line.subtotal)
            activity.recalculateTotals()
        }
    }
}
