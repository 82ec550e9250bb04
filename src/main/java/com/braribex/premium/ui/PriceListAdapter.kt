/*
 * Binds price-list cards in a RecyclerView. Each card shows the item's identity, an optional
 * badge, a photo loaded through ImageLoader, a column of spec cells built from its detail lines,
 * and three quantity tiers with totals and unit prices. submit replaces the whole item list along
 * with the scheme and unit mode, while updateSchemeAndMode changes only those two values. Both
 * trigger a full rebind because every price depends on them. Binding also builds a plain-text
 * summary that is handed to onCopy, and the detail button passes the item to onOpenDetail.
 */
package com.braribex.premium.ui

import android.graphics.Color
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.braribex.premium.R
import com.braribex.premium.data.PriceListCardItem
import com.braribex.premium.databinding.ItemPriceListCardBinding

import java.text.DecimalFormat

import kotlinx.coroutines.CoroutineScope

class PriceListAdapter(
    private val scope: CoroutineScope,
    private val baseUrl: String,
    private val onCopy: (PriceListCardItem, String) -> Unit,
    private val onOpenDetail: (PriceListCardItem) -> Unit,
) : RecyclerView.Adapter<PriceListAdapter.VH>() {

    /**
     * The adapter keeps its own copy of the list, which submit clears and refills rather than
     * holding the caller's list.
     */
    private val items = mutableListOf<PriceListCardItem>()
    /**
     * This is turned into a string key for the item's schemePricesPcs map when binding.
     */
    private var schemeId = 100
    /**
     * When false, tier quantities that divide evenly by pcsPerPack are shown divided by it.
     */
    private var usePackUom = true
    private val moneyFmt = DecimalFormat("#,##0.00")
    private val qtyFmt = DecimalFormat("#,##0.##")

    fun submit(list: List<PriceListCardItem>, scheme: Int, packMode: Boolean) {
        items.clear()
        items.addAll(list)
        schemeId = scheme
        usePackUom = packMode
        notifyDataSetChanged()
    }

    fun updateSchemeAndMode(scheme: Int, packMode: Boolean) {
        schemeId = scheme
        usePackUom = packMode
        notifyDataSetChanged()
    }

    class VH(val b: ItemPriceListCardBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(ItemPriceListCardBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val b = holder.b
        val ctx = b.root.context
        // Converts dp to pixels using the card's display density, truncating toward zero.
        fun dp(v: Int) = (v * ctx.resources.displayMetrics.density).toInt()

        // A blank SKU falls back to the id with a hash prefix, and a blank name falls back to the
        // SKU, which may itself be blank.
        b.tvPlItemSku.text = item.sku.ifBlank { "#${item.id}" }
        b.tvPlItemName.text = item.name.ifBlank { item.sku }

        if (item.badge.isNotBlank()) {
            b.tvPlCapacityBadge.visibility = View.VISIBLE
            b.tvPlCapacityBadge.text = item.badge
        } else {
            b.tvPlCapacityBadge.visibility = View.GONE
        }

        ImageLoader.load(
            scope,
            baseUrl,
            item.imageUrl,
            b.ivPlItemPhoto,
            b.tvPlPhotoFallback,
        )

        // Spec cells are added in code, so the old ones must be removed first or a recycled holder
        // would keep the previous item's cells.
        b.llPlSpecsCol.removeAllViews()
        // With no detail lines, the dimension string becomes the single spec line; if that is
        // blank too, the column stays empty.
        val specLines = item.detailLines.ifEmpty {
            listOfNotNull(
                item.dimStr.takeIf { it.isNotBlank() },
            )
        }
        // Icons are chosen by cell position, not by line content, and the fifth cell onward gets a
        // bullet.
        val icons = arrayOf("↔", "📦", "⛁", "📦")
        var cellIndex = 0
        var i = 0
        while (i < specLines.size) {
            val line = specLines[i]
            // A following line that starts with "(" is shown together with the current one.
            val next = specLines.getOrNull(i + 1)?.trim()
            // For example, ["10x20", "(approx)", "5 kg"] gives two cells, "10x20 (approx)" and "5
            // kg", with i moving 0 to 2 to 3.
            val continuation = if (next?.startsWith("(") == true) {
                i += 2
                next
            } else {
                i++
                null
            }

            val cell = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                setPadding(0, dp(3), 0, dp(3))
            }
            cell.addView(
                TextView(ctx).apply {
                    text = icons.getOrElse(cellIndex) { "•" }
                    textSize = 11f
                    setTextColor(Color.parseColor("#047857"))
                    setPadding(0, 0, dp(6), 0)
                },
            )
            val textCol = LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            }
            textCol.addView(
                TextView(ctx).apply {
                    text = if (continuation != null) "$line $continuation" else line
                    setTextColor(Color.parseColor("#1E293B"))
                    textSize = 11f
                    setTypeface(null, Typeface.BOLD)
                },
            )
            cell.addView(textCol)
            b.llPlSpecsCol.addView(cell)
            cellIndex++
        }

        // A scheme price applies only if it exists for schemeId and is positive; otherwise the
        // item's own tier prices and totals are used unchanged.
        val schemePrice = item.schemePricesPcs[schemeId.toString()]?.takeIf { it > 0 }
        // Tiers 2 and 3 keep their ratio to tier 1 under a scheme price. With uPrice1 2.50,
        // uPrice2 2.40 and scheme price 2.00, r12 is 0.96 and p2 becomes 1.92. The fixed ratios
        // are used only when uPrice1 is not positive.
        val r12 = if (item.uPrice1 > 0) item.uPrice2 / item.uPrice1 else 0.960
        val r13 = if (item.uPrice1 > 0) item.uPrice3 / item.uPrice1 else 0.920
        val p1 = schemePrice ?: item.uPrice1
        val p2 = schemePrice?.times(r12) ?: item.uPrice2
        val p3 = schemePrice?.times(r13) ?: item.uPrice3
        // Under a scheme price, totals are recomputed as tier quantity times tier price, for
        // example 24 × 1.92 = 46.08.
        val total1 = schemePrice?.let { item.tierQty1 * p1 } ?: item.totPrice1
        val total2 = schemePrice?.let { item.tierQty2 * p2 } ?: item.totPrice2
        val total3 = schemePrice?.let { item.tierQty3 * p3 } ?: item.totPrice3

        // The unit label is the last word of the first spec line that mentions a single unit.
        val unit = specLines.find { it.contains("1 \u178a\u17bb\u17c6") }?.let { line ->
            line.split(" ").lastOrNull()?.trim()?.takeIf { it.isNotBlank() }
        } ?: "\u1794\u17d2\u179a\u17a2\u1794\u17cb"
        // Values of 1 or less are treated as 1, which turns off the pack conversion below.
        val pcsPerPack = if (item.pcsPerPack > 1) item.pcsPerPack else 1.0
        // Collects the lines for the copy button: the SKU and name first, then one line per tier.
        val brief = mutableListOf<String>()

        // This is cleared for the same reason as the spec column, since tier rows are also added
        // in code.
        b.llPlTierRows.removeAllViews()
        brief.add("${item.sku} — ${item.name}")

        listOf(
            Triple(item.tierQty1, p1, total1),
            Triple(item.tierQty2, p2, total2),
            Triple(item.tierQty3, p3, total3),
        ).forEachIndexed { tierIdx, (tq, upUsd, totUsd) ->
            val isT3 = tierIdx == 2
            // Tier 3 gets a different background shape and a green tint to set it apart from the
            // first two tiers.
            val row = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                setPadding(dp(8), dp(7), dp(8), dp(7))
                setBackgroundResource(
                    if (isT3) R.drawable.bg_pill_slate_controls else R.drawable.bg_product_thumb,
                )
                backgroundTintList = ColorStateList.valueOf(
                    Color.parseColor(if (isT3) "#ECFDF5" else "#FFFFFF"),
                )
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                )
                lp.bottomMargin = dp(5)
                layoutParams = lp
            }
            // For example, with usePackUom false and pcsPerPack 12, tq 24 shows "2", while tq 30
            // is not a whole multiple and shows "30".
            val qtyDisplay = if (!usePackUom && pcsPerPack > 1 && tq % pcsPerPack.toInt() == 0) {
                qtyFmt.format(tq / pcsPerPack)
            } else {
                qtyFmt.format(tq)
            }
            row.addView(
                TextView(ctx).apply {
                    text = qtyDisplay
                    setBackgroundResource(R.drawable.bg_product_thumb)
                    setPadding(dp(8), dp(3), dp(8), dp(3))
                    setTextColor(Color.parseColor("#047857"))
                    textSize = 11.5f
                    setTypeface(null, Typeface.BOLD)
                },
            )
            row.addView(
                TextView(ctx).apply {
                    text = " $unit(PCS) = "
                    setTextColor(Color.parseColor("#475569"))
                    textSize = 11.5f
                },
            )
            row.addView(
                TextView(ctx).apply {
                    text = "${moneyFmt.format(totUsd)} $"
                    setTextColor(Color.parseColor("#047857"))
                    textSize = 13.5f
                    setTypeface(null, Typeface.BOLD)
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                },
            )
            // Uses 3 decimals when the unit price has no digits past the thousandths and 4
            // otherwise, so 1.92 gives "1.920" and 1.9234 gives "1.9234".
            val upPrecision = if ((upUsd * 1000.0) % 1.0 == 0.0) 3 else 4
            // Locale.US keeps a dot as the decimal separator whatever the device locale is.
            val upFmt = String.format(java.util.Locale.US, "%.${upPrecision}f", upUsd)
            val upLabel = "($upFmt $/PCS)"
            row.addView(
                TextView(ctx).apply {
                    text = upLabel
                    setBackgroundResource(R.drawable.bg_pill_slate_controls)
                    backgroundTintList = ColorStateList.valueOf(
                        Color.parseColor(if (isT3) "#D1FAE5" else "#F1F5F9"),
                    )
                    setPadding(dp(8), dp(4), dp(8), dp(4))
                    setTextColor(Color.parseColor("#0F172A"))
                    textSize = 11f
                    setTypeface(null, Typeface.BOLD)
                },
            )
            b.llPlTierRows.addView(row)
            // The copied line uses the raw tier quantity truncated to an integer, not the
            // pack-converted value shown on screen.
            brief.add("${tq.toInt()} $unit = $" + moneyFmt.format(totUsd) + " $upLabel")
        }

        // The listener captures the summary from this bind, so copying reflects the scheme and
        // mode that were in effect when the row was bound.
        b.btnPlCopy.setOnClickListener { onCopy(item, brief.joinToString("\n")) }
        b.btnPlDetail.setOnClickListener { onOpenDetail(item) }
    }
}
