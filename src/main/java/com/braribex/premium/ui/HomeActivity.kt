/*
 * Home dashboard screen: it sends users without a login to the login screen, otherwise wires
 * shortcut buttons and KPI cards to other screens, then fetches dashboard figures for the branch
 * held in the session and fills KPIs, charts and a category legend. Loads run on a main-thread
 * coroutine scope and share three fields that throttle repeat requests and drop replies for a
 * branch no longer selected. Branch changes, pull-to-refresh, resume and successful returns from
 * the order screens all go through loadDashboard. A quick-add dialog creates customers against the
 * selected branch, and both dialogs share one key handler for closing.
 */
package com.braribex.premium.ui

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.braribex.premium.MainActivity
import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.ApiException
import com.braribex.premium.data.CategoryStockSlice
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivityHomeBinding
import com.braribex.premium.databinding.DialogQuickCustomerBinding
import java.text.DecimalFormat
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class HomeActivity : AppCompatActivity() {

    /**
     * binding and api are assigned only after the login check in onCreate, so they stay
     * uninitialized when onCreate returns early, and any access would throw.
     */
    private lateinit var binding: ActivityHomeBinding
    private lateinit var session: SessionManager
    private lateinit var api: ApiClient
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the rest; the scope is
     * cancelled in onDestroy.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Throttle state for loadDashboard; the timestamp and branch are written only after a
     * successful reply for the still-selected branch.
     */
    private var isDashboardLoading = false
    private var lastDashboardLoadMs = 0L
    private var lastDashboardBranch: String? = null

    /**
     * Registered as a field initializer so it exists before the activity starts; only RESULT_OK
     * from a detail screen forces a reload.
     */
    private val detailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) loadDashboard(force = true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        // Returning here skips inflation, so nothing below may run for a logged-out user.
        if (!session.isLoggedIn) {
            redirectToLogin()
            return
        }

        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        api = ApiClient(session)

        // Users who are not main admins are pinned to their own branch, e.g. userBranchId 7
        // becomes "7", and no branch id becomes "main".
        if (!session.isMainAdmin) {
            session.selectedBranch = session.userBranchId?.toString() ?: "main"
        }

        BottomNavHelper.setup(this, binding.bottomNav.root, BottomNavHelper.NavTab.HOME)
        EdgeToEdgeHelper.apply(
            this,
            binding.root,
            null,
            binding.topScrim,
            binding.bottomNav.root,
            binding.bottomScrim,
            binding.scrollHome,
            null,
            12,
            104
        )
        binding.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark)
        binding.swipeRefresh.setOnRefreshListener { loadDashboard(force = true) }

        setupActions()
        // Shows the cached logo right away; the dashboard reply may replace it later.
        ImageLoader.load(uiScope, session.baseUrl, session.getLogoUrlForBranch(session.selectedBranch), binding.ivHomeBranchLogo, binding.tvHomeBranchCode)
        // Forced so the first load ignores the 60-second throttle.
        loadDashboard(force = true)
        InAppUpdater.checkIfNeededOnce(this, session, api, uiScope)
    }

    /**
     * The session check covers a create that redirected; this load is not forced, so it is skipped
     * when the same branch loaded under 60 seconds ago.
     */
    override fun onResume() {
        super.onResume()
        if (::session.isInitialized) {
            loadDashboard()
            InAppUpdater.resumePendingInstall(this)
        }
    }

    private fun setupActions() {
        // The picker opens only for main admins; other users' branch is fixed in onCreate.
        binding.btnHomeBranchSwitch.setOnClickListener {
            if (session.isMainAdmin) showBranchPicker()
        }

        // Id 0 opens an empty new order; its result comes back through detailLauncher.
        binding.btnActionNewSo.setOnClickListener { detailLauncher.launch(Intent(this, SalesOrderDetailActivity::class.java).putExtra("extra_order_id", 0)) }
        binding.wfSalesOrder.setOnClickListener { switchToTab(SalesOrdersActivity::class.java) }

        binding.btnActionNewPo.setOnClickListener { detailLauncher.launch(Intent(this, PurchaseOrderDetailActivity::class.java).putExtra("extra_po_id", 0).putExtra("extra_po_number", "New PO")) }
        binding.wfPo.setOnClickListener { startActivity(Intent(this, PurchaseOrdersActivity::class.java)) }

        binding.btnActionNewCustomer.setOnClickListener { openQuickAddCustomerDialog() }

        binding.wfInventory.setOnClickListener { switchToTab(ProductsActivity::class.java) }
        binding.cardKpiProducts.setOnClickListener { switchToTab(ProductsActivity::class.java) }
        binding.wfPriceList.setOnClickListener { startActivity(Intent(this, PriceListActivity::class.java)) }

        binding.wfCustomer.setOnClickListener { startActivity(Intent(this, CustomersActivity::class.java)) }
        binding.wfExpenses.setOnClickListener { startActivity(Intent(this, MonthlyExpensesActivity::class.java)) }
        binding.wfReports.setOnClickListener { switchToTab(ReportActivity::class.java) }

        binding.wfTransfer.setOnClickListener { startActivity(Intent(this, StockTransfersActivity::class.java)) }
        binding.wfStockAdjust.setOnClickListener { startActivity(Intent(this, StockAdjustmentsActivity::class.java)) }

        binding.cardKpiMonthSales.setOnClickListener { switchToTab(SalesOrdersActivity::class.java) }
        binding.cardKpiReceivables.setOnClickListener { switchToTab(SalesOrdersActivity::class.java) }
        binding.cardKpiLowStock.setOnClickListener { startActivity(Intent(this, CurrentStockActivity::class.java)) }
        binding.cardKpiPendingPos.setOnClickListener { openWebPath("/purchase-orders") }
        binding.cardBranchPerformance.setOnClickListener { openWebPath("/branches") }
    }

    /**
     * REORDER_TO_FRONT brings an existing instance forward instead of stacking a new one, and the
     * zero transitions make switching look like a tab change.
     */
    private fun switchToTab(cls: Class<*>) {
        startActivity(Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        overridePendingTransition(0, 0)
    }

    /**
     * The path is turned into a full portal URL by ApiClient and opened in MainActivity through
     * the extra_url extra.
     */
    private fun openWebPath(path: String) {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("extra_url", api.buildWebPortalUrl(path))
        startActivity(intent)
    }

    private fun showBranchPicker() {
        // "all" is not offered in the list, so it is replaced by "main" before the checked row is
        // chosen.
        if (session.selectedBranch == "all") {
            session.selectedBranch = "main"
        }
        val options = mutableListOf<Pair<String, String>>()
        options.add("main" to "Main Store (HQ)")

        // Entries that look consolidated are dropped: id "0" or "main", code "ALL", or names such
        // as "All Stores" or "Consolidated".
        session.branches.forEach { b ->
            val name = b.name.lowercase(Locale.ROOT)
            val isAll = b.id == "0" || b.id == "main" || b.code.equals("ALL", ignoreCase = true) ||
                name.contains("all stores") || name.contains("all branch") || name.contains("consolidated")
            if (!isAll) {
                options.add(b.id to b.name)
            }
        }
        val labels = options.map { it.second }.toTypedArray()
        // indexOfFirst gives -1 for a branch not in the list; coercing to 0 checks Main Store
        // instead.
        val checkedIndex = options.indexOfFirst { it.first == session.selectedBranch }.coerceAtLeast(0)
        val dialog = LiquidGlassDialog.builder(this)
            .setTitle("Select Store / Branch")
            .setSingleChoiceItems(labels, checkedIndex) { d, which ->
                session.selectedBranch = options[which].first
                d.dismiss()
                // Not forced: a different branch passes the throttle because lastDashboardBranch
                // differs, while re-picking the same branch within 60 seconds fetches nothing.
                loadDashboard()
            }
            .setNegativeButton("Close") { d, _ -> d.dismiss() }
            .setCancelable(false)
            .create()
        attachEscClose(dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun loadDashboard(force: Boolean = false) {
        val selectedBranch = session.selectedBranch
        val now = SystemClock.elapsedRealtime()
        // Example: branch "3" loaded at 100000 ms; a resume at 130000 ms gives 30000 < 60000 and
        // returns, a resume at 170000 ms loads.
        if (!force && lastDashboardBranch == selectedBranch && now - lastDashboardLoadMs < 60_000L) return
        // A non-forced load is also skipped while the same branch is loading. A different branch
        // starts a second request; a reply for a branch no longer selected is dropped.
        if (isDashboardLoading && lastDashboardBranch == selectedBranch && !force) return
        isDashboardLoading = true
        binding.swipeRefresh.isRefreshing = true

        uiScope.launch {
            try {
                val d = api.getDashboard(selectedBranch)
                // The user switched branch while this request was out; the reply is dropped, but
                // finally still clears the flag and spinner.
                if (selectedBranch != session.selectedBranch) return@launch
                // Set only here, so a failed request does not hold back the next attempt.
                lastDashboardLoadMs = SystemClock.elapsedRealtime()
                lastDashboardBranch = selectedBranch
                // Two fixed decimals with grouping, e.g. 1234.5 becomes "1,234.50" under a locale
                // that groups with commas.
                val money = DecimalFormat("#,##0.00")

                // HQ wins whenever "main" is selected or the store name has "HQ". A blank badge or
                // one over four letters is rebuilt from the name: badge "warehouse" with name
                // "Downtown" gives "DOW", and a blank name gives "BR".
                var badgeText = d.storeBadge.trim().uppercase(Locale.US)
                if (session.selectedBranch == "main" || d.storeName.contains("HQ", ignoreCase = true)) {
                    badgeText = "HQ"
                } else if (session.selectedBranch == "all") {
                    badgeText = "ALL"
                } else if (badgeText.isBlank() || badgeText.length > 4) {
                    badgeText = d.storeName.trim().take(3).uppercase(Locale.US).ifBlank { "BR" }
                }
                binding.tvHomeBranchCode.text = badgeText

                // The reply's logo is preferred; only a main-branch reply with a logo updates the
                // cached HQ logo.
                val homeLogoUrl = d.storeLogoUrl.ifBlank { session.getLogoUrlForBranch(session.selectedBranch) }
                if (session.selectedBranch == "main" && d.storeLogoUrl.isNotBlank()) {
                    session.hqLogoUrl = d.storeLogoUrl
                }
                ImageLoader.load(uiScope, session.baseUrl, homeLogoUrl, binding.ivHomeBranchLogo, binding.tvHomeBranchCode)

                // "Main Warehouse" shows as "Warehouse"; if removing the prefix leaves nothing,
                // the full name is kept.
                binding.tvMetaFulfillment.text = "📍 ${d.fulfillmentName.removePrefix("Main ").trim().ifBlank { d.fulfillmentName }}"
                binding.tvMetaCatalog.text = "📦 ${d.totalProducts} Items"
                binding.tvMetaBranches.text = "🏢 ${d.activeBranchesCount} Outlets"

                binding.tvKpiInvValue.text = "$" + money.format(d.inventoryValuation)
                binding.tvKpiProducts.text = "${d.totalProducts} items"

                // Month sales KPI
                binding.tvKpiMonthTitle.text = "MONTH SALES (" + d.storeBadge.uppercase(Locale.US) + ")"
                binding.tvKpiMonthSales.text = "$" + money.format(d.monthSalesTotal)
                binding.tvKpiMonthSub.text = "Paid: $" + money.format(d.monthPaidTotal) + " • " + d.openCount + " open"

                // Receivables
                binding.tvKpiReceivables.text = "$" + money.format(d.totalReceivables)

                // Alerts
                binding.tvKpiLowStock.text = "${d.lowStockCount}"
                binding.tvKpiPendingPos.text = "${d.pendingPurchaseOrders} POs"

                // Sales charts
                val chartTitle = if (session.selectedBranch == "main") "HQ DIRECT SALES" else d.storeBadge.uppercase(Locale.US)
                binding.tvChartBadge.text = chartTitle
                binding.chartMonthlySales.setData(d.monthlyChart)
                binding.chartCategoryDonut.setData(d.categoryStock)
                renderCategoryLegend(d.categoryStock)
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // A 401 ends the session and opens login; other API errors show their message.
                if (e.statusCode == 401) redirectToLogin() else Toast.makeText(this@HomeActivity, e.message ?: "Failed to load dashboard", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@HomeActivity, e.message ?: "Network error", Toast.LENGTH_SHORT).show()
            } finally {
                isDashboardLoading = false
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    private fun renderCategoryLegend(slices: List<CategoryStockSlice>) {
        // Cleared first so repeated loads do not stack legend rows.
        binding.llCategoryLegend.removeAllViews()
        val colors = CategoryDonutView.COLORS
        slices.forEachIndexed { idx, slice ->
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    // dp to pixels: at density 2.0, 4 dp gives 8 px, truncated by toInt.
                    bottomMargin = (4 * resources.displayMetrics.density).toInt()
                }
            }
            val dotSize = (8 * resources.displayMetrics.density).toInt()
            val dot = View(this).apply {
                layoutParams = LinearLayout.LayoutParams(dotSize, dotSize).apply {
                    marginEnd = (6 * resources.displayMetrics.density).toInt()
                }
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 2 * resources.displayMetrics.density
                    // The modulo cycles the palette: with five colors, the sixth slice (idx 5)
                    // reuses the first color, matching the donut's order.
                    setColor(colors[idx % colors.size])
                }
            }
            val label = TextView(this).apply {
                // The share is rounded to a whole number, e.g. 33.5 shows as 34%.
                text = "${slice.name} (${Math.round(slice.pct)}%)"
                setTextColor(ContextCompat.getColor(this@HomeActivity, R.color.black))
                textSize = 10.5f
                maxLines = 1
            }
            row.addView(dot)
            row.addView(label)
            binding.llCategoryLegend.addView(row)
        }
    }

    private fun openQuickAddCustomerDialog() {
        val dialogBinding = DialogQuickCustomerBinding.inflate(layoutInflater)
        val dialog = LiquidGlassDialog.builder(this)
            .setTitle("Quick Add Customer")
            .setView(dialogBinding.root)
            .setPositiveButton("Create Customer", null)
            .setNegativeButton("Cancel") { d, _ -> d.dismiss() }
            .setCancelable(false)
            .create()

        attachEscClose(dialog)
        dialog.setCanceledOnTouchOutside(false)

        dialog.setOnShowListener {
            val positive = dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE)
            positive.setOnClickListener {
                val customerName = dialogBinding.etQcName.text?.toString()?.trim().orEmpty()
                if (customerName.isBlank()) {
                    Toast.makeText(this, "Customer name is required", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // "main" and "all" are not numeric, so the customer is created with a null branch
                // id.
                val branchId = session.selectedBranch.toIntOrNull()

                // Disabled while the request runs to block double submits; it is re-enabled only
                // on failure, since success dismisses the dialog.
                positive.isEnabled = false
                uiScope.launch {
                    try {
                        val created = api.quickAddCustomer(
                            name = customerName,
                            contactName = dialogBinding.etQcContact.text?.toString()?.trim().orEmpty(),
                            phone = dialogBinding.etQcPhone.text?.toString()?.trim().orEmpty(),
                            address = dialogBinding.etQcAddress.text?.toString()?.trim().orEmpty(),
                            branchId = branchId
                        )
                        dialog.dismiss()
                        Toast.makeText(this@HomeActivity, "Customer added: ${created.name}", Toast.LENGTH_SHORT).show()
                    } catch (e: Exception) {
                        positive.isEnabled = true
                        Toast.makeText(this@HomeActivity, e.message ?: "Failed to create customer", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        dialog.show()
    }

    /**
     * Both dialogs are non-cancelable, so this handler is their key route to close. Acting only on
     * ACTION_UP dismisses once per press; returning true consumes the key, and other keys pass on.
     */
    private fun attachEscClose(dialog: AlertDialog) {
        dialog.setOnKeyListener { d, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK)
            ) {
                d.dismiss()
                true
            } else false
        }
    }

    private fun redirectToLogin() {
        // Session is cleared first; finish removes this screen so Back from login cannot return to
        // it.
        session.logout()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending dashboard loads and customer requests so they cannot touch the
        // destroyed views.
        uiScope.cancel()
    }
}
