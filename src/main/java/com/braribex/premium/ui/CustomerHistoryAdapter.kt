package com.braribex.premium.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.data.CustomerHistoryOrder
import com.braribex.premium.databinding.ItemCustomerHistoryOrderBinding
import java.text.DecimalFormat
import java.util.Locale

class CustomerHistoryAdapter(
    private val onClick: (CustomerHistoryOrder) -> Unit,
) : RecyclerView.Adapter<CustomerHistoryAdapter.VH>() {

    private val items = mutableListOf<CustomerHistoryOrder>()
    private val moneyFmt = DecimalFormat("#,##0.00")
    private val qtyFmt = DecimalFormat("#,##0.##")

    fun submitList(list: List<CustomerHistoryOrder>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemCustomerHistoryOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val order = items[position]
        val b = holder.b
        val name = order.customerName.ifBlank { "Walk-In Customer" }
        // "Sok Dara" gives "SD", "Dara" gives "DA".
        val parts = name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        b.tvCohAvatar.text = if (parts.size >= 2) {
            (parts[0].first().toString() + parts[1].first()).uppercase(Locale.US)
        } else {
            name.trim().take(2).uppercase(Locale.US)
        }
        b.tvCohCustName.text = name
        val status = if (order.isPaid) "PAID ${order.paymentMethod}".trim() else "OPEN"
        b.tvCohOrderNum.text = listOf("#${order.orderNumber}", order.orderDate, status)
            .filter { it.isNotBlank() }.joinToString(" • ")
        b.tvCohOrderTotal.text = "$" + moneyFmt.format(order.totalAmount)

        // Rows are recycled, so the old lines go before this order's are added.
        b.llCohOrderLines.removeAllViews()
        val ctx = b.root.context
        for (line in order.lines) {
            b.llCohOrderLines.addView(TextView(ctx).apply {
                text = "${qtyFmt.format(line.quantity)} ${line.uom} × ${line.itemName.ifBlank { line.sku }}" +
                    "  $" + moneyFmt.format(line.subtotal)
                textSize = 12f
                setTextColor(Color.parseColor("#64748B"))
            })
        }
        b.root.setOnClickListener { onClick(order) }
    }

    class VH(val b: ItemCustomerHistoryOrderBinding) : RecyclerView.ViewHolder(b.root)
}
