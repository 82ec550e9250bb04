/*
 * Shows a searchable, status-filtered list of purchase orders fetched from the API, and opens a
 * detail screen for an existing or a new order. onCreate wires the views and routes the swipe, the
 * refresh button, the status dialog, the debounced search, the keyboard search action and onResume
 * into loadPurchaseOrders. That method reads the shared currentQuery and currentStatus fields and
 * replaces the adapter's rows. All coroutines run in uiScope on the main thread, where loadJob and
 * searchJob let a newer request cancel an older one, and onDestroy cancels the whole scope.
 */
package com.braribex.premium.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.MainActivity
import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.ApiException
import com.braribex.premium.data.PurchaseOrderListItem
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivityPurchaseOrdersBinding
import com.braribex.premium.databinding.ItemPurchaseOrderBinding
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

class PurchaseOrdersActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPurchaseOrdersBinding
    private lateinit var session: SessionManager
    private lateinit var api: ApiClient
    private lateinit var adapter: PoAdapter

    /**
     * Holds one of the three status dialog options and is sent to the API unchanged, starting at
     * "All".
     */
    private var currentStatus = "All"
    private var currentQuery = ""
    /**
     * The Main dispatcher keeps every view update in the launched blocks on the UI thread, and
     * SupervisorJob stops one failed child from cancelling the others.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * The pending debounced search, replaced on each text change and cancelled by the keyboard
     * search action.
     */
    private var searchJob: Job? = null
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        session = SessionManager(this)
        // Finishing here returns before binding and api are assigned, which is why onResume checks
        // api before loading.
        if (!session.isLoggedIn) {
            finish()
            return
        }

        binding = ActivityPurchaseOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        api = ApiClient(session)
        EdgeToEdgeHelper.apply(
            this,
            rootView = binding.root,
            topContentView = binding.topHeader,
            topScrimView = binding.topScrim,
            bottomNavContainer = null,
            bottomScrimView = null,
            scrollableView = binding.rvPurchaseOrders,
            extraTopDp = 4,
            extraBottomScrollDp = 24
        )
        // Keeps the list's top padding equal to the header height so the first row starts below
        // the header; for example, a 120 px header sets paddingTop to 120. The inequality check
        // skips setPadding when nothing changed.
        binding.topHeader.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val h = v.height
            if (h > 0 && binding.rvPurchaseOrders.paddingTop != h) {
                binding.rvPurchaseOrders.setPadding(
                    binding.rvPurchaseOrders.paddingLeft,
                    h,
                    binding.rvPurchaseOrders.paddingRight,
                    binding.rvPurchaseOrders.paddingBottom
                )
            }
        }

        // Setup RecyclerView
        adapter = PoAdapter { po ->
            val detailIntent = Intent(this, PurchaseOrderDetailActivity::class.java)
            // The detail screen receives the order's id and number as extras.
            detailIntent.putExtra("extra_po_id", po.id)
            detailIntent.putExtra("extra_po_number", po.orderNumber)
            startActivity(detailIntent)
        }
        binding.rvPurchaseOrders.layoutManager = LinearLayoutManager(this)
        binding.rvPurchaseOrders.adapter = adapter

        binding.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark)
        binding.swipeRefresh.setOnRefreshListener {
            loadPurchaseOrders()
        }

        // Events
        binding.btnPoBack.setOnClickListener { finish() }
        binding.btnPoStatusPill.setOnClickListener { showStatusDialog() }
        binding.tvPoFiltersBtn.setOnClickListener { showStatusDialog() }

        binding.btnPoAdd.setOnClickListener {
            val newPoIntent = Intent(this, PurchaseOrderDetailActivity::class.java)
            // The add button opens the same detail screen with id 0 and the label "New PO".
            newPoIntent.putExtra("extra_po_id", 0)
            newPoIntent.putExtra("extra_po_number", "New PO")
            startActivity(newPoIntent)
        }

        binding.btnPoRefresh.setOnClickListener {
            loadPurchaseOrders()
        }

        // Native Popup Menu
        binding.btnPoMore.setOnClickListener { v ->
            val popup = PopupMenu(this, v)
            // The item ids 1 and 2 are the values matched in the when block below.
            popup.menu.add(0, 1, 1, "Filter Status")
            popup.menu.add(0, 2, 2, "Open in Web App")
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    1 -> showStatusDialog()
                    2 -> {
                        val webIntent = Intent(this, MainActivity::class.java)
                        // The web route is appended to the session's base URL.
                        webIntent.putExtra("extra_url", session.baseUrl + "/purchases?view=table")
                        startActivity(webIntent)
                    }
                }
                // Returning true consumes the click for any item.
                true
            }
            popup.show()
        }

        // Search with debounce
        binding.etPoSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Trims the text and treats null as an empty query.
                val q = s?.toString()?.trim() ?: ""
                // Edits that leave the trimmed text unchanged, such as adding a trailing space, do
                // not reload.
                if (q == currentQuery) return
                currentQuery = q

                searchJob?.cancel()
                // Each change restarts the 300 ms wait, so typing "abc" quickly runs a single load
                // after the last key.
                searchJob = uiScope.launch {
                    delay(300) // Debounce keystrokes
                    loadPurchaseOrders()
                }
            }
        })

        binding.etPoSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Cancels the pending debounce so the same query is not loaded a second time 300
                // ms later.
                searchJob?.cancel()
                currentQuery = binding.etPoSearch.text?.toString()?.trim() ?: ""
                loadPurchaseOrders()
                true
            } else false
        }

        // Initial load
        loadPurchaseOrders()
    }

    /**
     * Reloads whenever the screen returns, for example from the detail screen. On first start,
     * onCreate and onResume both load, and the second call cancels the first through loadJob.
     */
    override fun onResume() {
        super.onResume()
        if (::api.isInitialized) {
            loadPurchaseOrders()
        }
    }

    private fun showStatusDialog() {
        val options = arrayOf("All", "Unfulfilled", "Fulfilled")
        // indexOf gives -1 for a status that is not in the list, and coercion turns that into 0
        // ("All").
        val checkedIdx = options.indexOf(currentStatus).coerceAtLeast(0)
        LiquidGlassDialog.builder(this)
            .setTitle("Purchase Order Status")
            .setSingleChoiceItems(options, checkedIdx) { dialog, which ->
                currentStatus = options[which]
                binding.btnPoStatusPill.text = "$currentStatus ⌄"
                dialog.dismiss()
                loadPurchaseOrders()
            }
            .setNegativeButton("Close") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    fun loadPurchaseOrders() {
        // The spinner turns on before the request and is switched off only in the finally block
        // below.
        binding.swipeRefresh.isRefreshing = true
        // A newer load cancels the one still running, so an older reply never replaces its list.
        loadJob?.cancel()
        loadJob = uiScope.launch {
            try {
                // The query and status are read when the coroutine runs, so they reflect the
                // latest values at that moment.
                val res = api.getPurchaseOrders(currentQuery, currentStatus)
                adapter.submitList(res.orders)

                // Update count badge
                binding.tvPoCountBadge.text = "(${res.totalCount})"

                // Empty state check
                val isEmpty = res.orders.isEmpty()
                binding.tvEmptyPo.visibility = if (isEmpty) View.VISIBLE else View.GONE

            } catch (e: CancellationException) {
                // Rethrows so that a load cancelled by a newer one ends quietly, instead of
                // reaching the generic Exception branch and showing a toast.
                throw e
            } catch (e: ApiException) {
                // ApiException is caught before the generic handler so its own message is shown
                // first.
                Toast.makeText(this@PurchaseOrdersActivity, e.message ?: "Failed to load POs", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@PurchaseOrdersActivity, e.message ?: "Network error", Toast.LENGTH_SHORT).show()
            } finally {
                // When a newer load has cancelled this one, isActive is false and the spinner
                // stays on, because the newer load now owns it.
                if (isActive) binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any running load and pending search so none of them touches views after
        // destruction.
        uiScope.cancel()
    }

    /**
     * Keeps its own copy of the rows and replaces them all at once on each load, with no diffing.
     */
    private class PoAdapter(private val onClick: (PurchaseOrderListItem) -> Unit) : RecyclerView.Adapter<PoAdapter.VH>() {
        private val items = mutableListOf<PurchaseOrderListItem>()
        private val moneyFmt = DecimalFormat("#,##0.00")

        /**
         * Clearing and then copying means an empty list leaves no rows, and notifyDataSetChanged
         * redraws every visible row.
         */
        fun submitList(newItems: List<PurchaseOrderListItem>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding = ItemPurchaseOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH(binding)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val po = items[position]
            val b = holder.binding

            b.tvPoNumber.text = po.orderNumber
            b.tvPoVendor.text = po.vendorName
            // Groups thousands and keeps two decimals after a dollar sign, so 1234.5 shows as
            // "$1,234.50".
            b.tvPoTotal.text = "$${moneyFmt.format(po.total)}"
            b.tvPoDate.text = po.orderDate

            // Fulfilled orders get white text on a fixed brown tint, and every other order gets
            // theme orange and amber colours.
            if (po.isFulfilled) {
                b.tvPoStatusBadge.text = "FULFILLED"
                b.tvPoStatusBadge.setTextColor(Color.WHITE)
                b.tvPoStatusBadge.backgroundTintList = android.content.res.ColorStateList.valueOf(Color.parseColor("#6D4C2B"))
            } else {
                b.tvPoStatusBadge.text = "UNFULFILLED"
                b.tvPoStatusBadge.setTextColor(ContextCompat.getColor(b.root.context, R.color.open_orange))
                b.tvPoStatusBadge.backgroundTintList = android.content.res.ColorStateList.valueOf(ContextCompat.getColor(b.root.context, R.color.card_amber_bg))
            }

            // The listener is reset on every bind, so a recycled row opens the order it currently
            // shows.
            b.root.setOnClickListener { onClick(po) }
        }

        override fun getItemCount(): Int = items.size

        class VH(val binding: ItemPurchaseOrderBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
