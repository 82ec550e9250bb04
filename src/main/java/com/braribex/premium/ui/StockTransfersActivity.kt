/*
 * Shows a filterable list of stock transfers with summary counts and reloads it from the API
 * whenever the status pill, search text or warehouse choice changes. onCreate checks the session
 * and wires the views, then calls loadTransfers. Filter changes, swipe refresh, successful deletes
 * and an OK result from the detail screen all reload through loadTransfers as well. The filter
 * state in currentStatus, currentSearch and selectedWarehouseId is read at each load, and each
 * load refills locationOptions for the warehouse picker. Every coroutine runs in uiScope on the
 * main thread, and onDestroy cancels them.
 */
package com.braribex.premium.ui

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.SessionManager
import com.braribex.premium.data.StockTransferSummary
import com.braribex.premium.data.TransferLocationOption
import com.braribex.premium.databinding.ActivityStockTransfersBinding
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

class StockTransfersActivity : AppCompatActivity() {

    private lateinit var binding: ActivityStockTransfersBinding
    private lateinit var session: SessionManager
    /**
     * Assigned in onCreate only after the session check passes, so it must not be touched when the
     * activity finished early.
     */
    lateinit var api: ApiClient

    private lateinit var adapter: StockTransfersAdapter
    /**
     * The main dispatcher lets launched coroutines update views directly. SupervisorJob keeps one
     * failed child from cancelling the scope and its other children.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Holds one of "all", "draft" or "completed", matching the three pills, and is sent as-is to
     * getTransfersList.
     */
    private var currentStatus = "all"
    private var currentSearch = ""
    /**
     * Null means all warehouses. Only the picker dialog changes it.
     */
    private var selectedWarehouseId: Int? = null
    /**
     * Stays empty until a load succeeds, and the picker does nothing while it is empty.
     */
    private var locationOptions: List<TransferLocationOption> = emptyList()

    /**
     * Kept so the next keystroke can cancel a pending debounced reload.
     */
    private var searchJob: Job? = null
    private var loadJob: Job? = null

    /**
     * Registered as a property initializer so it exists before the activity starts. Only RESULT_OK
     * reloads; backing out leaves the list untouched.
     */
    private val detailLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            loadTransfers()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        // Finishing before inflating leaves binding, api and adapter uninitialized, and no load
        // runs.
        if (!session.isLoggedIn) {
            finish()
            return
        }

        binding = ActivityStockTransfersBinding.inflate(layoutInflater)
        setContentView(binding.root)

        api = ApiClient(session)
        EdgeToEdgeHelper.apply(
            activity = this,
            rootView = binding.root,
            topContentView = binding.topHeader,
            topScrimView = binding.topScrim,
            bottomNavContainer = null,
            bottomScrimView = null,
            scrollableView = binding.scrollTransfers,
            extraTopDp = 6,
            extraBottomScrollDp = 24
        )

        // The first callback handles a row tap and the second handles a draft's delete action.
        adapter = StockTransfersAdapter(
            { trf -> openTransferDetail(trf.id) },
            { trf -> confirmDeleteDraft(trf) }
        )
        binding.rvTransfers.layoutManager = LinearLayoutManager(this)
        binding.rvTransfers.adapter = adapter

        binding.btnTrfBack.setOnClickListener { finish() }
        // Id 0 is what the New button passes to the detail screen.
        binding.btnNewTransfer.setOnClickListener { openTransferDetail(0) }

