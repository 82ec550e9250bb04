/*
 * Shows one of four reports for the session's selected branch and a chosen period, picked by the
 * "extra_mode" extra, with profit as the fallback. loadReport fetches the mode's report,
 * showSummary fills the header and clears the list, and addRow appends one row per order or
 * product. Search text, the period picker, swipe-to-refresh and the refresh button all end in
 * loadReport. Only one load runs at a time, because each call cancels the previous job. In
 * delivery mode a row opens a delivery-man picker whose result is sent to the server and followed
 * by a reload.
 */
package com.braribex.premium.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.ApiException
import com.braribex.premium.data.DeliveryOrderItem
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivityReportDetailBinding

import java.text.DecimalFormat

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** One report of ReportActivity: profit, delivery, branch or hq, for the selected branch and period. */
class ReportDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityReportDetailBinding
    private lateinit var session: SessionManager
    private lateinit var api: ApiClient
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Any value other than delivery, branch or hq falls through to the profit report in both the
     * title and loadReport.
     */
    private var mode = "profit"
    private var period = "This Month"
    private var query = ""
    /**
     * Pending debounced search; each keystroke cancels it before scheduling a new one.
     */
    private var searchJob: Job? = null
    /**
     * The load in flight; loadReport cancels it before starting the next one.
     */
    private var loadJob: Job? = null
    private val moneyFmt = DecimalFormat("#,##0.00")
    private val qtyFmt = DecimalFormat("#,##0.##")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        // Redirecting before inflation leaves binding uninitialised, so nothing below may run
        // without a session.
        if (!session.isLoggedIn) { redirectToLogin(); return }

        binding = ActivityReportDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        api = ApiClient(session)
        mode = intent.getStringExtra("extra_mode") ?: "profit"
        period = intent.getStringExtra("extra_period") ?: "This Month"

        EdgeToEdgeHelper.apply(
            this, binding.root, binding.topHeader, binding.topScrim, null, null,
            scrollableView = binding.scrollRepDetail, extraTopDp = 4, extraBottomScrollDp = 24
        )

        // The title branches match loadReport's branches, including the fallback to the profit
        // report.
        binding.tvRepDetTitle.text = when (mode) {
            "delivery" -> "Delivery Person Assign"
            "branch" -> "Branch Sales Summary"
            "hq" -> "HQ Branch Earnings"
            else -> "Sales & Profit Report"
        }
        binding.btnRepDetFilter.text = "$period ⌄"
        binding.btnRepDetBack.setOnClickListener { finish() }
        binding.btnRepDetRefresh.setOnClickListener { loadReport() }
        binding.btnRepDetFilter.setOnClickListener { showPeriodPicker() }
        binding.btnRepDetMore.setOnClickListener { showPeriodPicker() }
        binding.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark)
        binding.swipeRefresh.setOnRefreshListener { loadReport() }

        binding.etRepDetSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Trimmed text equal to the current query is ignored, so adding a trailing space does
            // not reload. Otherwise the pending search is cancelled and a new one waits 300 ms, so
            // typing "abc" quickly causes one load, for "abc".
            override fun afterTextChanged(s: Editable?) {
                val trimmed = s?.toString()?.trim().orEmpty()
                if (trimmed == query) return
                query = trimmed
                searchJob?.cancel()
                searchJob = uiScope.launch { delay(300); loadReport() }
            }
        })

        loadReport()
    }

    /**
     * A period not in the list, for example a different label passed in the extra, highlights the
     * first item. Picking a period reloads immediately, without the search delay.
     */
    private fun showPeriodPicker() {
        val items = arrayOf("Today", "Yesterday", "This Week", "This Month", "Last 30 Days", "All")
        LiquidGlassDialog.builder(this)
            .setTitle("Report Period")
            .setSingleChoiceItems(items, items.indexOf(period).coerceAtLeast(0)) { dialog, which ->
                period = items[which]
                binding.btnRepDetFilter.text = "$period ⌄"
                dialog.dismiss()
                loadReport()
            }
            .setNegativeButton("Close") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Two fixed decimals with grouping, e.g. 1234.5 becomes "$1,234.50".
     */
    private fun money(v: Double) = "$" + moneyFmt.format(v)

    /**
     * Fills the header figures and empties the row list, so each branch of loadReport must call it
     * before adding rows.
     */
    private fun showSummary(heroLabel: String, heroValue: String, badge: String, sub1: Pair<String, String>, sub2: Pair<String, String>, section: String, count: String) {
        binding.tvRepHeroLabel.text = heroLabel
        binding.tvRepHeroValue.text = heroValue
        binding.tvRepHeroBadge.text = badge
        binding.tvRepSub1Label.text = sub1.first
        binding.tvRepSub1Val.text = sub1.second
        binding.tvRepSub2Label.text = sub2.first
        binding.tvRepSub2Val.text = sub2.second
        binding.tvRepSectionTitle.text = section
        binding.tvRepSectionCount.text = count
        binding.llRepDetailRows.removeAllViews()
    }

    /**
     * Truncates toward zero, e.g. 12 at density 1.5 gives 18, and 5 at density 1.75 gives 8.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    /** A row of three lines: bold title, grey detail and the figures. */
    private fun addRow(title: String, detail: String, figures: String, onClick: (() -> Unit)? = null) {
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.drawable.bg_product_thumb)
            setPadding(dp(12), dp(10), dp(12), dp(10))
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dp(8) }
        }
        row.addView(TextView(this).apply {
            text = title; textSize = 13.5f; setTypeface(null, Typeface.BOLD)
            setTextColor(ContextCompat.getColor(this@ReportDetailActivity, R.color.text_primary))
        })
        // A blank detail line is left out, so the row has only two lines.
        if (detail.isNotBlank()) row.addView(TextView(this).apply {
            text = detail; textSize = 12f
            setTextColor(ContextCompat.getColor(this@ReportDetailActivity, R.color.text_secondary))
        })
        row.addView(TextView(this).apply {
            text = figures; textSize = 12.5f; setTypeface(null, Typeface.BOLD)
            setTextColor(ContextCompat.getColor(this@ReportDetailActivity, R.color.primary))
        })
        // Only rows given a callback react to taps, which in the shown code means delivery rows.
        if (onClick != null) row.setOnClickListener { onClick() }
        binding.llRepDetailRows.addView(row)
    }

    /**
     * Placeholder shown when a report returns no rows, naming the current period.
     */
    private fun addEmptyRow() {
        binding.llRepDetailRows.addView(TextView(this).apply {
            text = "No records for $period"; textSize = 13f
            setPadding(dp(12), dp(16), dp(12), dp(16))
            setTextColor(ContextCompat.getColor(this@ReportDetailActivity, R.color.text_secondary))
        })
    }

    /**
     * Reads the selected branch at call time, so each reload uses whatever branch the session
     * holds by then.
     */
    private fun loadReport() {
        binding.swipeRefresh.isRefreshing = true
        val branch = session.selectedBranch
        // A newer load cancels the one still running, so an older reply never replaces its list.
        loadJob?.cancel()
        loadJob = uiScope.launch {
            try {
                when (mode) {
                    "delivery" -> {
                        val r = api.getDeliveryReport(branch, period, query)
                        showSummary("Delivery Sales", money(r.totalSales), "• $period",
                            "Assigned" to "${r.assignedCount}", "Unassigned" to "${r.unassignedCount}",
                            "Deliveries", "${r.totalOrders} orders")
                        for (o in r.orders) {
                            addRow("${o.orderNumber} • ${o.customerName}",
                                listOf(o.orderDate, o.phone, o.address).filter { it.isNotBlank() }.joinToString(" • "),
                                "${money(o.totalAmount)} • ${if (o.isPaid) "Paid" else "Open"} • 🚚 ${o.deliveryMan.ifBlank { "Unassigned" }}"
                            ) { pickDeliveryMan(o) }
                        }
                        if (r.orders.isEmpty()) addEmptyRow()
                    }
                    "branch", "hq" -> {
                        // Branch and HQ share one endpoint; mode is passed along and also picks
                        // which totals go in the header.
                        val r = api.getBranchSummaryReport(branch, period, query, mode)
                        if (mode == "hq") {
                            showSummary("HQ Earnings", money(r.totalHqEarning), "${qtyFmt.format(r.totalQty)} qty sold",
                                "Branch Cost" to money(r.totalBranchCost), "HQ Cost" to money(r.totalHqCost),
                                "Products", "${r.items.size} items")
                        } else {
                            showSummary("Branch Profit", money(r.totalBranchProfit), "${qtyFmt.format(r.totalQty)} qty sold",
                                "Total Sales" to money(r.totalSales), "Branch Cost" to money(r.totalBranchCost),
                                "Products", "${r.items.size} items")
                        }
                        for (p in r.items) {
                            // The HQ row shows its per-unit margin formula, e.g. Qty 2 × ($5.00 −
                            // $3.00) = $4.00, with the result taken from the server's hqEarning.
                            val figures = if (mode == "hq") {
                                "Qty ${qtyFmt.format(p.qtySold)} × (${money(p.branchCost)} − ${money(p.hqCost)}) = ${money(p.hqEarning)}"
                            } else {
                                "Qty ${qtyFmt.format(p.qtySold)} • Sales ${money(p.salesAmount)} • Cost ${money(p.branchCost)} • Profit ${money(p.branchProfit)}"
                            }
                            addRow(p.productName, listOf(p.sku, p.categoryName).filter { it.isNotBlank() }.joinToString(" • "), figures)
                        }
                        if (r.items.isEmpty()) addEmptyRow()
                    }
                    else -> {
                        val r = api.getProfitReport(branch, period, query)
                        showSummary("Gross Profit", money(r.grossProfit), "${moneyFmt.format(r.marginPct)}% margin",
                            "Total Sales" to money(r.totalSales), "Total Cost" to money(r.totalCost),
                            "Orders", "${r.totalOrders} orders • ${r.paidCount} paid")
                        for (o in r.orders) {
                            addRow("${o.orderNumber} • ${o.customerName}",
                                "${o.orderDate} • ${o.paymentMethod} • ${if (o.isPaid) "Paid" else "Open"}",
                                "Sales ${money(o.sales)} • Cost ${money(o.cost)} • Profit ${money(o.profit)}")
                        }
                        if (r.orders.isEmpty()) addEmptyRow()
                    }
                }
            } catch (e: CancellationException) {
                // CancellationException is an Exception, so without rethrowing it the generic
                // branch below would show a toast for every load replaced by a newer one.
                throw e
            } catch (e: ApiException) {
                if (e.statusCode == 401) redirectToLogin() else Toast.makeText(this@ReportDetailActivity, e.message ?: "Failed to load report", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@ReportDetailActivity, e.message ?: "Network error", Toast.LENGTH_SHORT).show()
            } finally {
                // A cancelled load leaves the spinner alone, because the newer load that cancelled
                // it owns the spinner now.
                if (isActive) binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    /**
     * Lists the delivery men held by the session. When the order's current name is not among them,
     * indexOf gives -1 and no row is checked. Tapping a name dismisses the sheet and assigns it;
     * Clear sends null.
     */
    private fun pickDeliveryMan(order: DeliveryOrderItem) {
        val names = session.deliveryMen.map { it.name }.toTypedArray()
        LiquidGlassDialog.builder(this)
            .setTitle("Delivery Man • ${order.orderNumber}")
            .setSingleChoiceItems(names, names.indexOf(order.deliveryMan)) { dialog, which ->
                dialog.dismiss()
                // With no delivery men the sheet still reports index 0 on Apply.
                names.getOrNull(which)?.let { assignDeliveryMan(order, it) }
            }
            .setNeutralButton("Clear") { _, _ -> assignDeliveryMan(order, null) }
            .setNegativeButton("Close") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Sends the assignment and then reloads the whole report so the row shows the new name. A 401
     * goes to login, and other failures only show a toast.
     */
    private fun assignDeliveryMan(order: DeliveryOrderItem, name: String?) {
        uiScope.launch {
            try {
                api.assignDeliveryMan(order.id, name)
                Toast.makeText(this@ReportDetailActivity, if (name == null) "Delivery man cleared" else "Assigned to $name", Toast.LENGTH_SHORT).show()
                loadReport()
            } catch (e: ApiException) {
                if (e.statusCode == 401) redirectToLogin() else Toast.makeText(this@ReportDetailActivity, e.message ?: "Failed to assign", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@ReportDetailActivity, e.message ?: "Network error", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Logs out before opening the login screen, and finishing removes this screen from the back
     * stack.
     */
    private fun redirectToLogin() {
        session.logout()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope also stops any pending debounced search and in-flight load.
        uiScope.cancel()
    }
}
