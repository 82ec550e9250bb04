/*
 * Shows a paged, searchable, category-filtered stock list with summary figures for a logged-in
 * session, fetching each page through the API client. Every trigger (the refresh button,
 * pull-to-refresh, debounced typing, the search key, a category chip, load-more) sets the page and
 * calls loadStockMatrix. That call cancels any running load and launches a new one on the
 * main-thread scope. Search text, category and page live in fields read when the coroutine starts,
 * so callers set them first. Category chips are built from the first reply that carries
 * categories, and the scope is cancelled on destroy.
 */
package com.braribex.premium.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.braribex.premium.MainActivity
import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.SessionManager
import com.braribex.premium.data.StockMatrixCategory
import com.braribex.premium.databinding.ActivityCurrentStockBinding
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

class CurrentStockActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCurrentStockBinding
    private lateinit var session: SessionManager
    private lateinit var api: ApiClient
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so later loads can still
     * launch; Dispatchers.Main lets the coroutines touch views directly.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private lateinit var adapter: StockMatrixAdapter

    private var currentPage = 1
    /**
     * Holds the trimmed text last applied; new input is compared against it so edits that only
     * change surrounding spaces cause no reload.
     */
    private var currentSearch = ""
    /**
     * Null means no category filter; only chip taps change it.
     */
    private var selectedCategoryId: Int? = null
    /**
     * Stays true after the first render so later replies never rebuild the chips.
     */
    private var categoriesLoaded = false
    /**
     * Pending debounced search, cancelled by newer typing or the search key.
     */
    private var searchJob: Job? = null
    /**
     * The running fetch; load-more checks it to ignore taps while a load is active.
     */
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        
        // Finishing here leaves binding and api uninitialized; onDestroy touches only uiScope,
        // which exists from construction, so it still runs without error.
        if (!session.isLoggedIn) {
            finish()
            return
        }

        binding = ActivityCurrentStockBinding.inflate(layoutInflater)
        setContentView(binding.root)
        api = ApiClient(session)

        BottomNavHelper.setup(this, binding.bottomNav.root, BottomNavHelper.NavTab.HOME)
        EdgeToEdgeHelper.apply(
            activity = this,
            rootView = binding.root,
            topContentView = binding.topHeader,
            topScrimView = binding.topScrim,
            bottomNavContainer = binding.bottomNav.root,
            bottomScrimView = binding.bottomScrim,
            scrollableView = binding.scrollCurrentStock,
            extraTopDp = 6,
            extraBottomScrollDp = 120
        )

        // Each row tap opens the detail screen with the row's id, sku and name as extras.
        adapter = StockMatrixAdapter { item ->
            startActivity(Intent(
                this,
                ProductDetailActivity::class.java
            ).putExtra(
                "extra_product_id",
                item.id
            ).putExtra(
                "extra_product_sku",
                item.sku
            ).putExtra(
                "extra_product_name",
                item.name
            ))
        }

        binding.rvStockMatrix.layoutManager = LinearLayoutManager(this)
        binding.rvStockMatrix.adapter = adapter

        binding.btnStockBack.setOnClickListener { finish() }
        // Full reloads reset the page before calling, because loadStockMatrix requests whatever
        // currentPage holds.
        binding.btnStockRefresh.setOnClickListener {
            currentPage = 1
            loadStockMatrix(append = false)
        }

        binding.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark)
        binding.swipeRefresh.setOnRefreshListener {
            currentPage = 1
            loadStockMatrix(append = false)
        }

        binding.btnStockAdjust.setOnClickListener {
            openWebPath("/inventory/adjustments/new")
        }

        binding.btnStockTransfer.setOnClickListener {
            startActivity(Intent(this, StockTransfersActivity::class.java))
        }

        // Clearing the text fires afterTextChanged, which hides this button and schedules a
        // debounced reload with an empty search.
        binding.btnStockClearSearch.setOnClickListener {
            binding.etStockSearch.setText("")
        }

        binding.etStockSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString() ?: ""
                binding.btnStockClearSearch.visibility = if (query.isEmpty()) View.GONE else View.VISIBLE
                val trimmed = query.trim()
                // Example: after "ab" is applied, typing "ab " trims to "ab" and returns here,
                // although the clear button's visibility was already updated above.
                if (trimmed == currentSearch) return
                currentSearch = trimmed
                searchJob?.cancel()
                // Debounce typing before reloading the first page
                searchJob = uiScope.launch {
                    delay(320)
                    currentPage = 1
                    loadStockMatrix(append = false)
                }
            }
        })

        binding.etStockSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search key skips the debounce: the pending job is cancelled and the first
                // page loads at once. Returning true consumes the action.
                searchJob?.cancel()
                currentSearch = binding.etStockSearch.text?.toString()?.trim().orEmpty()
                currentPage = 1
                loadStockMatrix(append = false)
                true
            } else {
                false
            }
        }

        binding.btnLoadMoreStock.setOnClickListener {
            // Page numbers are 1-based. Each tap requests the next page and appends it to the
            // current rows. A tap while a load runs is ignored, as a newer load cancels it.
            if (loadJob?.isActive == true) return@setOnClickListener
            currentPage++
            loadStockMatrix(append = true)
        }

        loadStockMatrix(append = false)
    }

    private fun openWebPath(path: String) {
        // Opens the main screen with a portal URL that the API client builds from the given path.
        startActivity(Intent(this, MainActivity::class.java).putExtra("extra_url", api.buildWebPortalUrl(path)))
    }

    /**
     * With append false the reply replaces the list and the spinner shows; with append true the
     * rows are added after the current ones.
     */
    fun loadStockMatrix(append: Boolean) {
        if (!append) binding.swipeRefresh.isRefreshing = true
        
        // A newer load cancels the one still running, so an older reply never replaces its list.
        loadJob?.cancel()
        loadJob = uiScope.launch {
            try {
                // Search, category and page are read only when the coroutine runs, so a field
                // changed after launch but before this line is used.
                val response = api.getStockMatrix(currentSearch, selectedCategoryId, currentPage)
                
                // Example: netValuation -1234.5 gives abs 1234.5, formatted "1,234.50" with prefix
                // "$-", shown as "$-1,234.50" in red; zero counts as non-negative and shows green
                // "$0.00".
                val netFormat = DecimalFormat("#,##0.00")
                val absValue = Math.abs(response.netValuation)
                val valPrefix = if (response.netValuation < 0) "$-" else "$"
                binding.tvNetValuation.text = "$valPrefix${netFormat.format(absValue)}"
                
                // Color net valuation conditionally
                val valColor = if (response.netValuation < 0) "#FB7185" else "#34D399"
                binding.tvNetValuation.setTextColor(Color.parseColor(valColor))
                
                binding.tvNegativeStockSummary.text = "\u25cf ${response.negativeCount} Items Negative Stock"
                binding.tvTotalSkus.text = "${response.totalSkus} SKUs"
                binding.tvWarehouseCountBadge.text = "${response.warehouseCount} Warehouses"

                // A reply with an empty category list leaves the flag false, so a later reply can
                // still render the chips.
                if (!categoriesLoaded && response.categories.isNotEmpty()) {
                    categoriesLoaded = true
                    renderCategoryChips(response.categories)
                }

                adapter.submitList(response.items, append)
                // The empty message follows the adapter's total after submitting, so an empty
                // appended page keeps earlier rows and no message.
                binding.tvEmptyStock.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                binding.btnLoadMoreStock.visibility = if (response.hasMore) View.VISIBLE else View.GONE
            } catch (e: CancellationException) {
                // Cancellation is rethrown before the general catch, which would otherwise take
                // it, so a cancelled load shows no toast and does not step the page back.
                throw e
            } catch (e: Exception) {
                // A failed page is requested again by the next tap.
                if (append) currentPage--
                Toast.makeText(this@CurrentStockActivity, e.message ?: "Failed to load stock", Toast.LENGTH_SHORT).show()
            } finally {
                // Clears the spinner for both full reloads and appends, even though only full
                // reloads set it. A cancelled load leaves it to the newer one.
                if (isActive) binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    private fun renderCategoryChips(categories: List<StockMatrixCategory>) {
        // Old chips are removed first, since this runs again on every chip tap.
        binding.llStockCategories.removeAllViews()
        val density = resources.displayMetrics.density
        
        // Id 0 stands for "no category filter"
        val all = listOf(StockMatrixCategory(id = 0, name = "All Categories")) + categories
        
        for (cat in all) {
            // The "All" chip is highlighted when no filter is set; any other chip is highlighted
            // when its id matches the filter.
            val isSelected = if (cat.id == 0) selectedCategoryId == null else selectedCategoryId == cat.id
            
            val chip = TextView(this).apply {
                text = cat.name
                textSize = 12f
                setTypeface(null, Typeface.BOLD)
                // Padding is 14dp by 8dp turned into pixels; at density 2.0 that is 28px sideways
                // and 16px vertically.
                setPadding((14 * density).toInt(), (8 * density).toInt(), (14 * density).toInt(), (8 * density).toInt())
                
                if (isSelected) {
                    setBackgroundResource(R.drawable.bg_pill_teal_solid)
                    backgroundTintList = ColorStateList.valueOf(Color.parseColor("#0B172A"))
                    setTextColor(Color.WHITE)
                } else {
                    setBackgroundResource(R.drawable.bg_floating_top_capsule)
                    backgroundTintList = null
                    setTextColor(Color.parseColor("#334155"))
                }
                
                val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                lp.marginEnd = (8 * density).toInt()
                layoutParams = lp
                
                setOnClickListener {
                    selectedCategoryId = if (cat.id == 0) null else cat.id
                    // Rebuilding from the same list moves the highlight to the tapped chip before
                    // page 1 of the new filter loads.
                    renderCategoryChips(categories)
                    currentPage = 1
                    loadStockMatrix(append = false)
                }
            }
            binding.llStockCategories.addView(chip)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops any running load and pending search, so none of them touches
        // views after destroy.
        uiScope.cancel()
    }
}
