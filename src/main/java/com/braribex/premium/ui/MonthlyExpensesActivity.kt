/*
 * Shows one month's expenses and cash figures for the session's selected branch, and lets the user
 * add, edit and delete expenses and set cash or bank account amounts. loadExpenses fetches a
 * MonthlyExpensesData on a main-thread coroutine scope and caches it in currentData. bindData then
 * passes it to the hero figures, month pills, filtered expense list, account grid, accounts tab
 * and category summary. Payer, search and show-all changes only re-run renderBreakdown against the
 * cached data. Month changes and every write go back through loadExpenses. Dialog and filter
 * handlers read currentData, so they do nothing until a first load has succeeded.
 */
package com.braribex.premium.ui

import android.app.DatePickerDialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.card.MaterialCardView
import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.CashAccountRow
import com.braribex.premium.data.ExpenseRow
import com.braribex.premium.data.MonthlyExpensesData
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivityMonthlyExpensesBinding
import com.braribex.premium.databinding.ItemExpenseRowBinding
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Needs a logged-in session. session and api are created in onCreate before any load, render or
 * dialog can use them.
 */
class MonthlyExpensesActivity : AppCompatActivity() {

    /**
     * Assigned only after the login check passes. When onCreate finishes early it stays unset, and
     * nothing on that path reads it.
     */
    private lateinit var binding: ActivityMonthlyExpensesBinding
    lateinit var session: SessionManager
    lateinit var api: ApiClient
    /**
     * Uses the Main dispatcher so coroutine bodies can update views directly after suspending API
     * calls. SupervisorJob keeps one failed launch from cancelling the others. onDestroy cancels
     * the scope.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Last successful load, null until the first one. Every renderer, picker and dialog that needs
     * it returns early while it is null.
     */
    private var currentData: MonthlyExpensesData? = null
    /**
     * Starts empty and is sent as-is on the first request. Each successful load overwrites it with
     * the month key the response carries, so pills and pickers compare against a concrete key.
     */
    var selectedMonthKey = ""
    /**
     * Indexes into the three tab labels and sections in selectSubTab, so it must stay within 0..2.
     */
    private var activeSubTab = 0    // 0 = Expenses, 1 = Accounts, 2 = Summary
    /**
     * "All" matches every row. Any other value is compared case-insensitively with each row's
     * paidBy.
     */
    private var selectedPayerFilter = "All"
    private var searchFilter = ""
    /**
     * When false, the breakdown shows at most five rows. Choosing a month from the pills or the
     * month picker resets it to false.
     */
    private var showAllItems = false

    // Quick add trackers
    private var quickPayer = "Alex"
    /**
     * Payer and category defaults for the quick-add form. bindData replaces either one with the
     * first option when the month's list is non-empty and lacks the current value.
     */
    private var quickCategory = "General"
    /**
     * ISO date sent to addExpense, while the date button shows dd-MMM-yyyy. showQuickDatePicker
     * updates both together so the label and the submitted date agree.
     */
    private var quickDateIso = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /**
     * Always two decimals with grouping, e.g. 1234.5 gives "1,234.50". Separators follow the
     * default locale.
     */
    private val moneyFmt = DecimalFormat("#,##0.00")
    /**
     * Drops trailing zeros, e.g. 2.0 gives "2" and 1.25 gives "1.25". Used for quantities and the
     * paired clear figures.
     */
    private val numFmt = DecimalFormat("#,##0.##")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        // Finishing and returning here means no layout is inflated and no load starts without a
        // session.
        if (!session.isLoggedIn) { finish(); return }

        binding = ActivityMonthlyExpensesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The client is built from the session, which must already exist.
        api = ApiClient(session)

        BottomNavHelper.setup(this, binding.bottomNav.root, BottomNavHelper.NavTab.HOME)
        EdgeToEdgeHelper.apply(
            this, binding.root, binding.topHeader, binding.topScrim,
            binding.bottomNav.root, binding.bottomScrim, binding.scrollMonthlyExpenses, null, 6, 120
        )

