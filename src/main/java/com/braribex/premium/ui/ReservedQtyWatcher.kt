/*
 * Applies a typed reserved quantity to a line and rewrites the available field to match. The
 * line's new total stays fixed, so the reserve is only moved out of the available part.
 */
package com.braribex.premium.ui

import android.text.Editable
import android.text.TextWatcher
import com.braribex.premium.data.StockAdjustmentLine
import com.braribex.premium.databinding.ItemStockAdjustmentLineBinding
import kotlin.jvm.internal.Ref

internal class ReservedQtyWatcher(
    private val isProgrammaticUpdate: Ref.BooleanRef,
    private val line: StockAdjustmentLine,
    private val factor: Double,
    private val binding: ItemStockAdjustmentLineBinding,
    private val activity: StockAdjustmentDetailActivity,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        if (isProgrammaticUpdate.element) return
        // Commas are stripped before parsing, and blank or unparsable input is ignored, leaving
        // the line untouched.
        val typed = s?.toString()?.trim()?.replace(",", "")?.toDoubleOrNull() ?: return
        line.reservedQty = typed * factor
        line.reservedEdited = true
        // The flag is raised around setText so that a watcher on the available field checking this
        // same flag skips the echo instead of recomputing newQty from it.
        isProgrammaticUpdate.element = true
        // Available is newQty minus reserved, converted back to display units. For example, newQty
        // 40 with reserved 4 and factor 12 shows 3.
        binding.etAdjLineAvailable.setText(activity.formatEditableNumber((line.newQty - line.reservedQty) / factor))
        isProgrammaticUpdate.element = false
        activity.updateLineFooter(binding, line)
    }
}
