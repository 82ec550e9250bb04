/*
 * Turns a typed available quantity back into the line's new total and its difference from the old
 * quantity, then refreshes the row visuals, the footer and the adjustment summary.
 */
package com.braribex.premium.ui

import android.text.Editable
import android.text.TextWatcher
import com.braribex.premium.data.StockAdjustmentLine
import com.braribex.premium.databinding.ItemStockAdjustmentLineBinding
import kotlin.jvm.internal.Ref

internal class AvailableQtyWatcher(
    private val isProgrammaticUpdate: Ref.BooleanRef,
    private val line: StockAdjustmentLine,
    private val factor: Double,
    private val activity: StockAdjustmentDetailActivity,
    private val binding: ItemStockAdjustmentLineBinding,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        // The shared flag is raised while code writes this field, so those writes are not treated
        // as user input.
        if (isProgrammaticUpdate.element) return
        // Commas are removed before parsing, so "1,250" reads as 1250, and blank or unparsable
        // text leaves the line unchanged.
        val typed = s?.toString()?.trim()?.replace(",", "")?.toDoubleOrNull() ?: return
        // The field shows display units, so the value is scaled by factor and the reserved
        // quantity is added back. For example, typed 3 with factor 12 and reserved 4 gives newQty
        // 40.
        line.newQty = typed * factor + line.reservedQty
        line.diffQty = line.newQty - line.oldQty
        activity.updateLineChangeVisuals(binding, line, factor)
        activity.updateLineFooter(binding, line)
        activity.updateAdjustmentSummary()
    }
}
