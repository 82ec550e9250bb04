/*
 * Renders vendor rows in a RecyclerView. Each row shows initials, name, contact details, purchase
 * totals and the open payable. submitList replaces the whole backing list and redraws every row.
 * onBindViewHolder builds all display text from one VendorItem and switches between a pending
 * style and a settled style, depending on whether money is still owed. Taps on the row or its main
 * button go to onDetailsOrPay with the bound item, and the new-PO button goes to onNewPo.
 */
package com.braribex.premium.ui

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.R
import com.braribex.premium.data.VendorItem
import com.braribex.premium.databinding.ItemVendorBinding
import java.text.DecimalFormat
import java.util.Locale

class VendorsAdapter(
    private val onDetailsOrPay: (VendorItem) -> Unit,
    private val onNewPo: (VendorItem) -> Unit
) : RecyclerView.Adapter<VendorsAdapter.VH>() {

    /**
     * The only data source for binding, changed only by submitList.
     */
    private val items = mutableListOf<VendorItem>()
    /**
     * Grouped with two decimals: 1234.5 formats as "1,234.50" under a US default locale.
     */
    private val moneyFmt = DecimalFormat("#,##0.00")

    fun submitList(list: List<VendorItem>) {
        items.clear()
        items.addAll(list)
        // The list is replaced wholesale with no diff, so every visible row must rebind.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val b = ItemVendorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(b)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val b = holder.b
        // Balances at or below 0.005 count as settled: 0.004 shows "$0.00" and a Details button.
        val pending = item.openPayable > 0.005

        val initials =
            item.name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
                .let { parts ->
                    when {
                        // "acme supply co" gives "AS"; a single word "acme" gives "AC"; a blank
                        // name falls to "VN". Empty parts are filtered out, so first() always has
                        // a character.
                        parts.size >= 2 -> (parts[0].first().toString() + parts[1].first()).uppercase(Locale.US)
                        parts.size == 1 -> parts[0].take(2).uppercase(Locale.US)
                        else -> "VN"
                    }
                }

        b.tvVenInitials.text = initials

        b.tvVenName.text = item.name

        val metaParts = listOfNotNull(
            item.contactName.takeIf { it.isNotBlank() },
            item.country.takeIf { it.isNotBlank() },
            item.phone.takeIf { it.isNotBlank() }
        )
        // When contact, country and phone are all blank, the joined string is empty and the
        // fallback label shows.
        b.tvVenContactMeta.text = metaParts.joinToString(" • ").ifBlank { "Supplier account" }

        b.tvVenPurchased.text = when {
            // 2,500,000 shows "$2.5M"; 999,999 shows "$999,999.00".
            item.totalPurchased >= 1_000_000 -> "Purchased: $" + String.format(Locale.US, "%.1fM", item.totalPurchased / 1_000_000)
            else -> "Purchased: $" + moneyFmt.format(item.totalPurchased)
        }
        // A count of 1 gives "1 PO", and 0 or more than 1 gets the plural.
        b.tvVenOrderCount.text = "Orders: ${item.poCount} PO${if (item.poCount == 1) "" else "s"}"

        // Both branches restyle the same views, so a recycled holder never keeps the previous
        // row's state.
        if (pending) {
            b.cardVendorRoot.strokeColor = Color.parseColor("#FCA5A5")
            b.tvVenInitials.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFE4E6"))
            b.tvVenInitials.setTextColor(Color.parseColor("#BE123C"))
            b.tvVenStatusTag.visibility = View.VISIBLE
            b.tvVenStatusTag.text = "Pending"
            b.tvVenDueCaption.visibility = View.VISIBLE
            b.tvVenBalance.text = "$" + moneyFmt.format(item.openPayable)
            b.tvVenBalance.setTextColor(Color.parseColor("#DC2626"))
            b.tvVenBalance.background = null
            // Padding is cleared because the pill background is removed in this state.
            b.tvVenBalance.setPadding(0, 0, 0, 0)

            b.btnVenDetailsOrPay.text = "Pay"
            b.btnVenDetailsOrPay.setBackgroundResource(R.drawable.bg_pill_slate_controls)
            b.btnVenDetailsOrPay.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFE4E6"))
            b.btnVenDetailsOrPay.setTextColor(Color.parseColor("#BE123C"))
        } else {
            b.cardVendorRoot.strokeColor = Color.parseColor("#E2E8F0")
            b.tvVenInitials.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ECFDF5"))
            b.tvVenInitials.setTextColor(Color.parseColor("#0A6C62"))
            b.tvVenStatusTag.visibility = View.GONE
            b.tvVenDueCaption.visibility = View.GONE
            b.tvVenBalance.text = "$0.00"
            b.tvVenBalance.setTextColor(Color.parseColor("#059669"))
            b.tvVenBalance.setBackgroundResource(R.drawable.bg_pill_slate_controls)
            b.tvVenBalance.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ECFDF5"))
            b.tvVenBalance.setPadding(18, 4, 18, 4)

            b.btnVenDetailsOrPay.text = "Details"
            b.btnVenDetailsOrPay.setBackgroundResource(R.drawable.bg_product_thumb)
            b.btnVenDetailsOrPay.backgroundTintList = null
            b.btnVenDetailsOrPay.setTextColor(Color.parseColor("#334155"))
        }

        // Listeners are set on every bind so they capture this position's item, not a stale one
        // from an earlier binding.
        b.btnVenDetailsOrPay.setOnClickListener { onDetailsOrPay(item) }
        b.btnVenNewPo.setOnClickListener { onNewPo(item) }
        b.root.setOnClickListener { onDetailsOrPay(item) }
    }

    /**
     * Holds the inflated binding so onBindViewHolder reaches views without lookups.
     */
    class VH(val b: ItemVendorBinding) : RecyclerView.ViewHolder(b.root)
}
