/*
 * Shows a vendor list with summary stats, four filter pills and a search box, and reloads it from
 * the API whenever the filter or search text changes. onCreate wires the views, adapter callbacks
 * and listeners, then starts the first load. Every reload goes through loadVendors, which reads
 * the shared currentSearch and currentFilter fields when its coroutine runs. loadJob and searchJob
 * keep the last launched coroutines so newer work cancels older work, and onDestroy cancels
 * uiScope. Vendor actions either open purchase orders in a native screen or open a web portal path
 * in MainActivity.
 */
package com.braribex.premium.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.braribex.premium.MainActivity
import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivityVendorsBinding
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

class VendorsActivity : AppCompatActivity() {
    private lateinit var session: SessionManager
    private lateinit var api: ApiClient
    private lateinit var binding: ActivityVendorsBinding
    private lateinit var adapter: VendorsAdapter
    /**
     * Main dispatcher lets results be written straight to views; SupervisorJob keeps one failed
     * load or create from cancelling the other children.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Sent as the filter to getVendorsList and matched against the four pill keys in selectFilter
     * to decide which pill is highlighted.
     */
    private var currentFilter = "all"
    /**
     * Holds trimmed text, so an edit that only adds or removes surrounding spaces does not trigger
     * a reload.
     */
    private var currentSearch = ""
    private var searchJob: Job? = null
    private var loadJob: Job? = null
    private val moneyFmt = DecimalFormat("#,##0.00")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        // Returning before inflation leaves binding and api uninitialized, so nothing below may
        // run without a logged-in session.
        if (!session.isLoggedIn) { finish(); return }
        binding = ActivityVendorsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        api = ApiClient(session)

        BottomNavHelper.setup(this, binding.bottomNav.root, BottomNavHelper.NavTab.HOME)
        EdgeToEdgeHelper.apply(
            activity = this, rootView = binding.root, topContentView = null,
            topScrimView = binding.topScrim, bottomNavContainer = binding.bottomNav.root,
            bottomScrimView = binding.bottomScrim, scrollableView = binding.scrollVendors,
            extraTopDp = 10, extraBottomScrollDp = 120
        )

        // The callbacks only navigate; the list content itself arrives through submitList in
        // loadVendors.
        adapter = VendorsAdapter(
            onDetailsOrPay = { vendor ->
                // Vendors with a non-negligible open payable open the purchase order list
                if (vendor.openPayable > 0.005) {
                    startActivity(Intent(this, PurchaseOrdersActivity::class.java))
                } else {
                    // A balance such as 0.004 is at or under the threshold and lands here on the
                    // web vendors page.
                    openWebPath("/vendors")
                }
            },
            onNewPo = { vendor -> openWebPath("/purchases/new?vendor_id=${vendor.id}") }
        )
        binding.rvVendors.layoutManager = LinearLayoutManager(this)
        binding.rvVendors.adapter = adapter

