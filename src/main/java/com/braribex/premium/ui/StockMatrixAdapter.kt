/*
 * Renders a paged stock matrix. submitList either replaces the list or, with append set, extends
 * it. Each row then shows name, category, SKU and unit, the total quantity and value in sign-based
 * colors, and a strip of per-warehouse columns built in code at bind time. A tap on a row returns
 * its item through onClick.
 */
package com.braribex.premium.ui

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.data.StockMatrixItem
import com.braribex.premium.databinding.ItemStockMatrixBinding
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.abs

class StockMatrixAdapter(
    private val onClick: (StockMatrixItem) -> Unit
) : RecyclerView.Adapter<StockMatrixAdapter.VH>() {

    class VH(val b: ItemStockMatrixBinding) : RecyclerView.ViewHolder(b.root)

    private val items = mutableListOf<StockMatrixItem>()
    /**
     * Groups thousands and keeps up to two decimals, e.g. 1234.5 formats as "1,234.5" and 3.0 as
     * "3".
     */
    private val numFmt = DecimalFormat("#,##0.##")
    private val moneyFmt = DecimalFormat("#,##0.00")

    /**
     * append=true keeps earlier pages so later results add to the end; false starts over. Either
     * way every row is redrawn.
     */
    fun submitList(newItems: List<StockMatrixItem>, append: Boolean) {
        if (!append) items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemStockMatrixBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val b = holder.b
        val context = b.root.context

        b.tvStockName.text = item.name.ifBlank { item.sku }
        b.tvStockCategory.text = item.categoryName.uppercase(Locale.US)
        b.tvStockSkuUom.text = "${item.sku} (${item.uom})"

        b.tvStockTotalQty.text = numFmt.format(item.totalQty)
        val qtyColor = when {
            item.totalQty < 0.0 -> "#DC2626"
            item.totalQty > 0.0 -> "#059669"
            else -> "#64748B"
        }
        b.tvStockTotalQty.setTextColor(Color.parseColor(qtyColor))

        // The minus sign goes after the dollar sign, e.g. a value of -1234.5 shows "$-1,234.50".
        b.tvStockTotalVal.text = if (item.totalValue < 0.0) {
            "$-" + moneyFmt.format(abs(item.totalValue))
        } else {
            "$" + moneyFmt.format(item.totalValue)
        }
        b.tvStockTotalVal.setTextColor(if (item.totalValue < 0.0) Color.parseColor("#DC2626") else Color.parseColor("#0F172A"))

        // Holders are recycled, so without this the warehouse columns from an earlier item would
        // pile up in the row.
        b.llWarehouseBreakdown.removeAllViews()
        item.warehouses.forEachIndexed { index, wh ->
            val col = LinearLayout(context)
            col.orientation = LinearLayout.VERTICAL
            // Zero width with weight 1 splits the row evenly, e.g. three warehouses each get a
            // third.
            col.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            // With two or more warehouses the last column aligns to the end, while a single
            // warehouse stays at the start.
            col.gravity = if (index == item.warehouses.lastIndex && item.warehouses.size > 1) Gravity.END else Gravity.START

            val nameT = TextView(context)
            nameT.text = wh.name
            nameT.setTextColor(Color.parseColor("#64748B"))
            nameT.textSize = 11f
            nameT.maxLines = 1

            val qtyT = TextView(context)
            // Positive quantities get an explicit "+", e.g. 5 shows "+5". Negatives already carry
            // "-" from the formatter, and zero shows "0" with no sign.
            qtyT.text = if (wh.qty > 0.0) "+" + numFmt.format(wh.qty) else numFmt.format(wh.qty)
            val color = when {
                wh.qty < 0.0 -> "#DC2626"
                wh.qty > 0.0 -> "#059669"
                else -> "#64748B"
            }
            qtyT.setTextColor(Color.parseColor(color))
            qtyT.textSize = 12.5f
            qtyT.setTypeface(null, Typeface.BOLD)

            col.addView(nameT)
            col.addView(qtyT)
            b.llWarehouseBreakdown.addView(col)
        }

        b.root.setOnClickListener { onClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
