/*
 * Shows stock adjustment summaries as cards in a RecyclerView. The caller replaces the whole list
 * through submitList, and onBindViewHolder fills each card and styles it by whether its status is
 * a draft. Taps go back through the two constructor callbacks: tapping any row opens it, while a
 * long press asks to delete it only when it is a draft.
 */
package com.braribex.premium.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.data.StockAdjustmentSummary
import com.braribex.premium.databinding.ItemStockAdjustmentBinding

class StockAdjustmentsAdapter(
    private val onOpen: (StockAdjustmentSummary) -> Unit,
    private val onDeleteDraft: (StockAdjustmentSummary) -> Unit
) : RecyclerView.Adapter<StockAdjustmentsAdapter.VH>() {

    private val items = mutableListOf<StockAdjustmentSummary>()

    class VH(val b: ItemStockAdjustmentBinding) : RecyclerView.ViewHolder(b.root)

    fun submitList(list: List<StockAdjustmentSummary>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemStockAdjustmentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val b = holder.b
        // Matched ignoring case, so "draft" also counts; any other status renders as DONE.
        val isDraft = item.status.equals("DRAFT", true)

        b.tvAdjNumber.text = item.adjustmentNumber
        b.tvAdjMetaDateLoc.text = "🕒 ${item.adjustmentDate}  •  ${item.locationName}"
        // A blank reason such as "  " shows as "Correction" instead.
        b.tvAdjReasonChip.text = item.reason.ifBlank { "Correction" }
        b.tvAdjItemCountChip.text = "${item.itemCount} items"

        // Both branches set the badge text and both tint pairs, so a recycled holder never keeps
        // the other status's colors.
        if (isDraft) {
            b.tvAdjStatusBadge.text = "DRAFT"
            b.tvAdjStatusBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FEF3C7"))
            b.tvAdjStatusBadge.setTextColor(Color.parseColor("#B45309"))
            b.tvAdjItemCountChip.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FEF3C7"))
            b.tvAdjItemCountChip.setTextColor(Color.parseColor("#B45309"))
        } else {
            b.tvAdjStatusBadge.text = "DONE"
            b.tvAdjStatusBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#DCFCE7"))
            b.tvAdjStatusBadge.setTextColor(Color.parseColor("#047857"))
            b.tvAdjItemCountChip.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ECFDF5"))
            b.tvAdjItemCountChip.setTextColor(Color.parseColor("#047857"))
        }

        // Action Clicks
        b.cardAdjRow.setOnClickListener {
            onOpen(item)
        }
        
        // Returning true consumes the long press for drafts; for other rows, false leaves it
        // unhandled, so no delete is offered.
        b.cardAdjRow.setOnLongClickListener {
            if (isDraft) {
                onDeleteDraft(item)
                true
            } else {
                false
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
