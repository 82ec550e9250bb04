/*
 * Shows sales order summaries as tappable rows in a RecyclerView. The adapter owns a mutable list
 * that can be replaced or extended page by page. Each bind fills a row's labels with fallbacks for
 * blank fields. It colours the status badge red, green or orange by fixed precedence, and the row
 * tap reports that row's order.
 */
package com.braribex.premium.ui

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.R
import com.braribex.premium.data.SalesOrderSummary
import com.braribex.premium.databinding.ItemSalesOrderBinding
import java.util.Locale

class SalesOrdersAdapter(
    private val onClick: (SalesOrderSummary) -> Unit,
) : RecyclerView.Adapter<SalesOrdersAdapter.VH>() {

    private val items = mutableListOf<SalesOrderSummary>()

    /**
     * With append false the list is replaced; with append true the new items are added after the
     * existing ones. Both paths rebind every row.
     */
    fun submitList(newItems: List<SalesOrderSummary>, append: Boolean = false) {
        if (!append) items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemSalesOrderBinding.inflate(
            LayoutInflater.from(parent.context), parent, false,
        )
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class VH(private val binding: ItemSalesOrderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SalesOrderSummary) {
            val ctx = binding.root.context

            binding.tvOrderNum.text = item.orderNumber
            // When the display date is blank, the raw order date is shown instead.
            binding.tvOrderDate.text = item.orderDateDisplay.ifBlank { item.orderDate }
            binding.tvCustomerName.text = item.customerName.ifBlank { "Walk-In Customer" }

            // Only a count of exactly 1 uses the singular, so 0 shows as "0 items".
            val itemLabel = if (item.lineCount == 1) "item" else "items"
            // Blank phone and branch values are skipped. For example, 2 lines with no phone and
            // branch North read "2 items • North".
            val parts = buildList {
                add("${item.lineCount} $itemLabel")
                if (item.customerPhone.isNotBlank()) add(item.customerPhone)
                if (item.branchName.isNotBlank()) add(item.branchName)
            }
            binding.tvMetaLeft.text = parts.joinToString(" • ")
            binding.tvTotalAmount.text = String.format(Locale.US, "$%.2f", item.totalAmount)

            // When the fulfillment badge is blank, the order status is shown as the badge text.
            val badge = item.fulfillmentBadge.ifBlank { item.status }
            binding.tvStatusBadge.text = badge

            // Checks run in order, so a cancelled order stays red even if it is paid. Green needs
            // a paid payment, a fulfilled status or a "Paid" badge; anything else is orange.
            val (colorRes, bgRes) = when {
                item.status.equals("Cancelled", ignoreCase = true) ->
                    R.color.cancel_red to R.color.cancel_red_bg
                item.paymentStatus.equals("Paid", ignoreCase = true) ||
                item.status.equals("Fulfilled", ignoreCase = true) ||
                badge.equals("Paid", ignoreCase = true) ->
                    R.color.paid_green to R.color.paid_green_bg
                else ->
                    R.color.open_orange to R.color.open_orange_bg
            }
            binding.tvStatusBadge.setTextColor(ContextCompat.getColor(ctx, colorRes))
            binding.tvStatusBadge.backgroundTintList =
                android.content.res.ColorStateList.valueOf(ContextCompat.getColor(ctx, bgRes))

            // The listener is reset on every bind, so a recycled row reports the item it currently
            // shows.
            binding.root.setOnClickListener { onClick(item) }
        }
    }
}
