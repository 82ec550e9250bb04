/*
 * Shows a paged customer order history report. Every filter pick, search edit, page button or
 * refresh first resets or moves currentPage and then calls loadReport. loadReport fetches one page
 * from ApiClient on the main-thread coroutine scope and fills the summary labels and the order
 * list. Period, status, payment method, search text and page live in activity fields and are all
 * sent on each request, while the selected branch is kept in SessionManager. Each response
 * overwrites currentPage, totalPages and the payment-method list, so later page and pick actions
 * use the server's values. Every coroutine runs in uiScope, which onDestroy cancels.
 */
package com.braribex.premium.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.braribex.premium.MainActivity
import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivityCustomerOrderHistoryBinding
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

class CustomerOrderHistoryActivity : AppCompatActivity() {

    lateinit var binding: ActivityCustomerOrderHistoryBinding
    lateinit var session: SessionManager
    lateinit var api: ApiClient
    /**
     * SupervisorJob keeps one failed child from cancelling the scope. Dispatchers.Main lets each
     * coroutine update views directly once its suspending API call returns.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private lateinit var adapter: CustomerHistoryAdapter

    /**
     * These defaults are sent on the first load. Each must match an entry in its picker, because
     * an unmatched value makes that picker preselect its first option.
     */
    private var period = "This Month"
    private var statusFilter = "All"
    private var paidByFilter = "All"
    private var query = ""
    /**
     * Pages are 1-based. totalPages limits the next button and is replaced by every response.
     */
    private var currentPage = 1
    private var totalPages = 1
    /**
     * Filled from each report response. Until the first load succeeds it is empty, so the Paid By
     * picker offers only All.
     */
    private var paymentMethods: List<String> = emptyList()
    /**
     * The pending debounced search. It is replaced on every edit, so only the last edit within 300
     * ms triggers a load.
     */
    private var searchJob: Job? = null
    private var loadJob: Job? = null

