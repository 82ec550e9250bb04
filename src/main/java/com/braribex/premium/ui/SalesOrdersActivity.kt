/*
 * Shows a paged, filterable list of sales orders for the session's branch, and opens a detail
 * screen for an existing or new order. onCreate checks the session, wires up the list, status
 * chips, date filter and search, then runs bootstrap before the first load. A status, date or
 * search change, a pull-to-refresh or an OK result from the detail screen sets the page to 1 and
 * calls loadOrders, which replaces the list. Scrolling near the end adds one to the page and
 * appends instead. The filter fields and currentPage are request state that loadOrders reads when
 * its coroutine runs, while isLoading and loadJob allow only one load at a time.
 */
package com.braribex.premium.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.ApiException
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivitySalesOrdersBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class SalesOrdersActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySalesOrdersBinding
    private lateinit var api: ApiClient
    private lateinit var session: SessionManager
    private lateinit var adapter: SalesOrdersAdapter
    /**
     * Runs on the Main dispatcher so coroutines can update views directly. SupervisorJob keeps one
     * failed job from cancelling the search and load jobs beside it. onDestroy cancels the whole
     * scope.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * loadOrders may overwrite this with the status the server reports it applied.
     */
    private var currentStatus = "Open"
    private var currentDateFilter = "All"
    private var currentSearch = ""
    private var currentPage = 1
    private var hasMore = false
    private var isLoading = false
    /**
     * Set while loadOrders checks a chip from code, so the chip listener ignores that change
     * instead of starting another load.
     */
    private var suppressChipEvent = false
    private var searchJob: Job? = null
    private var loadJob: Job? = null

    /**
     * Result launchers have to be registered before the activity starts, so this is a field
     * initializer. An OK result reloads page 1 so edits made on the detail screen appear.
     */
    private val detailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            currentPage = 1
            loadOrders(append = false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        // Returning here leaves binding uninitialized, which is why onResume checks it first.
        if (!session.isLoggedIn) {
            redirectToLogin()
            return
        }

        binding = ActivitySalesOrdersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        api = ApiClient(session)

        // Users who are not the main admin are pinned to their own branch, or "main" when no
        // branch id is stored. refreshBootstrapThenLoad applies this again after bootstrap.
        if (!session.isMainAdmin) {
            session.selectedBranch = session.userBranchId?.toString() ?: "main"
        }

        setupRecycler()
        setupFilters()
        BottomNavHelper.setup(this, binding.bottomNav.root, BottomNavHelper.NavTab.SO)
        EdgeToEdgeHelper.apply(
            this,
            binding.root,
            binding.topHeader,
            binding.topScrim,
            binding.bottomNav.root,
            binding.bottomScrim,
            binding.rvOrders,
            binding.fabNewOrder,
            4,
            152
        )
        // Keep the list content below the header whenever the header height changes
        binding.topHeader.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val h = v.height
            // Padding changes only when the height really differs, so a layout pass does not set
            // the same padding over and over.
            if (h > 0 && binding.rvOrders.paddingTop != h) {
                binding.rvOrders.setPadding(
                    binding.rvOrders.paddingLeft,
                    h,
                    binding.rvOrders.paddingRight,
                    binding.rvOrders.paddingBottom
                )
            }
        }
        // Id 0 is what the new-order button passes to the detail screen.
        binding.fabNewOrder.setOnClickListener { openOrderDetail(orderId = 0) }

        refreshBootstrapThenLoad()
    }

    override fun onResume() {
        super.onResume()
        // onResume still runs after onCreate returned early to redirect to login, and then no
        // views exist.
        if (!::binding.isInitialized) return
        binding.etSearch.clearFocus()
        binding.root.requestFocus()
        BottomNavHelper.dismissKeyboardAndClearFocus(this)
    }

    private fun setupRecycler() {
        adapter = SalesOrdersAdapter { order -> openOrderDetail(order.id) }
        val lm = LinearLayoutManager(this)
        binding.rvOrders.apply {
            layoutManager = lm
            adapter = this@SalesOrdersActivity.adapter
        }
        binding.rvOrders.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Paging only reacts to downward scrolls, only when no load is running, and only
                // while the last reply said more pages exist.
                if (dy <= 0 || isLoading || !hasMore) return
                val visible = lm.childCount
                val total = lm.itemCount
                val first = lm.findFirstVisibleItemPosition()
                // The next page loads once the last visible row is within 5 of the end. For
                // example, with 20 items, 6 visible and the first at 9: 9 + 6 = 15 >= 20 - 5, so
                // page 2 is requested.
                if (first + visible >= total - 5) {
                    currentPage += 1
                    loadOrders(append = true)
                }
            }
        })
        binding.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark)
        binding.swipeRefresh.setOnRefreshListener {
            currentPage = 1
            loadOrders(append = false)
        }
    }

    private fun setupFilters() {
        binding.chipGroupStatus.setOnCheckedStateChangeListener { _, checkedIds ->
            if (suppressChipEvent) return@setOnCheckedStateChangeListener
            // An empty selection is ignored and the current filter stays.
            val id = checkedIds.firstOrNull() ?: return@setOnCheckedStateChangeListener
            val newStatus = when (id) {
                R.id.chipOpen -> "Open"
                R.id.chipPaid -> "Paid"
                R.id.chipCancelled -> "Cancelled"
                R.id.chipAll -> "All"
                else -> "Open"
            }
            // Selecting the chip that is already active does not reload.
            if (newStatus != currentStatus) {
                currentStatus = newStatus
                currentPage = 1
                loadOrders(append = false)
            }
        }

        binding.btnDateFilter.setOnClickListener { showDateFilterDialog() }

        binding.btnClearSearch.setOnClickListener {
            binding.etSearch.setText("")
        }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                binding.btnClearSearch.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
                val trimmed = text.trim()
                // The comparison uses trimmed text, so adding or removing spaces does not reload.
                // The clear button still follows the raw text.
                if (trimmed == currentSearch) return
                currentSearch = trimmed
                // Debounce: each change cancels the pending search and restarts the 350 ms wait,
                // so only a pause in typing triggers a load.
                searchJob?.cancel()
                searchJob = uiScope.launch {
                    delay(350L)
                    currentPage = 1
                    loadOrders(append = false)
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The search key skips the debounce. It cancels any pending search and loads at
                // once.
                searchJob?.cancel()
                currentSearch = binding.etSearch.text?.toString()?.trim() ?: ""
                currentPage = 1
                loadOrders(append = false)
                true
            } else false
        }
    }

    private fun refreshBootstrapThenLoad() {
        uiScope.launch {
            try {
                // A 401 from bootstrap signs the user out. Any other failure is ignored and the
                // list still loads.
                api.bootstrap()
                if (!session.isMainAdmin) {
                    session.selectedBranch = session.userBranchId?.toString() ?: "main"
                }
            } catch (e: ApiException) {
                if (e.statusCode == 401) {
                    redirectToLogin()
                    return@launch
                }
            } catch (e: Exception) {}
            currentPage = 1
            loadOrders(append = false)
        }
    }

    private fun loadOrders(append: Boolean) {
        // Append requests are dropped while a load runs. A replacing load goes ahead and cancels
        // the running one below.
        if (isLoading && append) return
        isLoading = true
        if (!append) binding.swipeRefresh.isRefreshing = true

        // A newer load cancels the one still running, so an older reply never replaces its list.
        loadJob?.cancel()
        loadJob = uiScope.launch {
            try {
                val response = api.getSalesOrders(
                    branch = session.selectedBranch,
                    status = currentStatus,
                    dateFilter = currentDateFilter,
                    search = currentSearch,
                    page = currentPage
                )
                hasMore = response.hasMore
                // Replacing loads swap the list and page loads add to it, so the itemCount check
                // below sees the whole list.
                adapter.submitList(response.orders, append = append)

                binding.tvEmptyOrders.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
                binding.chipOpen.text = "Open (${response.counts.open})"
                binding.chipPaid.text = "Paid (${response.counts.paid})"
                binding.chipCancelled.text = "Cancelled (${response.counts.cancelled})"
                binding.chipAll.text = "All (${response.counts.total})"

                // The server may apply a different status than the one requested. When it does,
                // that status is adopted and its chip is checked quietly. currentStatus is set
                // first, so the listener would find no change even without the flag.
                if (response.effectiveStatus.isNotBlank() &&
                    !response.effectiveStatus.equals(currentStatus, ignoreCase = true)) {
                    currentStatus = response.effectiveStatus
                    suppressChipEvent = true
                    when (currentStatus.lowercase()) {
                        "open" -> binding.chipGroupStatus.check(R.id.chipOpen)
                        "paid" -> binding.chipGroupStatus.check(R.id.chipPaid)
                        "cancelled" -> binding.chipGroupStatus.check(R.id.chipCancelled)
                        else -> binding.chipGroupStatus.check(R.id.chipAll)
                    }
                    suppressChipEvent = false
                }
            } catch (e: CancellationException) {
                // Rethrown so cancellation ends the coroutine normally and is not reported as a
                // network error by the generic catch below.
                throw e
            } catch (e: ApiException) {
                // A failed page is requested again by the next scroll.
                if (append) currentPage -= 1
                if (e.statusCode == 401) {
                    Toast.makeText(this@SalesOrdersActivity, "Session expired. Please sign in.", Toast.LENGTH_SHORT).show()
                    redirectToLogin()
                } else {
                    Toast.makeText(this@SalesOrdersActivity, e.message ?: "Failed to load orders", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                // Rolls back the page number, as in the ApiException branch, so the next scroll
                // asks for the same page.
                if (append) currentPage -= 1
                Toast.makeText(this@SalesOrdersActivity, e.message ?: "Network error", Toast.LENGTH_SHORT).show()
            } finally {
                // Reset even on failure so later scrolls and refreshes can request again; a
                // cancelled load leaves both to the newer one.
                if (isActive) {
                    isLoading = false
                    binding.swipeRefresh.isRefreshing = false
                }
            }
        }
    }

    private fun showDateFilterDialog() {
        val keys = arrayOf("All", "Today", "Yesterday", "This Week", "This Month", "Last 30 Days")
        val labels = arrayOf("All Dates", "Today", "Yesterday", "This Week", "This Month", "Last 30 Days")
        // An unknown filter key gives index -1, which is raised to 0 ("All Dates").
        val checked = keys.indexOf(currentDateFilter).coerceAtLeast(0)
        val dialog = LiquidGlassDialog.builder(this)
            .setTitle("Date Filter")
            .setSingleChoiceItems(labels, checked) { dialogInterface, index ->
                currentDateFilter = keys[index]
                binding.btnDateFilter.text = labels[index]
                dialogInterface.dismiss()
                currentPage = 1
                loadOrders(append = false)
            }
            .setNegativeButton("Close") { d, _ -> d.dismiss() }
            .setCancelable(false)
            .create()
        // The dialog is not cancelable, so Back and Escape would do nothing without this key
        // listener. Touches outside the dialog are ignored as well.
        attachEscClose(dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun attachEscClose(dialog: AlertDialog) {
        dialog.setOnKeyListener { dialogInterface, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK)) {
                dialogInterface.dismiss()
                true
            } else {
                false
            }
        }
    }

    private fun openOrderDetail(orderId: Int) {
        val intent = Intent(this, SalesOrderDetailActivity::class.java)
            .putExtra("extra_order_id", orderId)
        detailLauncher.launch(intent)
    }

    private fun redirectToLogin() {
        // The session is cleared before login opens. finish() removes this screen so Back does not
        // return to it.
        session.logout()
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending search and load coroutines so they cannot touch views after the activity
        // is destroyed.
        uiScope.cancel()
    }
}
