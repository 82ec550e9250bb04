/*
 * Lists stock transfer summaries, treating each one as either completed or a draft and restyling
 * the accent bar, status badge and both buttons to match. submitList replaces the data.
 * onBindViewHolder wires the card and its primary button to onOpen and, for drafts only, shows a
 * delete button wired to onDeleteDraft. Colors come partly from literal hex values and partly from
 * app color resources, and every styled property is set in both branches so recycled cards show
 * the right state.
 */
package com.braribex.premium.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.R
import com.braribex.premium.data.StockTransferSummary
import com.braribex.premium.databinding.ItemStockTransferBinding
import java.text.DecimalFormat

class StockTransfersAdapter(
    private val onOpen: (StockTransferSummary) -> Unit,
    private val onDeleteDraft: (StockTransferSummary) -> Unit
) : RecyclerView.Adapter<StockTransfersAdapter.VH>() {

    private val items = mutableListOf<StockTransferSummary>()
    private val numFmt = DecimalFormat("#,##0.##")

    class VH(val b: ItemStockTransferBinding) : RecyclerView.ViewHolder(b.root)

    fun submitList(list: List<StockTransferSummary>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemStockTransferBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val b = holder.b
        // Only a case-insensitive "COMPLETED" counts as done; every other status is drawn as a
        // draft.
        val isDone = item.status.equals("COMPLETED", true)

        b.tvTrfNumber.text = item.transferNumber
        b.tvTrfDate.text = "• ${item.transferDate}"
        b.tvTrfSourceName.text = item.fromLocationName
        b.tvTrfDestName.text = item.toLocationName
        b.tvTrfItemCount.text = "${item.itemCount} ITEMS"
        // Keeps up to two decimals, e.g. 12.5 units shows "12.5 pcs" and 40.0 shows "40 pcs".
        b.tvTrfUnitsCount.text = "${numFmt.format(item.totalUnits)} pcs"

        if (isDone) {
            b.vTrfAccentBar.setBackgroundColor(Color.parseColor("#10B981"))
            b.tvTrfStatusBadge.text = "✓ DONE"
            b.tvTrfStatusBadge.setTextColor(ContextCompat.getColor(b.root.context, R.color.paid_green))
            b.tvTrfStatusBadge.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(b.root.context, R.color.paid_green_bg))
            
            // Hiding the button is enough here; its listener from an earlier draft bind stays
            // attached, but the button cannot be tapped while hidden.
            b.btnTrfDeleteDraft.isVisible = false
            b.btnTrfPrimaryAction.text = "View 👁"
            b.btnTrfPrimaryAction.setBackgroundResource(R.drawable.bg_floating_top_capsule)
            // Clears the tint that a recycled draft row set on this button, so the capsule
            // drawable shows its own colors.
            b.btnTrfPrimaryAction.backgroundTintList = null
            b.btnTrfPrimaryAction.setTextColor(ContextCompat.getColor(b.root.context, R.color.text_primary))
        } else {
            b.vTrfAccentBar.setBackgroundColor(Color.parseColor("#F59E0B"))
            b.tvTrfStatusBadge.text = "✏️ DRAFT"
            b.tvTrfStatusBadge.setTextColor(ContextCompat.getColor(b.root.context, R.color.open_orange))
            b.tvTrfStatusBadge.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(b.root.context, R.color.card_amber_bg))

            b.btnTrfDeleteDraft.isVisible = true
            b.btnTrfDeleteDraft.setOnClickListener { onDeleteDraft(item) }
            
            b.btnTrfPrimaryAction.text = "Edit / Complete →"
            b.btnTrfPrimaryAction.setBackgroundResource(R.drawable.bg_pill_teal_solid)
            b.btnTrfPrimaryAction.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#0A6C62"))
            b.btnTrfPrimaryAction.setTextColor(Color.WHITE)
        }

        // Clicks
        b.root.setOnClickListener { onOpen(item) }
        // Both the whole card and the primary button open the transfer, whatever its status.
        b.btnTrfPrimaryAction.setOnClickListener { onOpen(item) }
    }

    override fun getItemCount(): Int = items.size
}