        binding.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark)
        binding.swipeRefresh.setOnRefreshListener { loadTransfers() }

        binding.pillTrfAll.setOnClickListener { selectStatus("all") }
        binding.pillTrfDraft.setOnClickListener { selectStatus("draft") }
        binding.pillTrfCompleted.setOnClickListener { selectStatus("completed") }

        binding.btnWarehouseFilter.setOnClickListener { showWarehousePicker() }

        binding.btnTrfClearSearch.setOnClickListener {
            // Clearing the text fires afterTextChanged, which hides this button and reloads if the
            // search was not already empty.
            binding.etTrfSearch.setText("")
        }

        binding.etTrfSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val query = s?.toString() ?: ""
                // Visibility follows the raw text, so a query of only spaces still shows the clear
                // button even though the search stays empty.
                binding.btnTrfClearSearch.visibility = if (query.isEmpty()) View.GONE else View.VISIBLE
                val trimmed = query.trim()
                // Comparing trimmed text means typing a trailing space, such as "ab" to "ab ",
                // does not reload.
                if (trimmed == currentSearch) return
                currentSearch = trimmed
                // Cancelling the pending delay means quick typing of "a", "ab", "abc" within 300
                // ms yields a single load with "abc".
                searchJob?.cancel()
                // Debounce typing before reloading the list
                searchJob = uiScope.launch {
                    delay(300)
                    loadTransfers()
                }
            }
        })

        loadTransfers()
    }

    private fun openTransferDetail(trfId: Int) {
        detailLauncher.launch(
            Intent(this, StockTransferDetailActivity::class.java)
                .putExtra("extra_transfer_id", trfId)
        )
    }

    private fun selectStatus(status: String) {
        // Tapping the already active pill does nothing and skips the reload.
        if (currentStatus == status) return
        currentStatus = status
        updateFilterPillsUi()
        loadTransfers()
    }

    private fun updateFilterPillsUi() {
        // Each pill is paired with its status, so exactly one gets the solid style.
        listOf(
            binding.pillTrfAll to "all",
            binding.pillTrfDraft to "draft",
            binding.pillTrfCompleted to "completed"
        ).forEach { (pill, status) ->
            if (currentStatus == status) {
                pill.setBackgroundResource(R.drawable.bg_pill_teal_solid)
                pill.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#0B172A"))
                pill.setTextColor(Color.WHITE)
            } else {
                pill.setBackgroundResource(R.drawable.bg_floating_top_capsule)
                // Clearing the tint lets the capsule drawable show its own colors again.
                pill.backgroundTintList = null
                pill.setTextColor(ContextCompat.getColor(this, R.color.text_body))
            }
        }
    }

    private fun showWarehousePicker() {
        if (locationOptions.isEmpty()) return
        val options = mutableListOf("All Warehouses")
        options.addAll(locationOptions.map { it.name })

        // The dialog puts "All Warehouses" at index 0, so location i sits at i + 1. A match at
        // locationOptions[2] checks item 3, while a null or unmatched id gives -1 and checks item
        // 0.
        val currentIndex = locationOptions.indexOfFirst { it.id == selectedWarehouseId }
        val checkedItem = if (currentIndex >= 0) currentIndex + 1 else 0

        LiquidGlassDialog.builder(this)
            .setTitle("Warehouse Route")
            .setSingleChoiceItems(options.toTypedArray(), checkedItem) { dialog, which ->
                if (which == 0) {
                    selectedWarehouseId = null
                    binding.tvSelectedWarehouseFilter.text = "All Warehouses ⌄"
                } else {
                    // Subtracting 1 undoes the offset added by the leading "All Warehouses" entry.
                    val selectedOpt = locationOptions[which - 1]
                    selectedWarehouseId = selectedOpt.id
                    binding.tvSelectedWarehouseFilter.text = "${selectedOpt.name} ⌄"
                }
                dialog.dismiss()
                loadTransfers()
            }
            .setNegativeButton("Close") { d, _ -> d.dismiss() }
            .show()
    }

    private fun confirmDeleteDraft(trf: StockTransferSummary) {
        LiquidGlassDialog.builder(this)
            .setTitle("Delete Draft Transfer")
            .setMessage("Delete draft ${trf.transferNumber}?")
            .setPositiveButton("Delete") { _, _ ->
                uiScope.launch {
                    try {
                        // The message returned by the API is shown, then the list reloads. A
                        // failure shows a toast and skips the reload.
                        val msg = api.deleteTransfer(trf.id)
                        Toast.makeText(this@StockTransfersActivity, msg, Toast.LENGTH_SHORT).show()
                        loadTransfers()
                    } catch (e: Exception) {
                        Toast.makeText(this@StockTransfersActivity, e.message ?: "Delete failed", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    fun loadTransfers() {
        // The refresh spinner turns on for every load, including search, pill and picker reloads.
        binding.swipeRefresh.isRefreshing = true
        // A newer load cancels the one still running, so an older reply never replaces its list.
        loadJob?.cancel()
        loadJob = uiScope.launch {
            try {
                // Filters are read when the coroutine runs, so the latest status, search and
                // warehouse are used.
                val data = api.getTransfersList(currentStatus, currentSearch, selectedWarehouseId)
                locationOptions = data.locations

                // Groups thousands and keeps up to two decimals without trailing zeros, so 1234.5
                // becomes "1,234.5" and 12 becomes "12".
                val unitsFmt = DecimalFormat("#,##0.##")
                binding.tvKpiTotalTransfers.text = data.stats.total.toString()
                binding.tvKpiDraftTransfers.text = data.stats.draft.toString()
                binding.tvKpiCompletedTransfers.text = data.stats.completed.toString()
                binding.tvKpiTotalUnits.text = unitsFmt.format(data.stats.totalUnits)

                binding.pillTrfAll.text = "All (${data.stats.total})"
                binding.pillTrfDraft.text = "Draft Requests (${data.stats.draft})"
                binding.pillTrfCompleted.text = "Completed (${data.stats.completed})"

                adapter.submitList(data.transfers)
                binding.tvEmptyTransfers.visibility = if (data.transfers.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@StockTransfersActivity, e.message ?: "Failed to load transfers", Toast.LENGTH_SHORT).show()
            } finally {
                // A cancelled job has isActive false and leaves the spinner alone, because the
                // newer load that cancelled it will clear it.
                if (isActive) binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops pending debounces, loads and deletes, so none of them touch
        // views after destruction.
        uiScope.cancel()
    }
}
