package com.braribex.premium.ui

import android.content.Intent
import android.graphics.Color
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.PopupMenu
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.braribex.premium.MainActivity
import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.ApiException
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivityReportBinding
import com.braribex.premium.databinding.ItemReportCardBinding

import java.text.DecimalFormat

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ReportActivity : AppCompatActivity() {

    private lateinit var binding: ActivityReportBinding
    private lateinit var session: SessionManager
    private lateinit var api: ApiClient
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var loadJob: Job? = null

    private var currentDateFilter = "This Month"
    private var currentQuery = ""
    private var lastRenderedModulesKey: String? = null
    private val moneyFmt = DecimalFormat("#,##0.00")

    private data class ReportModule(
        val title: String,
        val desc: String,
        val categoryTag: String,
        val subTag: String,
        val actionText: String,
        val iconRes: Int,
        val iconBgHex: String,
        val iconTintHex: String,
        val hqOnly: Boolean = false,
        val onOpen: () -> Unit
    )

    private val modules = listOf(
        ReportModule("Sales reports", "Comprehensive sales volume, gross profit, and revenue breakdown across orders.", "Financial", "Profit & Margin", "Open ›", R.drawable.ic_nav_report, "#EFF6FF", "#1D4ED8") {
            openReportDetail("profit")
        },
        ReportModule("Delivery Person Assign", "Assign and track delivery couriers, delivery runs, and dispatch fulfillment status.", "Operations", "Active Fleet", "Track ›", R.drawable.ic_wf_transfer, "#F0FDF4", "#059669") {
            openReportDetail("delivery")
        },
        ReportModule("Customer order history", "Complete chronological order records, statements, and paid invoices per customer.", "CRM & Sales", "Ledger sync", "View ›", R.drawable.ic_wf_customer, "#EEF2FF", "#4F46E5") {
            startActivity(Intent(this, CustomerOrderHistoryActivity::class.java))
        },
        ReportModule("Inventory valuation", "Current on-hand stock cost valuation, retail markup, and asset balance.", "Stock & Assets", "Catalog Audit", "Audit ›", R.drawable.ic_nav_product, "#FFF7ED", "#D97706") {
            startActivity(Intent(this, MainActivity::class.java).putExtra("extra_url", api.buildWebPortalUrl("/reports/view/inventory-valuation")))
        },
        ReportModule("Branch sales summary", "Comparison of branch sales, items sold, and branch costing calculations.", "Multi-Branch", "Consolidated", "Compare ›", R.drawable.ic_wf_branches, "#ECFEFF", "#0891B2") {
            openReportDetail("branch")
        },
        ReportModule("HQ branch earnings", "HQ earnings breakdown: Qty Sold × (Branch Cost - HQ Costing).", "HQ Executive", "Royalties", "Formula ›", R.drawable.ic_nav_home, "#FAF5FF", "#7C3AED", hqOnly = true) {
            openReportDetail("hq")
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        if (!session.isLoggedIn) { redirectToLogin(); return }

        binding = ActivityReportBinding.inflate(layoutInflater)
        setContentView(binding.root)
        api = ApiClient(session)

        BottomNavHelper.setup(this, binding.bottomNav.root, BottomNavHelper.NavTab.REPORT)
        EdgeToEdgeHelper.apply(
            activity = this,
            rootView = binding.root,
            topContentView = binding.topHeader,
            topScrimView = binding.topScrim,
            bottomNavContainer = binding.bottomNav.root,
            bottomScrimView = binding.bottomScrim,
            scrollableView = binding.scrollReport,
            extraTopDp = 4,
            extraBottomScrollDp = 108
        )
        // Keep the scroll content starting just below the header as its height changes
        binding.topHeader.addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            val height = view.height
            if (height > 0 && binding.scrollReport.paddingTop != height) {
                binding.scrollReport.setPadding(
                    binding.scrollReport.paddingLeft,
                    height,
                    binding.scrollReport.paddingRight,
                    binding.scrollReport.paddingBottom
                )
            }
        }

        binding.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark)
        binding.swipeRefresh.setOnRefreshListener { loadSummary() }

        binding.btnReportFilter.setOnClickListener { showPeriodPicker() }
        binding.btnReportRefresh.setOnClickListener { loadSummary() }
        binding.btnReportWebSource.setOnClickListener { openWebReports() }

        binding.btnReportMore.setOnClickListener { v ->
            val popup = PopupMenu(this, v)
            popup.menu.add(0, 1, 1, "Period: ${currentDateFilter}")
            popup.menu.add(0, 2, 2, "Open Full Web Reports")
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    1 -> showPeriodPicker()
                    2 -> openWebReports()
                }
                true
            }
            popup.show()
        }

        renderModules()
        loadSummary()
    }

    private fun openReportDetail(mode: String) {
        startActivity(Intent(this, ReportDetailActivity::class.java)
            .putExtra("extra_mode", mode)
            .putExtra("extra_period", currentDateFilter)
        )
    }

    private fun openWebReports() {
        startActivity(Intent(this, MainActivity::class.java)
            .putExtra("extra_url", api.buildWebPortalUrl("/reports"))
        )
    }

    private fun showPeriodPicker() {
        val items = arrayOf("Today", "Yesterday", "This Week", "This Month", "Last 30 Days", "All")
        val checkedItem = items.indexOf(currentDateFilter).coerceAtLeast(0)
        LiquidGlassDialog.builder(this)
            .setTitle("Executive Overview Period")
            .setSingleChoiceItems(items, checkedItem) { dialog, which ->
                currentDateFilter = items[which]
                binding.btnReportFilter.text = "$currentDateFilter ⌄"
                dialog.dismiss()
                loadSummary()
            }
            .setNegativeButton("Close") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun loadSummary() {
        binding.swipeRefresh.isRefreshing = true
        val branchId = session.selectedBranch
        
        val scopeLabel = when (branchId) {
            "0", "main" -> "Main Store (HQ)"
            "all" -> "All Stores"
            else -> {
                val branch = session.branches.find { it.id == branchId }
                branch?.name ?: "Branch #${branchId}"
            }
        }
        binding.tvExecScope.text = scopeLabel

        // A newer load cancels the one still running, so an older reply never replaces its figures.
        loadJob?.cancel()
        loadJob = uiScope.launch {
            try {
                val summary = api.getReportsSummary(branchId, currentDateFilter)
                
                binding.tvExecGrossSales.text = "$${moneyFmt.format(summary.grossSales)}"
                binding.tvExecPaidSub.text = "${summary.paidCount} paid"
                
                binding.tvExecPendingVal.text = "$${moneyFmt.format(summary.openSales)}"
                binding.tvExecOpenSub.text = "${summary.openCount} orders"
                
                binding.tvExecOrderCount.text = "${summary.orderCount} total"
                binding.tvReportPeriodBadge.text = "• $currentDateFilter"

            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                if (e.statusCode == 401) redirectToLogin() else Toast.makeText(this@ReportActivity, e.message ?: "Failed to load overview", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@ReportActivity, e.message ?: "Network error", Toast.LENGTH_SHORT).show()
            } finally {
                if (isActive) binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    private fun isBranchLogin(): Boolean {
        return !session.isMainAdmin || session.userBranchId != null
    }

    override fun onResume() {
        super.onResume()
        if (::session.isInitialized) renderModules()
    }

    private fun renderModules() {
        val branchMode = isBranchLogin()
        val key = "${branchMode}|${currentQuery}"
        if (key == lastRenderedModulesKey && binding.llReportCards.childCount > 0) return
        lastRenderedModulesKey = key
        
        val filtered = modules.filter { module ->
            if (branchMode && module.hqOnly) return@filter false
            if (currentQuery.isNotBlank() &&
                !module.title.contains(currentQuery, ignoreCase = true) &&
                !module.desc.contains(currentQuery, ignoreCase = true) &&
                !module.categoryTag.contains(currentQuery, ignoreCase = true)
            ) return@filter false
            true
        }

        binding.tvReportModuleCount.text = "${filtered.size} Core Modules"
        binding.llReportCards.removeAllViews()

        val inflater = LayoutInflater.from(this)
        for (module in filtered) {
            val cardBinding = ItemReportCardBinding.inflate(inflater, binding.llReportCards, false)
            val card = cardBinding.root

            cardBinding.tvReportTitle.text = "${module.title}  ›"
            cardBinding.tvReportDesc.text = module.desc
            cardBinding.ivReportIcon.setImageResource(module.iconRes)
            cardBinding.flReportIconBg.backgroundTintList = ColorStateList.valueOf(Color.parseColor(module.iconBgHex))
            cardBinding.ivReportIcon.imageTintList = ColorStateList.valueOf(Color.parseColor(module.iconTintHex))

            cardBinding.tvReportMetricBadge.text = module.categoryTag
            cardBinding.tvReportMetricBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#F1F5F9"))
            cardBinding.tvReportMetricBadge.setTextColor(Color.parseColor("#334155"))

            cardBinding.tvReportSubMeta.text = "${module.subTag}   •   ${module.actionText}"

            card.setOnClickListener { module.onOpen() }
            binding.llReportCards.addView(card)
        }
    }

    private fun redirectToLogin() {
        session.logout()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        uiScope.cancel()
    }
}
