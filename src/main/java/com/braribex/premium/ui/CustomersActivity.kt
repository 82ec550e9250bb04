/*
 * Shows a searchable customer list for the session's selected branch, with an optional filter for
 * customers who owe money. onCreate checks the login, wires up the views and starts the first
 * loadCustomers. Typing in the search box reloads after a 300 ms pause, and the keyboard search
 * action reloads at once. Each load replaces allLoaded, and applyFilter then gives either every
 * row or only rows with a balance to the adapter. All coroutines run in uiScope on the main
 * thread, and onDestroy cancels that scope.
 */
package com.braribex.premium.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.ApiException
import com.braribex.premium.data.CustomerCatalogItem
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivityCustomersBinding
import com.braribex.premium.databinding.ItemCustomerRowBinding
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

class CustomersActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCustomersBinding
    private lateinit var session: SessionManager
    private lateinit var api: ApiClient
    /**
     * Work launched here runs on the main thread, so it can touch views directly. SupervisorJob
     * keeps one failed child from cancelling the others.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var searchJob: Job? = null
    private var loadJob: Job? = null
    private lateinit var adapter: CustomersAdapter
    /**
     * Holds the trimmed search text. Every load sends it to the API.
     */
    private var currentQuery: String = ""
    /**
     * Holds only "All" or "With Balance". The dialog shows different labels, so the dialog and
     * applyFilter compare these exact strings.
     */
    private var balanceFilter: String = "All"
    /**
     * Keeps the last unfiltered server result, so changing the filter needs no new network call.
     */
    private val allLoaded = mutableListOf<CustomerCatalogItem>()
    private val moneyFmt = DecimalFormat("#,##0.00")
    private val intFmt = DecimalFormat("#,###")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        // Returns before any lateinit field is set, so nothing below may run for a logged-out
        // user.
        if (!session.isLoggedIn) { finish(); return }

        binding = ActivityCustomersBinding.inflate(layoutInflater)
        setContentView(binding.root)
        api = ApiClient(session)

        EdgeToEdgeHelper.apply(
            this,
            rootView = binding.root,
            topContentView = binding.topHeader,
            topScrimView = binding.topScrim,
            bottomNavContainer = binding.bottomDockGroup,
            bottomScrimView = binding.bottomScrim,
            fabView = binding.rvCustomers
        )

        // Keeps the list's top padding equal to the header height, so the first row is not hidden
        // under the header. The inequality check skips setPadding when the height has not changed.
        binding.topHeader.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val h = v.height
            if (h > 0 && binding.rvCustomers.paddingTop != h) {
                binding.rvCustomers.setPadding(
                    binding.rvCustomers.paddingLeft, h,
                    binding.rvCustomers.paddingRight, binding.rvCustomers.paddingBottom
                )
            }
        }

        // Opening a row passes the customer's id and name to the detail screen.
        adapter = CustomersAdapter { customer ->
            startActivity(
                Intent(this, CustomerDetailActivity::class.java).apply {
                    putExtra("extra_customer_id", customer.id)
                    putExtra("extra_customer_name", customer.name)
                }
            )
        }
        binding.rvCustomers.layoutManager = LinearLayoutManager(this)
        binding.rvCustomers.adapter = adapter

        binding.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark)
        binding.swipeRefresh.setOnRefreshListener { loadCustomers() }

        binding.btnCustBack.setOnClickListener { finish() }
        binding.btnCustFilterPill.setOnClickListener { showFilterDialog() }
        binding.tvCustFiltersBtn.setOnClickListener { showFilterDialog() }
        // Opens the web page for a new customer in MainActivity, using the session's base URL.
        binding.btnCustAdd.setOnClickListener {
            startActivity(android.content.Intent(
                this, com.braribex.premium.MainActivity::class.java)
                .putExtra("extra_url",
                    session.baseUrl + "/customers/new"))
        }
        binding.btnCustRefresh.setOnClickListener { loadCustomers() }
        binding.btnCustMore.setOnClickListener { v ->
            val pm = PopupMenu(this, v)
            pm.menu.add(0, 1, 1, "Filter Balance")
            pm.menu.add(0, 2, 2, "Open in Web App")
            // Ids 1 and 2 match the items added above. Returning true marks the click as handled
            // for any item.
            pm.setOnMenuItemClickListener { item: MenuItem ->
                when (item.itemId) {
                    1 -> showFilterDialog()
                    2 -> startActivity(android.content.Intent(
                        this, com.braribex.premium.MainActivity::class.java)
                        .putExtra("extra_url",
                            session.baseUrl + "/customers"))
                }
                true
            }
            pm.show()
        }

        binding.etCustSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val q = s?.toString()?.trim().orEmpty()
                // Text that trims to the same query, such as "ann" becoming "ann ", causes no
                // reload.
                if (q == currentQuery) return
                currentQuery = q
                // Each keystroke cancels the pending job. Typing "a", "an", "ann" less than 300 ms
                // apart gives a single load for "ann".
                searchJob?.cancel()
                // Debounce typing before reloading
                searchJob = uiScope.launch {
                    delay(300)
                    loadCustomers()
                }
            }
        })
        binding.etCustSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Cancels the pending debounced load, so the search action does not cause a second
                // load.
                searchJob?.cancel()
                currentQuery = binding.etCustSearch.text?.toString()?.trim().orEmpty()
                loadCustomers()
                true
            } else false
        }

        loadCustomers()
    }

    private fun showFilterDialog() {
        val options = arrayOf<CharSequence>("All", "With Open Balance")
        // Preselects the option that matches the stored filter.
        val sel = if (balanceFilter == "With Balance") 1 else 0
        LiquidGlassDialog.builder(this)
            .setTitle("Customer Filter")
            .setSingleChoiceItems(options, sel) { di, which ->
                balanceFilter = if (which == 1) "With Balance" else "All"
                binding.btnCustFilterPill.text = if (which == 1) "Due ⌄" else "All ⌄"
                // Refilters the list already loaded; nothing is fetched again.
                di.dismiss(); applyFilter()
            }
            .setNegativeButton("Close") { di, _ -> di.dismiss() }
            .show()
    }

    private fun applyFilter() {
        val filtered = if (balanceFilter == "With Balance")
            // Only balances above 0.001 count as due. A balance of 0.0005 is treated as settled,
            // while 0.01 is kept.
            allLoaded.filter { it.openBalance > 0.001 } else allLoaded
        adapter.submitList(filtered)
        // The empty message also shows when the server returned customers but none of them have a
        // balance.
        binding.tvEmptyCust.visibility = if (filtered.isEmpty()) View.VISIBLE else View.GONE
    }

    fun loadCustomers() {
        // Sets the spinner even for button and search loads, not just for swipe-to-refresh.
        binding.swipeRefresh.isRefreshing = true
        // A newer load cancels the one still running, so an older reply never replaces its list.
        loadJob?.cancel()
        loadJob = uiScope.launch {
            try {
                val result = api.getCustomersCatalog(currentQuery, session.selectedBranch)
                // Clears before adding, so the list holds only the newest response and never a mix
                // of two.
                allLoaded.clear()
                allLoaded.addAll(result.customers)
                applyFilter()
                // Header and footer show server totals, which do not change with the local balance
                // filter.
                binding.tvCustTotalCount.text = intFmt.format(result.totalCount) + " Customers"
                binding.tvCustFooterTotal.text = "Total: ${result.totalCount}"
                // ${'$'} writes a literal dollar sign before the formatted amount, for example
                // "Due: $1,234.50".
                binding.tvCustFooterDue.text = "Due: ${'$'}${moneyFmt.format(result.totalDue)}"
            } catch (e: CancellationException) {
                // CancellationException is an Exception, so without this rethrow the general catch
                // below would show a toast for a load that was only superseded.
                throw e
            } catch (e: ApiException) {
                Toast.makeText(this@CustomersActivity, e.message ?: "Failed to load customers",
                    Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@CustomersActivity, e.message ?: "Network error",
                    Toast.LENGTH_SHORT).show()
            } finally {
                // Clears the spinner after success or failure; a cancelled load leaves it to the
                // newer one.
                if (isActive) binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    /**
     * Cancelling the scope stops any pending debounced search or running load after the screen is
     * gone.
     */
    override fun onDestroy() { super.onDestroy(); uiScope.cancel() }

    /**
     * Holds the rows passed to submitList and binds each one to a customer row, reporting taps
     * through onClick.
     */
    private class CustomersAdapter(
        private val onClick: (CustomerCatalogItem) -> Unit
    ) : RecyclerView.Adapter<CustomersAdapter.VH>() {

        private val items = mutableListOf<CustomerCatalogItem>()
        private val moneyFmt = DecimalFormat("#,##0.00")

        fun submitList(newItems: List<CustomerCatalogItem>) {
            // Replaces the whole list and redraws every row.
            items.clear(); items.addAll(newItems); notifyDataSetChanged()
        }

        class VH(val binding: ItemCustomerRowBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(ItemCustomerRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            val b = holder.binding
            b.tvCustName.text = item.name
            /**
             * Formats with grouping and two decimals, so 1234.5 shows as "$1,234.50".
             */
            b.tvCustBalancePill.text = "$" + moneyFmt.format(item.openBalance)
            /**
             * Uses the same 0.001 threshold as applyFilter. Both branches set the colours because
             * a recycled row would otherwise keep the previous customer's colours.
             */
            if (item.openBalance > 0.001) {
                val ctx = b.root.context
                b.tvCustBalancePill.setTextColor(ContextCompat.getColor(ctx, R.color.cancel_red))
                b.tvCustBalancePill.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.cancel_red_bg))
            } else {
                val ctx = b.root.context
                b.tvCustBalancePill.setTextColor(ContextCompat.getColor(ctx, R.color.text_body))
                b.tvCustBalancePill.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(ctx, R.color.surface_subtle))
            }
            b.tvCustActiveBadge.text = if (item.isActive) "Active" else "Inactive"
            /**
             * Shows the phone number, or the contact name if the phone is blank, or a dash if both
             * are blank.
             */
            b.tvCustPhone.text = item.phone.ifBlank { item.contactName.ifBlank { "—" } }
            /**
             * The listener is set again on each bind, so a tap always reports the customer
             * currently shown in that row.
             */
            b.root.setOnClickListener { onClick(item) }
        }

        override fun getItemCount() = items.size
    }
}