    /**
     * Formats with grouping and two decimals; in an English locale 1234.5 becomes 1,234.50.
     */
    private val moneyFmt = DecimalFormat("#,##0.00")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        // Without a logged-in session the screen closes before binding, api and adapter are set.
        // onDestroy still runs, but it only touches uiScope, which is created with the instance.
        if (!session.isLoggedIn) { finish(); return }
        binding = ActivityCustomerOrderHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        api = ApiClient(session)
        EdgeToEdgeHelper.apply(
            activity = this, rootView = binding.root, topContentView = binding.topHeader,
            topScrimView = binding.topScrim, null, null, scrollableView = binding.scrollCustOrderHistory,
            extraTopDp = 4, extraBottomScrollDp = 24
        )
        // Keep the scroll content below the header as its height changes.
        binding.topHeader.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            if (v.height > 0 && binding.scrollCustOrderHistory.paddingTop != v.height)
                // The paddingTop comparison skips repeat setPadding calls. Each such call requests
                // another layout pass.
                binding.scrollCustOrderHistory.setPadding(binding.scrollCustOrderHistory.paddingLeft, v.height,
                    binding.scrollCustOrderHistory.paddingRight, binding.scrollCustOrderHistory.paddingBottom)
        }

        // Tapping an order opens its detail screen, passing the order id as an extra.
        adapter = CustomerHistoryAdapter { order ->
            startActivity(Intent(this, SalesOrderDetailActivity::class.java)
                .putExtra("extra_order_id", order.id))
        }
        binding.rvCohOrders.layoutManager = LinearLayoutManager(this)
        binding.rvCohOrders.adapter = adapter

        binding.btnCohBack.setOnClickListener { finish() }
        binding.btnCohRefresh.setOnClickListener { loadReport() }
        binding.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark)
        binding.swipeRefresh.setOnRefreshListener { loadReport() }

        binding.chipCohStatus.setOnClickListener { pickStatus() }
        binding.chipCohPaidBy.setOnClickListener { pickPaidBy() }
        binding.chipCohPeriod.setOnClickListener { pickPeriod() }
        binding.chipCohBranch.setOnClickListener {
            // Only the main admin can change the branch; for other users the chip only shows the
            // current branch.
            if (session.isMainAdmin) pickBranch()
        }
        updateBranchChipLabel()

        binding.btnCohClearSearch.setOnClickListener { binding.etCohSearch.setText("") }
        binding.btnCohPickCustomer.setOnClickListener { showCustomerPicker() }

        binding.etCohSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                binding.btnCohClearSearch.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                // The trimmed text is compared with the current query. Adding spaces at either
                // end, or setting the same name again, therefore causes no reload.
                val trimmed = text.trim()
                if (trimmed == query) return
                query = trimmed
                searchJob?.cancel()
                searchJob = uiScope.launch {
                    // This is a 300 ms debounce: the cancel above drops the pending delay when
                    // another edit arrives. The page returns to 1 because the result set changes.
                    delay(300)
                    currentPage = 1
                    loadReport()
                }
            }
        })

        binding.btnCohPrevPage.setOnClickListener {
            // The bounds use the page values from the last response, and loadReport then sends the
            // new page number.
            if (currentPage > 1) { currentPage--; loadReport() }
        }
        binding.btnCohNextPage.setOnClickListener {
            if (currentPage < totalPages) { currentPage++; loadReport() }
        }
        binding.btnCohExport.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java)
                .putExtra("extra_url", api.buildWebPortalUrl("/reports/view/customer-order-history")))
        }

        loadReport()
    }

    private fun updateBranchChipLabel() {
        // "main" and "0" both label the head store. An id not found in session.branches falls back
        // to "Branch #id", so "7" shows as "Branch #7".
        val label = when (val sb = session.selectedBranch) {
            "main", "0" -> "Main Store (HQ)"
            "all" -> "All Stores"
            else -> session.branches.firstOrNull { it.id == sb }?.name ?: "Branch #$sb"
        }
        binding.chipCohBranch.text = "🏪 $label"
    }

    private fun pickStatus() {
        val opts = arrayOf("All", "Open", "Paid")
        // indexOf returns -1 for a value not in the list, and coerceAtLeast(0) turns that into the
        // first option.
        val current = opts.indexOf(statusFilter).coerceAtLeast(0)
        LiquidGlassDialog.builder(this).setTitle("Order Status")
            .setSingleChoiceItems(opts, current) { dialog, which ->
                statusFilter = opts[which]
                binding.chipCohStatus.text = "🎛 Status: $statusFilter"
                // Any filter change goes back to page 1, since the old page number may not exist
                // in the new result set.
                currentPage = 1; dialog.dismiss(); loadReport()
            }.show()
    }

    private fun pickPaidBy() {
        // "All" always comes first, followed by the methods from the last response.
        val opts = (listOf("All") + paymentMethods).toTypedArray()
        val current = opts.indexOf(paidByFilter).coerceAtLeast(0)
        LiquidGlassDialog.builder(this).setTitle("Payment Method")
            .setSingleChoiceItems(opts, current) { dialog, which ->
                paidByFilter = opts[which]
                binding.chipCohPaidBy.text = "Paid By: $paidByFilter ⌄"
                currentPage = 1; dialog.dismiss(); loadReport()
            }.show()
    }

    private fun pickPeriod() {
        val opts = arrayOf("Today", "Yesterday", "This Week", "This Month", "Last 30 Days", "All")
        val current = opts.indexOf(period).coerceAtLeast(0)
        LiquidGlassDialog.builder(this).setTitle("Report Period")
            .setSingleChoiceItems(opts, current) { dialog, which ->
                period = opts[which]
                binding.chipCohPeriod.text = "📅 $period"
                currentPage = 1; dialog.dismiss(); loadReport()
            }.show()
    }

    private fun pickBranch() {
        // HQ is always first and "all" always last. Branch entries whose id is "0" or "main" are
        // skipped so HQ appears only once.
        val opts = mutableListOf<Pair<String, String>>(Pair("main", "Main Store (HQ)"))
        for (b in session.branches) {
            if (b.id != "0" && b.id != "main") opts.add(Pair(b.id, b.name))
        }
        opts.add(Pair("all", "All Branches"))
        val items = opts.map { it.second }.toTypedArray()
        // Preselects the current branch. If the session holds "0", no entry matches because HQ's
        // id here is "main", so the index falls back to 0, which is HQ anyway.
        val current = opts.indexOfFirst { it.first == session.selectedBranch }.coerceAtLeast(0)
        LiquidGlassDialog.builder(this).setTitle("Store / Branch")
            .setSingleChoiceItems(items, current) { dialog, which ->
                session.selectedBranch = opts[which].first
                updateBranchChipLabel()
                currentPage = 1; dialog.dismiss(); loadReport()
            }.show()
    }

    /** Live-typeahead customer picker; choosing a customer fills the search field. */
    private fun showCustomerPicker() {
        val pad = dp(16)
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, dp(10), pad, dp(8))
        }
        val input = EditText(this).apply {
            hint = "Filter customer name or phone..."
            setSingleLine(true)
            setBackgroundResource(R.drawable.bg_product_thumb)
            setPadding(dp(12), dp(10), dp(12), dp(10))
            textSize = 13.5f
        }
        val scroll = NestedScrollView(this).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(300)).apply {
                topMargin = dp(8)
            }
        }
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        scroll.addView(list)
        container.addView(input)
        container.addView(scroll)

        // The neutral button clears the main search field. Through that field's watcher, this
        // reloads the report without a customer filter whenever a query was set.
        val dialog: AlertDialog = LiquidGlassDialog.builder(this)
            .setTitle("Select Customer")
            .setView(container)
            .setNeutralButton("All Customers") { _, _ ->
                binding.etCohSearch.setText("")
            }
            .setNegativeButton("Close", null)
            .create()

        // Shared by runLookup and the input watcher, so starting a newer lookup cancels the
        // previous one.
        var lookupJob: Job? = null
        fun runLookup(q: String) {
            lookupJob?.cancel()
            lookupJob = uiScope.launch {
                try {
                    val catalog = api.getCustomersCatalog(q, session.selectedBranch)
                    // Rows are cleared only after the catalog arrives, so the old list stays
                    // visible while a lookup is running.
                    list.removeAllViews()
                    for (c in catalog.customers) {
                        val row = LinearLayout(this@CustomerOrderHistoryActivity).apply {
                            orientation = LinearLayout.VERTICAL
                            setBackgroundResource(R.drawable.bg_product_thumb)
                            setPadding(dp(12), dp(10), dp(12), dp(10))
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply { bottomMargin = dp(6) }
                        }
                        val name = android.widget.TextView(this@CustomerOrderHistoryActivity).apply {
                            text = c.name; setTextColor(android.graphics.Color.parseColor("#0F172A"))
                            textSize = 13f; setTypeface(null, android.graphics.Typeface.BOLD)
                        }
                        row.addView(name)
                        if (c.phone.isNotBlank()) {
                            val phone = android.widget.TextView(this@CustomerOrderHistoryActivity).apply {
                                text = c.phone; setTextColor(android.graphics.Color.parseColor("#64748B"))
                                textSize = 11.5f
                            }
                            row.addView(phone)
                        }
                        row.setOnClickListener {
                            // Setting the main search field fires its watcher, which debounces and
                            // reloads the report filtered by this customer name.
                            binding.etCohSearch.setText(c.name)
                            dialog.dismiss()
                        }
                        list.addView(row)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Toast.makeText(this@CustomerOrderHistoryActivity, e.message ?: "Lookup failed", Toast.LENGTH_SHORT).show()
                }
            }
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                lookupJob?.cancel()
                val q = s?.toString()?.trim().orEmpty()
                // Waits 250 ms before looking up the trimmed text, so quick typing issues one
                // request.
                lookupJob = uiScope.launch { delay(250); runLookup(q) }
            }
        })
        dialog.show()
        // The first lookup uses an empty query, filling the list as soon as the dialog opens.
        runLookup("")
    }

    /**
     * Converts dp to whole pixels by truncating; 16 dp at density 2.75 gives 44 px.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    private fun loadReport() {
        // The spinner is turned on here and off in finally, so it clears after both success and
        // failure.
        binding.swipeRefresh.isRefreshing = true
        // A newer load cancels the one still running, so an older reply never replaces its list.
        loadJob?.cancel()
        loadJob = uiScope.launch {
            try {
                val data = api.getCustomerOrderHistoryReport(
                    session.selectedBranch, period, statusFilter, paidByFilter, query, currentPage
                )
                totalPages = data.totalPages
                // The shown page follows the page value in the response, not the number that was
                // requested.
                currentPage = data.page
                paymentMethods = data.paymentMethods

                binding.tvCohTodayLabel.text = data.todayLabel
                binding.tvCohPeriodLabel.text = "📅 Period: ${data.dateFilter}"
                binding.tvCohPageBadge.text = "Page ${data.page} / ${data.totalPages}"
                binding.tvCohPageIndicator.text = "${data.page} / ${data.totalPages}"

                // Sums only this page's order totals: orders of 10.00 and 25.50 give "Page:
                // $35.50". The revenue labels instead show periodRevenue exactly as the response
                // gives it.
                val pageRev = data.orders.fold(0.0) { acc, o -> acc + o.totalAmount }
                binding.tvCohTotalOrders.text = "${data.totalOrders} Orders"
                binding.tvCohCollectionPct.text = "✓ ${data.collectionPct}% Paid"
                binding.tvCohPeriodRevenue.text = "$" + moneyFmt.format(data.periodRevenue)
                binding.tvCohFooterTotalAmount.text = "$" + moneyFmt.format(data.periodRevenue)
                binding.tvCohTotalSub.text = "${data.totalOrders} orders (${data.paidOrders} paid) • " +
                    "Page: $" + moneyFmt.format(pageRev)

                // submitList replaces the rows, and the empty label shows only when this page
                // holds no orders.
                adapter.submitList(data.orders)
                binding.tvCohEmpty.visibility = if (data.orders.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@CustomerOrderHistoryActivity, e.message ?: "Failed to load report", Toast.LENGTH_SHORT).show()
            } finally {
                if (isActive) binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    /**
     * Cancelling the scope stops pending searches, lookups and loads, so none of them update views
     * after the activity is destroyed.
     */
    override fun onDestroy() { super.onDestroy(); uiScope.cancel() }
}
