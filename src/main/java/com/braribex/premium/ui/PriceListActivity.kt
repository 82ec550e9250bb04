/*
 * Shows a price list screen that loads every item, category and pricing scheme once and then
 * filters them on the device. loadPriceList fills the cached lists, picks a valid scheme and
 * builds the category chips. Each chip tap, debounced search edit or IME search re-runs
 * applyClientFilter over allItems and passes the result, the scheme id and the UOM mode to
 * PriceListAdapter. Scheme and UOM changes go straight to adapter.updateSchemeAndMode without
 * refiltering. All coroutines run on uiScope on the main thread, and onDestroy cancels that scope.
 */
package com.braribex.premium.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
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
import com.braribex.premium.data.PriceListCardItem
import com.braribex.premium.data.PriceListCategory
import com.braribex.premium.data.PricingSchemeItem
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivityPriceListBinding

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PriceListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPriceListBinding
    private lateinit var session: SessionManager
    private lateinit var api: ApiClient
    /**
     * The main dispatcher lets coroutine bodies touch views directly, and SupervisorJob keeps one
     * failed child from cancelling the scope for later loads and searches.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private lateinit var adapter: PriceListAdapter

    // Filter State
    private var totalProductCount = 0
    private var selectedCategoryId: Int? = null
    private var allItems: List<PriceListCardItem> = emptyList()
    private var categories: List<PriceListCategory> = emptyList()
    private var schemes: List<PricingSchemeItem> = emptyList()
    /**
     * This starting id is kept only if the loaded schemes contain it; otherwise loadPriceList
     * swaps in the default or first scheme.
     */
    private var selectedSchemeId: Int = 100
    private var usePackUom = true
    /**
     * Holds the trimmed search text, so afterTextChanged can skip edits that only add or remove
     * outer whitespace.
     */
    private var currentQuery: String = ""
    private var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        // On this path binding is never inflated, which is why onResume checks
        // ::binding.isInitialized before using it.
        if (!session.isLoggedIn) {
            finish()
            return
        }

        binding = ActivityPriceListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        api = ApiClient(session)
        EdgeToEdgeHelper.apply(
            this, binding.root,
            topContentView = binding.topHeader,
            topScrimView = binding.topScrim,
            bottomNavContainer = null,
            bottomScrimView = null,
            scrollableView = binding.scrollPriceList,
            extraTopDp = 6,
            extraBottomScrollDp = 24
        )

        // Adapter setup with Copy Price click and Product Profile display
        adapter = PriceListAdapter(
            scope = uiScope,
            baseUrl = session.baseUrl,
            onCopy = { item, priceStr ->
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText(item.sku, priceStr)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(this, "Copied ${item.sku} price", Toast.LENGTH_SHORT).show()
            },
            onOpenDetail = { item ->
                startActivity(Intent(this, ProductDetailActivity::class.java)
                    .putExtra("extra_product_id", item.id)
                    .putExtra("extra_product_sku", item.sku)
                    .putExtra("extra_product_name", item.name))
            }
        )
        binding.rvPriceList.layoutManager = LinearLayoutManager(this)
        binding.rvPriceList.adapter = adapter

        // Buttons
        binding.btnPlBack.setOnClickListener { finish() }
        binding.btnPlPrint.setOnClickListener { openWebPriceList() }
        binding.btnPlPdf.setOnClickListener { openWebPriceList() }
        binding.btnPlScheme.setOnClickListener { showSchemePicker() }
        // Only pricing display changes here, so the current filtered list is kept and the adapter
        // is just told the new mode.
        binding.btnPlUomMode.setOnClickListener {
            usePackUom = !usePackUom
            binding.btnPlUomMode.text = if (usePackUom) "UOM: Pack (ដុំ)" else "UOM: Piece (ប្រអប់)"
            adapter.updateSchemeAndMode(selectedSchemeId, usePackUom)
        }

        // Pull to Refresh
        binding.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark)
        binding.swipeRefresh.setOnRefreshListener { loadPriceList() }

        // Search Callbacks
        binding.btnPlClearSearch.setOnClickListener {
            binding.etPlSearch.setText("")
        }
        binding.etPlSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString().orEmpty()
                binding.btnPlClearSearch.visibility = if (query.isEmpty()) View.GONE else View.VISIBLE

                // Debounce 220ms
                val trimmed = query.trim()
                // Example: going from "ab" to "ab " trims to the same query and returns here,
                // while "abc" cancels any pending job and schedules a filter 220 ms later unless
                // another keystroke cancels it first. The clear button above follows the raw text,
                // so it still shows for whitespace-only input.
                if (trimmed == currentQuery) return
                currentQuery = trimmed
                searchJob?.cancel()
                searchJob = uiScope.launch {
                    delay(220)
                    applyClientFilter()
                }
            }
        })

        // The search key filters at once instead of waiting for the debounce, because the watcher
        // has already stored currentQuery; a pending searchJob will still run later and filter
        // again with the same state.
        binding.etPlSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                BottomNavHelper.dismissKeyboardAndClearFocus(this)
                applyClientFilter()
                true
            } else false
        }

        loadPriceList()
    }

    override fun onResume() {
        super.onResume()
        // Clear search focus and hide the keyboard
        if (::binding.isInitialized) {
            binding.etPlSearch.clearFocus()
            // Giving focus to the root keeps the search field from taking it back when the screen
            // returns.
            binding.root.requestFocus()
            BottomNavHelper.dismissKeyboardAndClearFocus(this)
        }
    }

    private fun openWebPriceList() {
        // Both the print and PDF buttons end here, opening the portal's price list page inside
        // MainActivity through the extra_url extra.
        val url = api.buildWebPortalUrl("/inventory/price-list")
        startActivity(Intent(this, MainActivity::class.java).putExtra("extra_url", url))
    }

    private fun loadPriceList() {
        // The request passes an empty query and null, and all narrowing is done later by
        // applyClientFilter. The finally block stops the refresh spinner on both success and
        // failure; on failure the cached lists keep their earlier contents.
        binding.swipeRefresh.isRefreshing = true
        uiScope.launch {
            try {
                val response = api.getPriceList("", null)
                totalProductCount = response.totalProducts
                categories = response.categories
                // An empty scheme list from the server falls back to the schemes held in the
                // session.
                schemes = if (response.pricingSchemes.isNotEmpty()) response.pricingSchemes else session.pricingSchemes
                allItems = response.items

                // Fall back to the default scheme (or the first one) if the selected one is missing
                val defScheme = schemes.firstOrNull { it.isDefault } ?: schemes.firstOrNull()
                // Example: with selectedSchemeId 100 and schemes with ids 1 and 2, where 2 is the
                // default, the id becomes 2. If schemes is empty the id stays unchanged and the
                // button shows "Retail 1".
                if (schemes.none { it.id == selectedSchemeId }) {
                    if (defScheme != null) selectedSchemeId = defScheme.id
                }

                val currentScheme = schemes.find { it.id == selectedSchemeId }
                val name = currentScheme?.name ?: "Retail 1"
                binding.btnPlScheme.text = "Scheme: $name ⌄"
                // This pill shows the server's total, while tvPlFilteredBadge shows the count
                // after filtering.
                binding.tvPlCountPill.text = "${response.totalProducts} items"

                renderCategoryChips()
                applyClientFilter()
            } catch (e: Exception) {
                Toast.makeText(this@PriceListActivity, e.message ?: "Failed to load Price List", Toast.LENGTH_SHORT).show()
            } finally {
                binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    /**
     * Rebuilds every chip on each selection so only the chip matching selectedCategoryId gets the
     * selected style. Each chip's click sets the category, rebuilds and refilters; null stands for
     * "All Products".
     */
    private fun renderCategoryChips() {
        binding.llPriceCatChips.removeAllViews()
        val density = resources.displayMetrics.density

        // "All Products" chip
        addChip(this, density, "All Products ($totalProductCount)", selectedCategoryId == null) {
            selectedCategoryId = null
            renderCategoryChips()
            applyClientFilter()
        }

        categories.forEach { cat ->
            val label = "${cat.name} (${cat.productCount})"
            addChip(this, density, label, selectedCategoryId == cat.id) {
                selectedCategoryId = cat.id
                renderCategoryChips()
                applyClientFilter()
            }
        }
    }

    /**
     * Adds one chip to llPriceCatChips. A selected chip gets the teal pill drawable with a tint
     * and white text, any other chip gets the capsule drawable with slate text, and padding and
     * margin are converted with dp.
     */
    private fun addChip(
        activity: PriceListActivity,
        density: Float,
        label: String,
        selected: Boolean,
        onClick: () -> Unit
    ) {
        val chip = TextView(activity).apply {
            text = label
            textSize = 11.5f
            setTypeface(null, android.graphics.Typeface.BOLD)
            setPadding(
                dp(density, 12), dp(density, 7),
                dp(density, 12), dp(density, 7)
            )
            if (selected) {
                setBackgroundResource(R.drawable.bg_pill_teal_solid)
                backgroundTintList = ColorStateList.valueOf(Color.parseColor("#047857"))
                setTextColor(Color.WHITE)
            } else {
                setBackgroundResource(R.drawable.bg_floating_top_capsule)
                setTextColor(Color.parseColor("#334155"))
            }
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginEnd = dp(density, 6)
            }
            setOnClickListener { onClick() }
        }
        activity.binding.llPriceCatChips.addView(chip)
    }

    /**
     * An item is kept when its category matches, or no category is chosen, and any of sku, name,
     * categoryName or dimStr contains the lowercased query. An empty query keeps every item in the
     * category. Example: query "M8 " becomes "m8" and matches sku "BLT-M8-20". Locale.US keeps
     * lowercasing the same on every device locale.
     */
    fun applyClientFilter() {
        val q = currentQuery.trim().lowercase(Locale.US)
        val filtered = allItems.filter { item ->
            val catMatch = selectedCategoryId == null || item.categoryId == selectedCategoryId
            val queryMatch = q.isEmpty() || listOf(item.sku, item.name, item.categoryName, item.dimStr)
                .any { it.lowercase(Locale.US).contains(q) }
            catMatch && queryMatch
        }

        binding.tvPlFilteredBadge.text = "${filtered.size} Products"
        binding.tvEmptyPriceList.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
        // The adapter receives the list together with the scheme and mode, so a refilter also
        // reapplies the current pricing state.
        adapter.submit(filtered, selectedSchemeId, usePackUom)
    }

    private fun showSchemePicker() {
        if (schemes.isEmpty()) return
        val names = schemes.map { it.name }.toTypedArray()
        // When the selected id is not in the list, indexOfFirst gives -1, and coerceAtLeast turns
        // that into 0 so the first row is preselected.
        val currentIdx = schemes.indexOfFirst { it.id == selectedSchemeId }.coerceAtLeast(0)
        LiquidGlassDialog.builder(this)
            .setTitle("Pricing Scheme")
            .setSingleChoiceItems(names, currentIdx) { dialog, which ->
                val selected = schemes[which]
                selectedSchemeId = selected.id
                binding.btnPlScheme.text = "Scheme: ${selected.name} ⌄"
                adapter.updateSchemeAndMode(selectedSchemeId, usePackUom)
                dialog.dismiss()
            }
            .setNegativeButton("Close", null)
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops an in-flight load or pending search so they cannot update views after
        // the activity is destroyed.
        uiScope.cancel()
    }

    /**
     * The product is truncated toward zero: 12 at density 2.75 gives 33, and 7 at density 1.5
     * gives 10.5, which becomes 10.
     */
    private fun dp(density: Float, value: Int): Int = (value * density).toInt()
}