        binding.btnExpBack.setOnClickListener { finish() }
        binding.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark)
        // Pull-to-refresh reloads whatever month selectedMonthKey currently holds.
        binding.swipeRefresh.setOnRefreshListener { loadExpenses() }

        // Month selection
        binding.btnExpMonthPicker.setOnClickListener { showMonthPicker() }

        // Jump to the quick-add form
        binding.btnExpQuickAddFocus.setOnClickListener {
            // Switches to the expenses section first, so the quick-add field is visible when it
            // takes focus.
            selectSubTab(0)
            binding.etQuickExpItem.requestFocus()
        }

        // Sub-tab selector
        binding.tabExpList.setOnClickListener { selectSubTab(0) }
        binding.tabExpAccounts.setOnClickListener { selectSubTab(1) }
        binding.tabExpSummary.setOnClickListener { selectSubTab(2) }

        // Setup Quick Add Form
        binding.btnQuickExpDate.setText(SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(Date()))
        binding.btnQuickExpDate.setOnClickListener { showQuickDatePicker() }
        binding.btnQuickExpPayer.setOnClickListener { pickQuickOption(true) }
        binding.btnQuickExpCategory.setOnClickListener { pickQuickOption(false) }
        binding.btnAddMonthlyExpense.setOnClickListener { submitQuickExpense() }

        // Live subtotal auto-calculator
        val subtotalWatcher = object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Blank or unparsable price counts as 0 and quantity as 1, the same defaults
                // submitQuickExpense sends. For example, price "2.5" with a blank quantity shows
                // "$2.50".
                val p = binding.etQuickExpPrice.text?.toString()?.toDoubleOrNull() ?: 0.0
                val q = binding.etQuickExpQty.text?.toString()?.toDoubleOrNull() ?: 1.0
                binding.tvQuickExpSubtotal.text = "$" + moneyFmt.format(p * q)
            }
        }
        // One watcher serves both fields and reads both each time, so editing either one refreshes
        // the product.
        binding.etQuickExpPrice.addTextChangedListener(subtotalWatcher)
        binding.etQuickExpQty.addTextChangedListener(subtotalWatcher)

        // Payer filtering dropdown
        binding.btnExpPayerFilter.setOnClickListener { showPayerFilterPicker() }
        binding.etExpSearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Stored trimmed; renderBreakdown lowercases it. Re-rendering uses cached data
                // without a network call.
                searchFilter = s?.toString()?.trim() ?: ""
                renderBreakdown()
            }
        })
        binding.btnExpShowMore.setOnClickListener {
            // Only flips the flag. renderBreakdown picks the row count and the button label.
            showAllItems = !showAllItems
            renderBreakdown()
        }

        // Open Add Account Dialog
        binding.btnAddCashAccount.setOnClickListener {
            promptAddOrEditAccount(null)
        }

        // First load goes out with an empty month key.
        loadExpenses()
    }

    /**
     * Highlights the chosen tab label, resets the other two, and makes only the matching section
     * visible.
     */
    private fun selectSubTab(tabIndex: Int) {
        activeSubTab = tabIndex
        val tabs = arrayOf(binding.tabExpList, binding.tabExpAccounts, binding.tabExpSummary)
        tabs.forEachIndexed { idx, textView ->
            if (idx == tabIndex) {
                textView.setBackgroundResource(R.drawable.bg_floating_top_capsule)
                textView.setTextColor(android.graphics.Color.parseColor("#0A6C62"))
            } else {
                textView.background = null
                textView.setTextColor(android.graphics.Color.parseColor("#64748B"))
            }
        }

        binding.llExpSectionExpenses.visibility = if (tabIndex == 0) View.VISIBLE else View.GONE
        binding.llExpSectionAccounts.visibility = if (tabIndex == 1) View.VISIBLE else View.GONE
        binding.llExpSectionSummary.visibility = if (tabIndex == 2) View.VISIBLE else View.GONE
    }

    /**
     * Turns on the refresh spinner and fetches the month for selectedMonthKey and the session's
     * branch. On success it caches the data, adopts its key and binds it. On any exception it
     * shows the message in a toast and leaves the previous data on screen. The finally block
     * clears the spinner on both paths.
     */
    fun loadExpenses() {
        binding.swipeRefresh.isRefreshing = true
        uiScope.launch {
            try {
                val data = api.getMonthlyExpenses(selectedMonthKey, session.selectedBranch)
                // Must be set before bindData, because renderBreakdown reads currentData, not its
                // argument.
                currentData = data
                selectedMonthKey = data.monthKey
                bindData(data)
            } catch (e: Exception) {
                Toast.makeText(this@MonthlyExpensesActivity, e.message ?: "Failed to load expenses", Toast.LENGTH_SHORT).show()
            } finally {
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    /**
     * Writes every figure from d, then rebuilds all dynamic lists. The quick-add payer and
     * category are corrected before their button labels are written.
     */
    private fun bindData(d: MonthlyExpensesData) {
        binding.btnExpMonthPicker.text = "📅 " + d.monthDisplay + " ⌄"

        // Hero overview
        binding.tvExpTotalHero.text = "$" + moneyFmt.format(d.totalExpenses)
        binding.tvExpHeroItemsBadge.text = "${d.itemCount} ITEMS"

        // Indicators (Opening, Sales, Expected)
        binding.tvExpOpeningTag.text = if (d.isManualOpening) "Manual" else "Auto"
        binding.tvExpOpeningVal.text = "$" + moneyFmt.format(d.openingBalance)
        binding.tvExpOpeningSub.text = if (d.prevMonthDisplay.isNotBlank()) "From ${d.prevMonthDisplay}" else "Opening balance"

        binding.tvExpSalesVal.text = "$" + moneyFmt.format(d.salesReceived)
        binding.tvExpSalesSub.text = "${d.paidInvoiceCount} orders paid"

        binding.tvExpClearVal.text = "$${numFmt.format(d.clearStm)} / $${numFmt.format(d.clearSk)}"
        binding.tvExpMediaVal.text = "$" + moneyFmt.format(d.mediaTotal)
        binding.tvExpMediaSub.text = "Sheet: $${moneyFmt.format(d.mediaSheetTotal)}"
        binding.tvExpExpectedVal.text = "$" + moneyFmt.format(d.moneyInHand)

        // Variance logic view
        val sign = if (d.cashVariance >= 0) "+" else "-"
        val isShortage = d.cashVariance < -0.01
        if (isShortage) {
            binding.tvExpVarianceLabel.text = "⚠ Shortage (ខ្វះ) • Counted: $" + moneyFmt.format(d.totalCountedCash)
            binding.tvExpVarianceLabel.setTextColor(android.graphics.Color.parseColor("#BE123C"))
        } else {
            binding.tvExpVarianceLabel.text = "✓ Matched / Surplus • Counted: $" + moneyFmt.format(d.totalCountedCash)
            binding.tvExpVarianceLabel.setTextColor(android.graphics.Color.parseColor("#047857"))
        }
        // Formats the absolute value and prepends the chosen sign, so the formatter never adds its
        // own minus.
        binding.tvExpVarianceVal.text = "$sign$" + moneyFmt.format(Math.abs(d.cashVariance))
        binding.tvExpVarianceVal.setTextColor(android.graphics.Color.parseColor(if (isShortage) "#BE123C" else "#047857"))

        // Item count labels and totals
        binding.tabExpList.text = "Expenses (${d.itemCount})"
        binding.tvExpVerifiedLabel.text = "សរុបចំណាយ (Total ${d.itemCount} items)"
        binding.tvExpVerifiedTotal.text = "$" + moneyFmt.format(d.totalExpenses)
        binding.tvExpTotalCountedFooter.text = "$" + moneyFmt.format(d.totalCountedCash)

        // Keep the quick-add payer and category within this month's options
        if (d.payers.isNotEmpty() && !d.payers.contains(quickPayer)) {
            quickPayer = d.payers.first()
        }
        if (d.categories.isNotEmpty() && !d.categories.contains(quickCategory)) {
            quickCategory = d.categories.first()
        }
        binding.btnQuickExpPayer.text = "Paid By: $quickPayer ⌄"
        binding.btnQuickExpCategory.text = "Category: $quickCategory ⌄"

        // Order matters only in that renderBreakdown relies on currentData already holding d.
        renderMonthPills(d)
        renderBreakdown()
        renderCashAccountsSummary(d.accounts)
        renderAccountsTab(d)
        renderSummaryTab(d)
    }

    /**
     * Clears and rebuilds one pill per month tab on every bind. The highlight follows d.monthKey.
     */
    private fun renderMonthPills(d: MonthlyExpensesData) {
        binding.llExpMonthTabs.removeAllViews()
        for (tab in d.monthTabs) {
            val isActive = tab.key == d.monthKey
            val tv = TextView(this)
            tv.text = if (isActive) "📅 ${tab.label}" else tab.label
            tv.textSize = 12f
            tv.setTypeface(null, Typeface.BOLD)
            tv.setPadding(dp(12), dp(6), dp(12), dp(6))

            if (isActive) {
                tv.setBackgroundResource(R.drawable.bg_pill_teal_solid)
                tv.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#0A6C62"))
                tv.setTextColor(android.graphics.Color.WHITE)
            } else {
                tv.setBackgroundResource(R.drawable.bg_floating_top_capsule)
                tv.backgroundTintList = null
                tv.setTextColor(android.graphics.Color.parseColor("#334155"))
            }

            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.marginEnd = dp(8)
            tv.layoutParams = lp
            tv.setOnClickListener {
                // Tapping the pill of the month already loaded does nothing. Otherwise it
                // collapses the list and reloads.
                if (tab.key != selectedMonthKey) {
                    selectedMonthKey = tab.key
                    showAllItems = false
                    loadExpenses()
                }
            }
            binding.llExpMonthTabs.addView(tv)
        }
    }

    /**
     * Filters the cached month's rows with payer AND search. Search is a case-insensitive
     * substring match on item, category or payer, so "tea" matches an item "Green Tea" or a
     * category "Team".
     */
    private fun renderBreakdown() {
        val d = currentData ?: return
        binding.llExpBreakdownList.removeAllViews()

        val filtered = d.expenses.filter { row ->
            val matchesPayer = selectedPayerFilter == "All" || row.paidBy.equals(selectedPayerFilter, true)
            val matchesSearch = searchFilter.lowercase().let { query ->
                query.isBlank() || row.item.lowercase().contains(query) ||
                row.category.lowercase().contains(query) ||
                row.paidBy.lowercase().contains(query)
            }
            matchesPayer && matchesSearch
        }

        // Counts every filtered row, not only the ones displayed.
        binding.tvExpBreakdownBadge.text = "${filtered.size} total"

        // Example: 12 matches while collapsed show 5 rows and leave 7 for the button. Expanded,
        // all 12 show with a collapse button because there are more than 5. With 4 matches, the
        // button is hidden in both states.
        val limitCount = if (showAllItems) filtered.size else min(5, filtered.size)
        val inflater = LayoutInflater.from(this)

        for (idx in 0 until limitCount) {
            val row = filtered[idx]
            val rowBinding = ItemExpenseRowBinding.inflate(inflater, binding.llExpBreakdownList, false)

            // Numbers rows by their position in the filtered list, so numbers shift when filters
            // change.
            rowBinding.tvExpRowIdx.text = (idx + 1).toString()
            rowBinding.tvExpRowTitle.text = row.item

            if (row.paidBy.isNotBlank()) {
                rowBinding.tvExpRowPayerTag.visibility = View.VISIBLE
                rowBinding.tvExpRowPayerTag.text = "• ${row.paidBy}"
            } else {
                rowBinding.tvExpRowPayerTag.visibility = View.GONE
            }

            rowBinding.tvExpRowMeta.text = "Qty ${numFmt.format(row.quantity)} • ${row.expenseDate} • ${row.category}"
            rowBinding.tvExpRowAmount.text = "$" + moneyFmt.format(row.totalPrice)

            // Each listener captures its own row, so edit and delete act on the tapped expense.
            rowBinding.btnExpRowEdit.setOnClickListener { promptEditExpense(row) }
            rowBinding.btnExpRowDelete.setOnClickListener { confirmDeleteExpense(row) }

            binding.llExpBreakdownList.addView(rowBinding.root)
        }

        // The button offers expansion while rows are hidden. It offers collapse only when expanded
        // and there are more than five rows. Otherwise it is hidden.
        val remaining = filtered.size - limitCount
        if (remaining > 0) {
            binding.btnExpShowMore.visibility = View.VISIBLE
            binding.btnExpShowMore.text = "View remaining $remaining items ⌄"
        } else if (showAllItems && filtered.size > 5) {
            binding.btnExpShowMore.visibility = View.VISIBLE
            binding.btnExpShowMore.text = "Collapse list ⌃"
        } else {
            binding.btnExpShowMore.visibility = View.GONE
        }
    }

    /**
     * Lays accounts out two per row. An odd count ends with a spacer, e.g. 3 accounts give rows
     * (0,1) and (2, spacer). Dot colors cycle by index, so the seventh account reuses the first
     * color.
     */
    private fun renderCashAccountsSummary(accounts: List<CashAccountRow>) {
        binding.llCashAccountsSummaryGrid.removeAllViews()
        val colors = listOf("#2563EB", "#10B981", "#4F46E5", "#F59E0B", "#9333EA", "#0891B2")

        // Build two-column rows
        for (i in accounts.indices step 2) {
            val row = LinearLayout(this)
            row.orientation = LinearLayout.HORIZONTAL
            row.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = dp(6) }

            for (j in 0 until 2) {
                val idx = i + j
                if (idx < accounts.size) {
                    val acc = accounts[idx]
                    // Color depends on list position, not account name, so reordering accounts
                    // recolors them.
                    val color = colors[idx % colors.size]

                    val block = LinearLayout(this)
                    block.orientation = LinearLayout.HORIZONTAL
                    block.gravity = Gravity.CENTER_VERTICAL
                    val blockLp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
                    // Only the left cell gets an end margin, giving one gap between the two
                    // columns.
                    if (j == 0) blockLp.marginEnd = dp(8)
                    block.layoutParams = blockLp
                    // Tapping an account cell opens the same edit dialog as the accounts tab.
                    block.setOnClickListener { promptAddOrEditAccount(acc) }

                    val dot = TextView(this)
                    dot.text = "● "
                    dot.setTextColor(android.graphics.Color.parseColor(color))
                    dot.textSize = 11f

                    val lbl = TextView(this)
                    lbl.text = acc.name
                    lbl.setTextColor(android.graphics.Color.parseColor("#334155"))
                    lbl.textSize = 11.5f
                    lbl.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)

                    val valTv = TextView(this)
                    valTv.text = "$" + moneyFmt.format(acc.amount)
                    valTv.setTextColor(android.graphics.Color.parseColor("#0F172A"))
                    valTv.textSize = 11.5f
                    valTv.setTypeface(null, Typeface.BOLD)

                    block.addView(dot)
                    block.addView(lbl)
                    block.addView(valTv)
                    row.addView(block)
                } else {
                    // Spacer view to keep column widths stable
                    val spacer = View(this)
                    // A weight of 1 matches a real cell, so a lone last account keeps half width
                    // instead of stretching.
                    spacer.layoutParams = LinearLayout.LayoutParams(0, 1, 1.0f)
                    row.addView(spacer)
                }
            }
            binding.llCashAccountsSummaryGrid.addView(row)
        }
    }

    /**
     * Rebuilds the accounts section itself with one card per account. Tapping a card opens the
     * edit dialog for that account.
     */
    private fun renderAccountsTab(d: MonthlyExpensesData) {
        binding.llExpSectionAccounts.removeAllViews()
        for (acc in d.accounts) {
            val card = MaterialCardView(this)
            card.setCardBackgroundColor(android.graphics.Color.WHITE)
            card.radius = dp(14).toFloat()
            card.cardElevation = dp(1).toFloat()
            card.strokeColor = android.graphics.Color.parseColor("#E2E8F0")
            card.strokeWidth = dp(1)
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.bottomMargin = dp(8)
            card.layoutParams = lp
            card.setOnClickListener { promptAddOrEditAccount(acc) }

            val rowLayout = LinearLayout(this)
            rowLayout.orientation = LinearLayout.HORIZONTAL
            rowLayout.gravity = Gravity.CENTER_VERTICAL
            rowLayout.setPadding(dp(14), dp(12), dp(14), dp(12))

            val name = TextView(this)
            name.text = acc.name
            name.setTextColor(android.graphics.Color.parseColor("#0F172A"))
            name.textSize = 13.5f
            name.setTypeface(null, Typeface.BOLD)
            val nameLp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            name.layoutParams = nameLp

            val amountTv = TextView(this)
            amountTv.text = "$" + moneyFmt.format(acc.amount) + "  ✎"
            amountTv.setTextColor(android.graphics.Color.parseColor("#0A6C62"))
            amountTv.textSize = 13.5f
            amountTv.setTypeface(null, Typeface.BOLD)

            rowLayout.addView(name)
            rowLayout.addView(amountTv)
            card.addView(rowLayout)
            binding.llExpSectionAccounts.addView(card)
        }
    }

    /**
     * Totals all of the month's expenses by category, ignoring payer and search filters. Blank
     * categories fold into "General" and merge with rows that already use that name. The map keeps
     * insertion order and the sort is stable, so ties stay in first-seen order. For example, Food
     * 10, blank 5, Food 3 gives Food 13 then General 5.
     */
    private fun renderSummaryTab(d: MonthlyExpensesData) {
        binding.llExpSectionSummary.removeAllViews()

        // Group totals by category locally
        val catGroups = mutableMapOf<String, MutableList<ExpenseRow>>()
        for (exp in d.expenses) {
            val key = exp.category.ifBlank { "General" }
            catGroups.getOrPut(key) { mutableListOf() }.add(exp)
        }

        val catTotals = catGroups.mapValues { group -> group.value.sumOf { it.totalPrice } }.toList()
            .sortedByDescending { it.second }

        for ((catName, amount) in catTotals) {
            val card = MaterialCardView(this)
            card.setCardBackgroundColor(android.graphics.Color.WHITE)
            card.radius = dp(14).toFloat()
            card.cardElevation = dp(1).toFloat()
            card.strokeColor = android.graphics.Color.parseColor("#E2E8F0")
            card.strokeWidth = dp(1)
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            lp.bottomMargin = dp(8)
            card.layoutParams = lp

            val rowLayout = LinearLayout(this)
            rowLayout.orientation = LinearLayout.HORIZONTAL
            rowLayout.setPadding(dp(14), dp(12), dp(14), dp(12))

            val lbl = TextView(this)
            lbl.text = catName
            lbl.setTextColor(android.graphics.Color.parseColor("#0F172A"))
            lbl.textSize = 13f
            lbl.setTypeface(null, Typeface.BOLD)
            lbl.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)

            val valTv = TextView(this)
            valTv.text = "$" + moneyFmt.format(amount)
            valTv.setTextColor(android.graphics.Color.parseColor("#DC2626"))
            valTv.textSize = 13f
            valTv.setTypeface(null, Typeface.BOLD)

            rowLayout.addView(lbl)
            rowLayout.addView(valTv)
            card.addView(rowLayout)
            binding.llExpSectionSummary.addView(card)
        }
    }

    // Dialogs & Forms Actions
    private fun showMonthPicker() {
        // Preselects the current month. A key not in the list gives -1, which is raised to 0.
        // Picking any entry, the current one included, collapses the list and reloads.
        val d = currentData ?: return
        val monthTabs = d.monthTabs
        val labels = monthTabs.map { it.label }
        val activeIdx = monthTabs.indexOfFirst { it.key == selectedMonthKey }.coerceAtLeast(0)

        LiquidGlassDialog.builder(this)
            .setTitle("Select Month")
            .setSingleChoiceItems(labels.toTypedArray(), activeIdx) { dialogInterface, which ->
                selectedMonthKey = monthTabs[which].key
                showAllItems = false
                dialogInterface.dismiss()
                loadExpenses()
            }
            .setNegativeButton("Close", null)
            .show()
    }

    private fun showQuickDatePicker() {
        // The picker always opens on today's date, not on the last picked date.
        val cal = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, dayOfMonth ->
            val picked = Calendar.getInstance()
            // Calendar months are zero-based, like the picker's callback, so the value passes
            // through unchanged. Only the date part of picked is formatted.
            picked.set(year, month, dayOfMonth)
            quickDateIso = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(picked.time)
            binding.btnQuickExpDate.text = SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(picked.time)
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * One picker serves both payer and category. It returns silently with no data or an empty
     * option list.
     */
    private fun pickQuickOption(isPayer: Boolean) {
        val d = currentData ?: return
        val options = if (isPayer) d.payers else d.categories
        if (options.isEmpty()) return
        LiquidGlassDialog.builder(this)
            .setTitle(if (isPayer) "Paid By" else "Expense Category")
            .setItems(options.toTypedArray()) { _, which ->
                if (isPayer) {
                    quickPayer = options[which]
                    binding.btnQuickExpPayer.text = "Paid By: $quickPayer ⌄"
                } else {
                    quickCategory = options[which]
                    binding.btnQuickExpCategory.text = "Category: $quickCategory ⌄"
                }
            }.show()
    }

    private fun showPayerFilterPicker() {
        val d = currentData ?: return
        // "All" is prepended, so index 0 always means no payer filter.
        val filterOptions = listOf("All") + d.payers
        // If the current filter is not among this month's payers, index 0 is preselected, but the
        // filter itself stays until the user picks again.
        val currentIdx = filterOptions.indexOf(selectedPayerFilter).coerceAtLeast(0)

        LiquidGlassDialog.builder(this)
            .setTitle("Filter by Payer")
            .setSingleChoiceItems(filterOptions.toTypedArray(), currentIdx) { dialogInterface, which ->
                selectedPayerFilter = filterOptions[which]
                binding.btnExpPayerFilter.text = if (selectedPayerFilter == "All") "All Payers ⌄" else "$selectedPayerFilter ⌄"
                dialogInterface.dismiss()
                renderBreakdown()
            }.show()
    }

    /**
     * Only the description is required. Price falls back to 0 and quantity to 1, as in the live
     * subtotal.
     */
    private fun submitQuickExpense() {
        val item = binding.etQuickExpItem.text?.toString()?.trim() ?: ""
        val price = binding.etQuickExpPrice.text?.toString()?.toDoubleOrNull() ?: 0.0
        val qty = binding.etQuickExpQty.text?.toString()?.toDoubleOrNull() ?: 1.0

        if (item.isBlank()) {
            Toast.makeText(this, "Enter expense item description", Toast.LENGTH_SHORT).show()
            return
        }

        // The button stays disabled while the request runs, blocking double submits. finally
        // re-enables it on success or failure.
        binding.btnAddMonthlyExpense.isEnabled = false
        uiScope.launch {
            try {
                val msg = api.addExpense(
                    selectedMonthKey, session.selectedBranch, item, price, qty,
                    quickPayer, quickCategory, quickDateIso
                )
                // Clearing the fields fires the subtotal watcher, which shows $0.00. Payer,
                // category and date are kept for the next entry.
                binding.etQuickExpItem.setText("")
                binding.etQuickExpPrice.setText("")
                binding.etQuickExpQty.setText("1")
                Toast.makeText(this@MonthlyExpensesActivity, msg, Toast.LENGTH_SHORT).show()
                // Reloads so totals, variance and lists include the new row.
                loadExpenses()
            } catch (e: Exception) {
                Toast.makeText(this@MonthlyExpensesActivity, e.message ?: "Failed to add", Toast.LENGTH_SHORT).show()
            } finally {
                binding.btnAddMonthlyExpense.isEnabled = true
            }
        }
    }

    /**
     * Prefills every field from the row. Price uses Double.toString, so 3.0 shows "3.0", while
     * quantity uses numFmt, so it shows "3". Payer and category are free text, not limited to the
     * month's options.
     */
    private fun promptEditExpense(e: ExpenseRow) {
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(18), dp(12), dp(18), dp(8))
        }
        val itemInput = EditText(this).apply {
            setText(e.item)
            hint = "Description"
        }
        val priceInput = EditText(this).apply {
            setText(e.unitPrice.toString())
            hint = "Unit Price ($)"
            inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        val qtyInput = EditText(this).apply {
            setText(numFmt.format(e.quantity))
            hint = "Qty"
            inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        val payerInput = EditText(this).apply {
            setText(e.paidBy)
            hint = "Paid By"
        }
        val catInput = EditText(this).apply {
            setText(e.category)
            hint = "Category"
        }

        container.addView(itemInput)
        container.addView(priceInput)
        container.addView(qtyInput)
        container.addView(payerInput)
        container.addView(catInput)

        LiquidGlassDialog.builder(this)
            .setTitle("Edit Expense")
            .setView(container)
            .setPositiveButton("Save") { _, _ ->
                val nItem = itemInput.text?.toString()?.trim() ?: ""
                // Unparsable price becomes 0 and quantity 1. A blank description makes Save do
                // nothing.
                val nPrice = priceInput.text?.toString()?.toDoubleOrNull() ?: 0.0
                val nQty = qtyInput.text?.toString()?.toDoubleOrNull() ?: 1.0
                if (nItem.isBlank()) return@setPositiveButton

                // Passes the payer and category inputs as views, and the other edits as parsed
                // values. The work runs on uiScope, so it is cancelled with the activity.
                uiScope.launch { updateExpenseAndReload(e, nItem, nPrice, nQty, payerInput, catInput) }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * The prompt names the item and its total so the user can confirm which row is removed.
     */
    private fun confirmDeleteExpense(e: ExpenseRow) {
        LiquidGlassDialog.builder(this)
            .setTitle("Delete Expense")
            .setMessage("Delete '${e.item}' ($${moneyFmt.format(e.totalPrice)})?")
            .setPositiveButton("Delete") { _, _ ->
                uiScope.launch { deleteExpenseAndReload(e) }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Called with null it adds an account with an editable name; with an account it locks the name
     * and edits that account's amount. On Save it copies the whole account list captured when the
     * dialog opened. It updates the entry whose name matches case-insensitively or appends a new
     * one, then sends the full list.
     */
    private fun promptAddOrEditAccount(existing: CashAccountRow?) {
        val d = currentData ?: return
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(18), dp(12), dp(18), dp(8))
        }
        val nameInput = EditText(this).apply {
            hint = "Account name (e.g. ABA Bank)"
            setText(existing?.name ?: "")
            // The name is locked when editing, so Save always finds the same account by name.
            isEnabled = (existing == null)
        }
        val amountInput = EditText(this).apply {
            hint = "Amount ($)"
            setText(existing?.amount?.toString() ?: "")
            inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
            setSelectAllOnFocus(true)
        }
        container.addView(nameInput)
        container.addView(amountInput)

        val dialogTitle = if (existing == null) "Add Cash/Bank Account" else "Edit ${existing.name}"
        LiquidGlassDialog.builder(this)
            .setTitle(dialogTitle)
            .setView(container)
            .setPositiveButton("Save") { _, _ ->
                val name = nameInput.text?.toString()?.trim() ?: ""
                // A blank or unparsable amount is saved as 0.
                val amount = amountInput.text?.toString()?.toDoubleOrNull() ?: 0.0
                if (name.isBlank()) return@setPositiveButton

                // Copies each row, so setting amount on a match leaves the cached currentData
                // unchanged until the reload.
                val currentAccounts = d.accounts.map { it.copy() }.toMutableList()
                // Adding a name that already exists in any letter case overwrites that account's
                // amount instead of creating a duplicate.
                val existingRow = currentAccounts.find { it.name.equals(name, true) }
                if (existingRow != null) {
                    existingRow.amount = amount
                } else {
                    // The third field is the amount at two decimals with a '.' separator, e.g.
                    // 12.5 gives "12.50".
                    currentAccounts.add(CashAccountRow(name, amount, String.format(Locale.US, "%.2f", amount)))
                }

                uiScope.launch { saveExpenseAccountsAndReload(currentAccounts) }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Converts dp to pixels and truncates, e.g. 12 at density 2.75 gives 33.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending loads and writes from touching views after the activity is
        // destroyed.
        uiScope.cancel()
    }
}
