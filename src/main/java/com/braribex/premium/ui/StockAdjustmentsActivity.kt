/*
 * Shows the signed-in user a list of stock adjustments from the server, with status tabs, a
 * debounced search box and a warehouse filter. Each filter change, pull-to-refresh and successful
 * draft delete calls loadAdjustments, which cancels any load still running and fetches with the
 * current status, search text and location. Each successful reply also replaces the warehouse
 * options that the picker offers. The detail screen is started through a result launcher, so a
 * RESULT_OK return reloads the list. All coroutines run on uiScope, which onDestroy cancels.
 */
package com.braribex.premium.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.SessionManager
import com.braribex.premium.data.StockAdjustmentSummary
import com.braribex.premium.data.TransferLocationOption
import com.braribex.premium.databinding.ActivityStockAdjustmentsBinding
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class StockAdjustmentsActivity : AppCompatActivity() {

    private lateinit var session: SessionManager
    private lateinit var api: ApiClient
    private lateinit var binding: ActivityStockAdjustmentsBinding
    private lateinit var adapter: StockAdjustmentsAdapter

    /**
     * The Main dispatcher lets coroutine bodies touch views directly, and SupervisorJob keeps one
     * failed child from cancelling the others in the scope.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Holds the pending search delay, so each keystroke can cancel the one before it.
     */
    private var searchJob: Job? = null
    private var loadJob: Job? = null

    /**
     * Only "all", "draft" or "completed" are ever assigned, by the three tab listeners.
     */
    private var currentStatus: String = "all"
    private var currentSearch: String = ""
    private var selectedLocationId: Int? = null
    /**
     * Stays empty until the first successful load, so the warehouse picker does nothing before
     * then.
     */
    private var locationOptions: List<TransferLocationOption> = emptyList()

    /**
     * Only a RESULT_OK return reloads; backing out of the detail screen leaves the list as it is.
     */
    private val detailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            loadAdjustments()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        // Returning here leaves binding, api and adapter uninitialised, so none of the setup below
        // may run first.
        if (!session.isLoggedIn) {
            finish()
            return
        }

        binding = ActivityStockAdjustmentsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        api = ApiClient(session)

        EdgeToEdgeHelper.apply(
            this,
            binding.root,
            binding.topHeader,
            binding.topScrim,
            null,
            null,
            binding.scrollAdjustments,
            extraTopDp = 6,
            extraBottomScrollDp = 24
        )

        adapter = StockAdjustmentsAdapter(
            onOpen = { adj -> openAdjustmentDetail(adj.id) },
            onDeleteDraft = { adj -> confirmDeleteDraft(adj) }
        )
        binding.rvAdjustments.layoutManager = LinearLayoutManager(this)
        binding.rvAdjustments.adapter = adapter

        binding.btnAdjBack.setOnClickListener { finish() }
        // Passes id 0 rather than an existing adjustment's id.
        binding.btnNewAdjustment.setOnClickListener { openAdjustmentDetail(0) }

        binding.swipeRefresh.setColorSchemeResources(R.color.primary, R.color.primary_dark)
        binding.swipeRefresh.setOnRefreshListener { loadAdjustments() }

        binding.tabAdjAll.setOnClickListener { selectStatus("all") }
        binding.tabAdjDraft.setOnClickListener { selectStatus("draft") }
        binding.tabAdjCompleted.setOnClickListener { selectStatus("completed") }

        binding.btnAdjWarehouseFilter.setOnClickListener { showWarehousePicker() }
        // Tapping the active-warehouse chip drops the location filter and reloads without opening
        // the picker.
        binding.tvAdjActiveWarehouse.setOnClickListener {
            selectedLocationId = null
            binding.tvAdjActiveWarehouse.visibility = View.GONE
            loadAdjustments()
        }

        // Clearing the text fires afterTextChanged below, which handles the reload.
        binding.btnAdjClearSearch.setOnClickListener { binding.etAdjSearch.setText("") }
        binding.etAdjSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val value = s?.toString().orEmpty()
                // Visibility follows the raw text, so a box holding only spaces still shows the
                // clear button.
                binding.btnAdjClearSearch.visibility = if (value.isEmpty()) View.GONE else View.VISIBLE
                // The comparison uses trimmed text, so typing "bolt " after "bolt" returns early
                // without a reload.
                val next = value.trim()
                if (next == currentSearch) return
                currentSearch = next
                // Debounce typing before reloading the list
                searchJob?.cancel()
                searchJob = uiScope.launch {
                    // Typing faster than 280 ms per key keeps cancelling this job, so only the
                    // last pause triggers a load.
                    delay(280)
                    loadAdjustments()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        // Styles the default "all" tab before the first load starts.
        updateTabUi()
        loadAdjustments()
    }

    private fun openAdjustmentDetail(adjId: Int) {
        detailLauncher.launch(
            Intent(this, StockAdjustmentDetailActivity::class.java)
                .putExtra("extra_adjustment_id", adjId)
                .putExtra("extra_from_history", true)
        )
    }

    private fun selectStatus(status: String) {
        // Re-tapping the active tab returns here without reloading.
        if (currentStatus == status) return
        currentStatus = status
        updateTabUi()
        loadAdjustments()
    }

    private fun updateTabUi() {
        val tabs = listOf(
            binding.tabAdjAll to "all",
            binding.tabAdjDraft to "draft",
            binding.tabAdjCompleted to "completed"
        )
        tabs.forEach { (button, key) ->
            val selected = currentStatus == key
            if (selected) {
                button.setBackgroundResource(R.drawable.bg_floating_top_capsule)
                button.setTextColor(Color.parseColor("#0F172A"))
            } else {
                button.background = null
                button.setTextColor(Color.parseColor("#64748B"))
            }
        }
    }

    private fun showWarehousePicker() {
        if (locationOptions.isEmpty()) return
        val items = mutableListOf("All Warehouses").apply {
            addAll(locationOptions.map { it.name })
        }
        // Row 0 is "All Warehouses", so an option's row is its index plus one: with options [id 5,
        // id 9] and 9 selected, row 2 is checked. A selected id missing from the options gives -1
        // + 1 = 0, which checks "All Warehouses".
        val checked = if (selectedLocationId == null) {
            0
        } else {
            locationOptions.indexOfFirst { it.id == selectedLocationId } + 1
        }.coerceAtLeast(0)

        LiquidGlassDialog.builder(this)
            .setTitle("Filter by Warehouse")
            .setSingleChoiceItems(items.toTypedArray(), checked) { dialog, which ->
                if (which == 0) {
                    selectedLocationId = null
                    binding.tvAdjActiveWarehouse.visibility = View.GONE
                } else {
                    // Subtracting one undoes the offset added by the "All Warehouses" row.
                    val option = locationOptions[which - 1]
                    selectedLocationId = option.id
                    binding.tvAdjActiveWarehouse.text = "${option.name}  ✕"
                    binding.tvAdjActiveWarehouse.visibility = View.VISIBLE
                }
                dialog.dismiss()
                loadAdjustments()
            }
            .setNegativeButton("Close") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun confirmDeleteDraft(adj: StockAdjustmentSummary) {
        LiquidGlassDialog.builder(this)
            .setTitle("Delete Draft Adjustment")
            .setMessage("Delete draft ${adj.adjustmentNumber}?")
            .setPositiveButton("Delete") { _, _ ->
                uiScope.launch {
                    try {
                        val message = api.deleteAdjustment(adj.id)
                        Toast.makeText(this@StockAdjustmentsActivity, message, Toast.LENGTH_SHORT).show()
                        loadAdjustments()
                    } catch (e: Exception) {
                        Toast.makeText(this@StockAdjustmentsActivity, e.message ?: "Delete failed", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun loadAdjustments() {
        // The spinner is shown at once, before the coroutine starts.
        binding.swipeRefresh.isRefreshing = true
        // A newer load cancels the one still running, so an older reply never replaces its list.
        loadJob?.cancel()
        loadJob = uiScope.launch {
            try {
                // Reads the filter fields when the coroutine runs, so it uses whatever values are
                // current at that moment.
                val result = api.getAdjustmentsList(
                    status = currentStatus,
                    query = currentSearch,
                    locationId = selectedLocationId
                )
                // Replaced on every successful load, so the picker always lists the most recent
                // options.
                locationOptions = result.locations
                binding.tvAdjRecordsBadge.text = "${result.stats.total} records"
                adapter.submitList(result.adjustments)
                binding.tvEmptyAdjustments.visibility = if (result.adjustments.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@StockAdjustmentsActivity, e.message ?: "Failed to load adjustments", Toast.LENGTH_SHORT).show()
            } finally {
                // A load cancelled by a newer one is no longer active and skips this. Otherwise it
                // would hide the spinner that the newer load has just turned on.
                if (isActive) binding.swipeRefresh.isRefreshing = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending searches, loads and deletes so none of them touch views after the
        // activity is gone.
        uiScope.cancel()
    }
}
