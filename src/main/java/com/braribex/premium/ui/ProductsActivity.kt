/*
 * Shows a searchable, filterable product catalog for a logged-in session and opens detail or web
 * pages when rows or buttons are tapped. onCreate checks the login, wires the views, seeds the
 * filter fields from the session's first pricing scheme and location, then calls loadProducts.
 * Search edits, picker choices, the refresh controls, Reset and Apply each call loadProducts
 * again. That call cancels any running load, fetches with the current filter fields, stores the
 * products in loadedItems and hands an SKU-sorted copy to the adapter. Toggling the sort only
 * re-sorts loadedItems, and cancelling uiScope in onDestroy stops pending searches, loads and
 * thumbnail loads.
 */
package com.braribex.premium.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.MainActivity
import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.ApiException
import com.braribex.premium.data.ProductCategoryOption
import com.braribex.premium.data.ProductItem
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivityProductsBinding
import com.braribex.premium.databinding.ItemProductCatalogBinding
import java.text.DecimalFormat
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ProductsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityProductsBinding
    private lateinit var session: SessionManager
    private lateinit var api: ApiClient
    private lateinit var adapter: ProductCatalogAdapter

    /**
     * Main dispatcher lets every coroutine here touch views directly; the SupervisorJob keeps one
     * failed child, such as a thumbnail load, from cancelling the scope or its other children.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * searchJob is the pending debounced search and loadJob the running fetch; each is cancelled
     * before a replacement is started.
     */
    private var searchJob: Job? = null
    private var loadJob: Job? = null

    /**
     * 100 is only the fallback when the session lists are empty; updateFilterBadge and Reset use
     * the same fallback, so the defaults never count as active filters.
     */
    private var selectedSchemeId = 100
    private var selectedLocationId = 100
    /**
     * 0 means no category filter; only ids above 0 count toward the badge.
     */
    private var selectedCategoryId = 0
    /**
     * Holds one of the keys listed in showStockLevelPicker; "all" means no stock filter.
     */
    private var selectedStockLevel = "all"
    private var currentQuery = ""
    private var sortAsc = true
    /**
     * Last fetched products in server order; sorting builds a new list from it, so flipping the
     * sort needs no new request.
     */
    private val loadedItems = mutableListOf<ProductItem>()

    /**
     * Seeded from the session and replaced only by non-empty category lists from later loads.
     */
    private val productCategories = mutableListOf<ProductCategoryOption>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        // Returning before inflating leaves binding uninitialized, which is why onResume checks
        // it.
        if (!session.isLoggedIn) { redirectToLogin(); return }

        binding = ActivityProductsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        api = ApiClient(session)

        BottomNavHelper.setup(this, binding.bottomNav.root, BottomNavHelper.NavTab.PRODUCT)
        EdgeToEdgeHelper.apply(
            this,
            rootView = binding.root,
            topContentView = binding.topHeader,
            topScrimView = binding.topScrim,
            bottomNavContainer = binding.bottomNav.root,
            bottomScrimView = binding.bottomScrim,
            scrollableView = binding.rvProducts,
            extraTopDp = 4,
            extraBottomScrollDp = 104
        )
        // Keeps the list's top padding equal to the header height so the first row starts below
        // the header. Zero heights during early layout are skipped, and the comparison avoids
        // setting the same padding again on every layout pass.
        binding.topHeader.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val h = v.height
            if (h <= 0) return@addOnLayoutChangeListener
            if (binding.rvProducts.paddingTop != h) {
                binding.rvProducts.setPadding(
                    binding.rvProducts.paddingLeft, h,
                    binding.rvProducts.paddingRight, binding.rvProducts.paddingBottom
                )
            }
        }

        // The first scheme and location are the defaults; the same expressions define "default" in
        // updateFilterBadge and Reset.
        selectedSchemeId = session.pricingSchemes.firstOrNull()?.id ?: 100
        selectedLocationId = session.locations.firstOrNull()?.id ?: 100
        productCategories.addAll(session.productCategories)
        updateFilterBadge()

        // A row tap opens the detail screen, passing the product's id, SKU and name as extras.
        adapter = ProductCatalogAdapter(uiScope, session.baseUrl) { item ->
            val intent = Intent(this, ProductDetailActivity::class.java).apply {
                putExtra("extra_product_id", item.id)
                putExtra("extra_product_sku", item.sku)
                putExtra("extra_product_name", item.name)
            }
            startActivity(intent)
        }
        binding.rvProducts.layoutManager = LinearLayoutManager(this)
        binding.rvProducts.adapter = adapter

        binding.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark)
        binding.swipeRefresh.setOnRefreshListener { loadProducts() }

        binding.btnProdBack.setOnClickListener { finish() }
        binding.btnProdFilters.setOnClickListener { showFilterMenu() }
        // Add opens MainActivity on the server's new-product page built from the session base URL.
        binding.btnProdAdd.setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java)
                .putExtra("extra_url", "${session.baseUrl}/products/new"))
        }
        binding.btnProdRefresh.setOnClickListener { loadProducts() }
        // Menu ids 1 to 3 map to the handlers below. The sort label names the order a tap will
        // switch to, so it reads "Z → A" while the list is ascending.
        binding.btnProdMore.setOnClickListener { anchor ->
            val popup = PopupMenu(this, anchor)
            // These fixed names are shown only when the selected id matches no session entry.
            val schemeName = session.pricingSchemes.firstOrNull { it.id == selectedSchemeId }?.name ?: "Retail 1"
            val loc = session.locations.firstOrNull { it.id == selectedLocationId }?.name ?: "Main Warehouse"
            popup.menu.add(0, 1, 1, "Price Group: $schemeName")
            popup.menu.add(0, 2, 2, "Warehouse: $loc")
            popup.menu.add(0, 3, 3, if (sortAsc) "Sort Z → A" else "Sort A → Z")
            popup.setOnMenuItemClickListener {
                when (it.itemId) {
                    1 -> showSchemePicker()
                    2 -> showLocationPicker()
                    3 -> toggleSort()
                }
                true
            }
            popup.show()
        }
        binding.btnClearSearch.setOnClickListener { binding.etProductSearch.setText("") }

        // Auto-search with 300ms debounce as the user types
        binding.etProductSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The query is trimmed, so adding a trailing space neither changes currentQuery nor
            // reloads. Each real change cancels the pending job and waits 300 ms again, so typing
            // "abc" quickly gives a single load for "abc".
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString()?.trim() ?: ""
                binding.btnClearSearch.visibility =
                    if (query.isNotEmpty()) View.VISIBLE else View.GONE
                if (query == currentQuery) return   // no change
                currentQuery = query
                searchJob?.cancel()
                searchJob = uiScope.launch {
                    delay(300)
                    loadProducts()
                }
            }
        })
        // Keyboard "Search" action key also triggers immediate search
        binding.etProductSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Cancelling the pending debounce keeps the same query from loading twice;
                // returning true consumes the action.
                searchJob?.cancel()
                currentQuery = binding.etProductSearch.text?.toString()?.trim() ?: ""
                loadProducts()
                true
            } else false
        }

        loadProducts()
    }

    override fun onResume() {
        super.onResume()
        // Guards the case where onCreate returned early to redirect to login and no views exist.
        if (::binding.isInitialized) {
            // Drop focus from the search field and hide the keyboard when returning.
            binding.etProductSearch.clearFocus()
            binding.root.requestFocus()
            BottomNavHelper.dismissKeyboardAndClearFocus(this)
        }
    }

    private fun toggleSort() {
        sortAsc = !sortAsc
        applySortedList()
    }

    /**
     * Lowercasing with Locale.US makes the order ignore case without device-locale case rules; for
     * example "b1" and "A2" sort ascending as "A2", "b1".
     */
    private fun applySortedList() {
        val sorted = if (sortAsc) loadedItems.sortedBy { it.sku.lowercase(Locale.US) }
                     else         loadedItems.sortedByDescending { it.sku.lowercase(Locale.US) }
        adapter.submitList(sorted)
    }

    // ── Filter Panel ─────────────────────────────────────────────────────────

    private fun updateFilterBadge() {
        // Counts each filter that differs from its default; category 5 with stock "low_stock"
        // shows a badge of "2", and a count of 0 hides it.
        val defScheme = session.pricingSchemes.firstOrNull()?.id ?: 100
        val defLoc    = session.locations.firstOrNull()?.id ?: 100
        var count = 0
        if (selectedCategoryId > 0) count++
        if (selectedStockLevel != "all") count++
        if (selectedSchemeId != defScheme) count++
        if (selectedLocationId != defLoc) count++
        if (count > 0) {
            binding.tvFilterCount.visibility = View.VISIBLE
            binding.tvFilterCount.text = count.toString()
        } else {
            binding.tvFilterCount.visibility = View.GONE
        }
    }

    /**
     * Any key other than the three named ones, "all" included, gets "All Levels".
     */
    private fun stockLevelLabel(key: String) = when (key) {
        "in_stock"     -> "In Stock (> 0)"
        "low_stock"    -> "Low Stock"
        "out_of_stock" -> "Out of Stock (≤ 0)"
        else           -> "All Levels"
    }

    /** Opens the Filters hub dialog (single tap target), which routes to the
     *  appropriate dedicated picker per attribute. */
    private fun showFilterMenu() {
        // "Selected" appears when the chosen id is missing from the current category list, for
        // example after a load replaced that list.
        val catLabel  = if (selectedCategoryId > 0)
            productCategories.firstOrNull { it.id == selectedCategoryId }?.name ?: "Selected"
        else "All Categories"
        val stockLabel = stockLevelLabel(selectedStockLevel)
        val schemeLabel = session.pricingSchemes.firstOrNull { it.id == selectedSchemeId }?.name ?: "Retail 1"
        val locLabel    = session.locations.firstOrNull { it.id == selectedLocationId }?.name ?: "Main Warehouse"

        val options = arrayOf(
            "Category: $catLabel",
            "Stock Level: $stockLabel",
            "Price Group: $schemeLabel",
            "Warehouse: $locLabel"
        )

        // Picker choices apply and reload on their own, so Apply Filters only reloads. Reset
        // restores the same defaults used in onCreate, refreshes the badge and then reloads.
        val dlg = LiquidGlassDialog.builder(this)
            .setTitle("Product Filters")
            .setItems(options) { d, which ->
                d.dismiss()
                when (which) {
                    0 -> showCategoryPicker()
                    1 -> showStockLevelPicker()
                    2 -> showSchemePicker()
                    3 -> showLocationPicker()
                }
            }
            .setNeutralButton("Reset") { d, _ ->
                selectedCategoryId = 0; selectedStockLevel = "all"
                selectedSchemeId   = session.pricingSchemes.firstOrNull()?.id ?: 100
                selectedLocationId = session.locations.firstOrNull()?.id ?: 100
                updateFilterBadge(); d.dismiss(); loadProducts()
            }
            .setPositiveButton("Apply Filters") { d, _ ->
                d.dismiss(); loadProducts()
            }
            .setNegativeButton("Close") { d, _ -> d.dismiss() }
            .create()
        attachEscClose(dlg)
        dlg.show()
    }

    private fun showCategoryPicker() {
        // The extra entry with id 0 lets the "All Categories" row map back to no filter. When the
        // selected id is not found, indexOfFirst gives -1 and coerceAtLeast checks the first row
        // instead.
        val items = mutableListOf(ProductCategoryOption(0, "All Categories"))
        items.addAll(productCategories)
        val names = items.map { it.name }.toTypedArray()
        val checked = items.indexOfFirst { it.id == selectedCategoryId }.coerceAtLeast(0)
        // A choice applies at once. With cancel and outside-touch dismissal disabled, the dialog
        // closes only through a choice, Close, or Esc/Back from attachEscClose.
        val dlg = LiquidGlassDialog.builder(this)
            .setTitle("Category")
            .setSingleChoiceItems(names, checked) { d, which ->
                selectedCategoryId = items[which].id
                updateFilterBadge(); d.dismiss(); loadProducts()
            }
            .setNegativeButton("Close") { d, _ -> d.dismiss() }
            .setCancelable(false)
            .create()
        attachEscClose(dlg)
        dlg.setCanceledOnTouchOutside(false)
        dlg.show()
    }

    private fun showStockLevelPicker() {
        // opts and labels are parallel arrays, so the tapped index selects both the label and the
        // key it stores.
        val opts = arrayOf("all", "in_stock", "low_stock", "out_of_stock")
        val labels = arrayOf("All Stock Levels", "In Stock (> 0)", "Low Stock", "Out of Stock (≤ 0)")
        val checked = opts.indexOf(selectedStockLevel).coerceAtLeast(0)
        val dlg = LiquidGlassDialog.builder(this)
            .setTitle("Stock Level (Qty Available)")
            .setSingleChoiceItems(labels, checked) { d, which ->
                selectedStockLevel = opts[which]; updateFilterBadge(); d.dismiss(); loadProducts()
            }
            .setNegativeButton("Close") { d, _ -> d.dismiss() }
            .setCancelable(false)
            .create()
        attachEscClose(dlg)
        dlg.setCanceledOnTouchOutside(false)
        dlg.show()
    }

    private fun showSchemePicker() {
        val schemes = session.pricingSchemes
        // With no schemes no dialog opens and the selection stays at its fallback;
        // showLocationPicker does the same for locations.
        if (schemes.isEmpty()) return
        val names   = schemes.map { it.name }.toTypedArray()
        val checked = schemes.indexOfFirst { it.id == selectedSchemeId }.coerceAtLeast(0)
        val dlg = LiquidGlassDialog.builder(this)
            .setTitle("Price Group")
            .setSingleChoiceItems(names, checked) { d, which ->
                selectedSchemeId = schemes[which].id; updateFilterBadge(); d.dismiss(); loadProducts()
            }
            .setNegativeButton("Close") { d, _ -> d.dismiss() }
            .setCancelable(false)
            .create()
        attachEscClose(dlg)
        dlg.setCanceledOnTouchOutside(false)
        dlg.show()
    }

    private fun showLocationPicker() {
        val locs = session.locations
        if (locs.isEmpty()) return
        val names   = locs.map { it.name }.toTypedArray()
        val checked = locs.indexOfFirst { it.id == selectedLocationId }.coerceAtLeast(0)
        val dlg = LiquidGlassDialog.builder(this)
            .setTitle("Warehouse / Location")
            .setSingleChoiceItems(names, checked) { d, which ->
                selectedLocationId = locs[which].id; updateFilterBadge(); d.dismiss(); loadProducts()
            }
            .setNegativeButton("Close") { d, _ -> d.dismiss() }
            .setCancelable(false)
            .create()
        attachEscClose(dlg)
        dlg.setCanceledOnTouchOutside(false)
        dlg.show()
    }

    // ── Load ──────────────────────────────────────────────────────────────────

    fun loadProducts() {
        // The spinner is turned on before the coroutine starts, so it shows even for loads started
        // by buttons rather than a swipe.
        binding.swipeRefresh.isRefreshing = true
        // A newer load cancels the one still running, so an older reply never replaces its list.
        loadJob?.cancel()
        loadJob = uiScope.launch {
            try {
                val result = api.searchProductsCatalog(
                    query        = currentQuery,
                    schemeId     = selectedSchemeId,
                    locationId   = selectedLocationId,
                    categoryId   = selectedCategoryId,
                    stockLevel   = selectedStockLevel
                )
                // Update the category list whenever a fresh list arrives
                if (result.categories.isNotEmpty()) {
                    productCategories.clear()
                    productCategories.addAll(result.categories)
                }
                loadedItems.clear()
                loadedItems.addAll(result.products)
                applySortedList()
                binding.tvEmptyProducts.visibility = if (result.products.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                // A 401 logs out and opens the login screen; other API errors show the server
                // message or a fallback text.
                if (e.statusCode == 401) redirectToLogin()
                else Toast.makeText(this@ProductsActivity,
                    e.message ?: "Failed to load products", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@ProductsActivity, e.message ?: "Network error", Toast.LENGTH_SHORT).show()
            } finally {
                // Runs on success and on every caught error, so the spinner never stays on; a
                // cancelled load leaves it to the newer one.
                if (isActive) binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    /** Esc or Back closes any open LiquidGlassDialog. */
    private fun attachEscClose(dialog: AlertDialog) {
        // Acting only on ACTION_UP dismisses once per key press; returning true consumes the key
        // so Back doesn't also reach the activity.
        dialog.setOnKeyListener { d, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK)
            ) { d.dismiss(); true } else false
        }
    }

    private fun redirectToLogin() {
        // Logging out before starting LoginActivity clears the session first, and finish removes
        // this screen from the back stack.
        session.logout(); startActivity(Intent(this, LoginActivity::class.java)); finish()
    }

    /**
     * Cancelling the scope stops the debounce, the current load and any thumbnail loads started by
     * the adapter.
     */
    override fun onDestroy() { super.onDestroy(); uiScope.cancel() }

    // ── Adapter ───────────────────────────────────────────────────────────────

    private class ProductCatalogAdapter(
        private val scope: CoroutineScope,
        private val baseUrl: String,
        private val onClick: (ProductItem) -> Unit
    ) : RecyclerView.Adapter<ProductCatalogAdapter.VH>() {

        /**
         * The adapter keeps its own list. submitList replaces it whole and redraws every row, with
         * no item-level diffing.
         */
        private val items = mutableListOf<ProductItem>()
        /**
         * Whole numbers with grouping and no decimals, so 1500 becomes "1,500".
         */
        private val numFmt = DecimalFormat("#,##0")

        fun submitList(newItems: List<ProductItem>) {
            items.clear(); items.addAll(newItems)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(
            ItemProductCatalogBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            with(holder.binding) {
                // Products with a blank name show their SKU as the title.
                tvProdName.text = item.name.ifBlank { item.sku }
                tvProdSku.text  = item.sku

                tvProdKitBadge.visibility = if (item.isKit) View.VISIBLE else View.GONE

                // Thumbnails load in the activity's scope, so they stop when the activity is
                // destroyed.
                ImageLoader.load(scope, baseUrl, item.imageUrl, ivProdThumb, ivProdIcon)

                // Whole quantities use the grouped format and others two decimals: 1500.0 gives
                // "1,500", 12.5 gives "12.50".
                val stockNum = if (item.stockAvailable == item.stockAvailable.toLong().toDouble())
                    numFmt.format(item.stockAvailable.toLong())
                else
                    String.format(Locale.US, "%.2f", item.stockAvailable)
                tvProdStock.text = "Available: $stockNum ${item.uom}"
                // Positive stock gets one text and tint style; zero or negative stock gets the
                // other.
                if (item.stockAvailable > 0.0) {
                    tvProdStock.setTextColor(Color.parseColor("#059669"))
                    tvProdStock.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#DCFCE7"))
                } else {
                    tvProdStock.setTextColor(Color.parseColor("#DC2626"))
                    tvProdStock.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FEE2E2"))
                }

                // Display price per base unit
                val salesUomDiffers = item.salesUom.isNotBlank() &&
                    !item.salesUom.equals(item.uom, ignoreCase = true) &&
                    item.salesUomRatioStd > 1.0
                // pricePerPcs wins when positive. Otherwise, when a distinct sales unit has a
                // ratio above 1 and unitPrice is above 2, the price is divided by the ratio: 24.0
                // at ratio 12 shows 2.00. In every other case unitPrice is shown as it is.
                val displayPerPcs = when {
                    item.pricePerPcs > 0.0 -> item.pricePerPcs
                    salesUomDiffers && item.unitPrice > 2.0 -> item.unitPrice / item.salesUomRatioStd
                    else -> item.unitPrice
                }
                // Prices under 1 use four decimals so small values don't round to zero: 0.125 with
                // uom "ea" shows "$0.1250 / ea".
                tvProdPrice.text = if (displayPerPcs >= 1.0)
                    String.format(Locale.US, "$%.2f / %s", displayPerPcs, item.uom)
                else
                    String.format(Locale.US, "$%.4f / %s", displayPerPcs, item.uom)

                // The listener is set again on each bind so a recycled row opens the product it
                // currently shows.
                root.setOnClickListener { onClick(item) }
            }
        }

        class VH(val binding: ItemProductCatalogBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