        binding.btnVenBack.setOnClickListener { finish() }
        binding.btnAddVendor.setOnClickListener { promptAddVendor() }
        binding.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark)
        // A pull to refresh reuses the current filter and search.
        binding.swipeRefresh.setOnRefreshListener { loadVendors() }

        binding.pillVenAll.setOnClickListener { selectFilter("all") }
        binding.pillVenPayable.setOnClickListener { selectFilter("payable") }
        binding.pillVenCambodia.setOnClickListener { selectFilter("cambodia") }
        binding.pillVenRecent.setOnClickListener { selectFilter("recent") }
        // Setting empty text fires afterTextChanged, which hides this button and schedules a
        // reload.
        binding.btnVenClearSearch.setOnClickListener { binding.etVenSearch.setText("") }

        binding.etVenSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val t = s?.toString().orEmpty()
                // Visibility uses the untrimmed text, so the clear button shows even when only
                // spaces are typed.
                binding.btnVenClearSearch.visibility = if (t.isEmpty()) View.GONE else View.VISIBLE
                val next = t.trim()
                if (next == currentSearch) return
                currentSearch = next
                // Debounce typing before reloading
                searchJob?.cancel()
                // Typing "a" then "b" within 280 ms cancels the first job, so a single load runs
                // with currentSearch "ab".
                searchJob = uiScope.launch { delay(280); loadVendors() }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        loadVendors()
    }

    private fun openWebPath(path: String) {
        val target = api.buildWebPortalUrl(path)
        // MainActivity receives the full portal URL under the "extra_url" key.
        startActivity(Intent(this, MainActivity::class.java).putExtra("extra_url", target))
    }

    private fun selectFilter(filter: String) {
        // Tapping the active pill returns early, with no restyle or reload.
        if (currentFilter == filter) return
        currentFilter = filter
        val pills = listOf(
            binding.pillVenAll to "all",
            binding.pillVenPayable to "payable",
            binding.pillVenCambodia to "cambodia",
            binding.pillVenRecent to "recent"
        )
        // Every pill is restyled each time so the previous selection loses its highlight; the
        // payable pill keeps red text while unselected.
        pills.forEach { (v, key) ->
            if (key == currentFilter) {
                v.setBackgroundResource(R.drawable.bg_pill_teal_solid)
                v.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#0B172A"))
                v.setTextColor(Color.WHITE)
            } else {
                v.setBackgroundResource(R.drawable.bg_floating_top_capsule)
                v.backgroundTintList = null
                v.setTextColor(Color.parseColor(if (key == "payable") "#DC2626" else "#334155"))
            }
        }
        loadVendors()
    }

    private fun formatCompactMoney(v: Double): String {
        // For 2,500,000 this gives "$2.5M"; 999,999.5 stays under the threshold and gives
        // "$999,999.50". Negative values always take the second branch.
        return if (v >= 1_000_000) String.format(Locale.US, "$%.1fM", v / 1_000_000)
        else "$" + moneyFmt.format(v)
    }

    fun loadVendors() {
        // The spinner is turned on here for every trigger, not only for swipe refresh.
        binding.swipeRefresh.isRefreshing = true
        // A newer load cancels the one still running, so an older reply never replaces its list.
        loadJob?.cancel()
        // The finally block clears the spinner only while this job is active, so a superseded load
        // leaves it on for the load that replaced it.
        loadJob = uiScope.launch {
            try {
                // Search and filter are read now, after any cancellation, so the request uses the
                // latest values.
                val data = api.getVendorsList(currentSearch, currentFilter)
                binding.tvVenTotalPurchased.text = formatCompactMoney(data.stats.totalPurchased)
                binding.tvVenTotalPoCount.text = "${data.stats.totalPoOrders} Total PO orders"
                binding.tvVenOpenPayable.text = "$" + moneyFmt.format(data.stats.openPayable)
                binding.tvVenDueBadge.text = "${data.stats.dueCount} Due"
                binding.tvVenActiveCount.text = "From ${data.stats.totalVendors} active accounts"
                binding.pillVenAll.text = "All (${data.stats.totalVendors})"
                binding.pillVenPayable.text = "● Has Open Payable (${data.stats.dueCount})"
                // Stats and list both come from the same response, keeping counts and rows
                // consistent.
                adapter.submitList(data.vendors)
                binding.tvEmptyVendors.visibility = if (data.vendors.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@VendorsActivity, e.message ?: "Failed to load vendors", Toast.LENGTH_SHORT).show()
            } finally { if (isActive) binding.swipeRefresh.isRefreshing = false }
        }
    }

    private fun promptAddVendor() {
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(18), dp(12), dp(18), dp(8))
        }
        val etName = EditText(this).apply { hint = "Vendor Name *" }
        val etContact = EditText(this).apply { hint = "Contact Person" }
        val etPhone = EditText(this).apply { hint = "Phone Number"; inputType = InputType.TYPE_CLASS_PHONE }
        val etCountry = EditText(this).apply { hint = "Country"; setText("Cambodia") }
        val etCity = EditText(this).apply { hint = "City" }
        container.addView(etName); container.addView(etContact); container.addView(etPhone); container.addView(etCountry); container.addView(etCity)

        LiquidGlassDialog.builder(this)
            .setTitle("Add New Vendor")
            .setView(container)
            .setPositiveButton("Create") { _, _ ->
                val name = etName.text?.toString()?.trim().orEmpty()
                // A blank name is rejected before any network call is made.
                if (name.isBlank()) { Toast.makeText(this, "Vendor name required", Toast.LENGTH_SHORT).show(); return@setPositiveButton }
                uiScope.launch {
                    try {
                        // Optional fields are sent trimmed and may be empty; the country field
                        // starts filled with "Cambodia".
                        val msg = api.createVendor(name, etContact.text.toString().trim(), etPhone.text.toString().trim(), etCountry.text.toString().trim(), etCity.text.toString().trim())
                        Toast.makeText(this@VendorsActivity, msg, Toast.LENGTH_SHORT).show()
                        // Reloading afterward shows the new vendor if it matches the current
                        // filter and search.
                        loadVendors()
                    } catch (e: Exception) {
                        Toast.makeText(this@VendorsActivity, e.message ?: "Failed to create vendor", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * At density 2.0, 18 dp gives 36 px; toInt truncates any fraction.
     */
    private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()
    /**
     * Cancelling the scope also cancels a pending debounced search, a running load and any vendor
     * creation still in progress.
     */
    override fun onDestroy() { super.onDestroy(); uiScope.cancel() }
}
