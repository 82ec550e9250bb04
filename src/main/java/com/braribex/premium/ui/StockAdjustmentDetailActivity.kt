/*
 * Shows and edits one stock adjustment: it loads a detail record from the API into activity fields
 * and a mutable list of lines, lets the user change header data and per-line quantities through
 * dialogs and inline fields, and sends everything back to the server. Every change to the line
 * list goes through renderLines, which rebuilds all line rows and the summary from that list.
 * Quantities are kept in base units, and each line's uomFactor only scales what is shown and
 * typed. Saving calls saveAdjustment and then reloads the detail, so the status and read-only
 * state always follow the saved record. Network calls run as coroutines on uiScope, which is
 * cancelled in onDestroy.
 */
package com.braribex.premium.ui

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView

import com.google.android.material.card.MaterialCardView
import com.braribex.premium.MainActivity
import com.braribex.premium.data.AdjustmentCatalogProduct
import com.braribex.premium.data.AdjustmentCategoryOption
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.SessionManager
import com.braribex.premium.data.StockAdjustmentDetail
import com.braribex.premium.data.StockAdjustmentLine
import com.braribex.premium.data.TransferLocationOption
import com.braribex.premium.databinding.ActivityStockAdjustmentDetailBinding
import com.braribex.premium.databinding.ItemStockAdjustmentLineBinding

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Edit controls are gated on isCompleted() when they are clicked, not when the listener is
 * attached, so a status change after a reload takes effect without rebinding the listeners.
 */
class StockAdjustmentDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityStockAdjustmentDetailBinding
    private lateinit var session: SessionManager
    lateinit var api: ApiClient
    /**
     * Runs on the main dispatcher so coroutines can touch views directly. The SupervisorJob keeps
     * one failed launch from cancelling the other load, save or search jobs, and onDestroy cancels
     * the whole scope.
     */
    internal val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * 0 means the record has not been saved yet. It shows the NEW pill and hides the web-portal
     * actions, which require a value above 0. After a save it is replaced with the id the server
     * returns.
     */
    var adjustmentId = 0
    private var fromHistory = false
    /**
     * 0 or less means no warehouse is chosen, and showAddProductDialog refuses to open in that
     * case.
     */
    var locationId = 0
    private var adjustmentNumber = ""
    private var locationName = ""
    /**
     * Compared case-insensitively against "COMPLETED" by isCompleted(). It is overwritten by every
     * bindDetail, so a completed save turns the screen read-only on reload.
     */
    private var status = "DRAFT"
    /**
     * UI-only toggles. bindDetail seeds them from the loaded data, and the matching
     * update*Visibility methods apply them to the views.
     */
    private var showCustomFieldsPanel = false
    private var showRemarksEditor = false

    private var locations: List<TransferLocationOption> = emptyList()
    private var categories: List<AdjustmentCategoryOption> = emptyList()
    /**
     * Used only for the "Add All Products" button label and the confirmation text. When it is 0,
     * the count is omitted.
     */
    private var totalActiveProducts = 0
    /**
     * Mutable list shared by every editor on this screen. Each index into it stays valid only
     * until the list is next changed, which is why each change ends in renderLines and the row
     * listeners are created again.
     */
    private val lines = ArrayList<StockAdjustmentLine>()
    /**
     * At most two decimals, with grouping commas. For example, 1234.567 formats as "1,234.57" and
     * 5.0 formats as "5".
     */
    private val numFmt = DecimalFormat("#,##0.##")
    /**
     * Preset reasons for the picker. When the current reason is a custom text that is not in this
     * array, the picker preselects index 0.
     */
    private val reasons = arrayOf(
        "Correction", "Integration import", "Internal usage", "Write-Off",
        "Physical Recount / Cycle Count", "Damaged / Broken Goods", "Loss / Shrinkage / Theft"
    )

    companion object {
        const val EXTRA_ADJUSTMENT_ID = "extra_adjustment_id"
        const val EXTRA_FROM_HISTORY = "extra_from_history"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        // Returns before the layout is inflated, so no binding or API client exists for a session
        // that is not logged in.
        if (!session.isLoggedIn) {
            finish()
            return
        }
        binding = ActivityStockAdjustmentDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        api = ApiClient(session)

        // A missing extra gives 0, which makes this a new, unsaved adjustment. Whatever loadDetail
        // returns for that id still fills the form.
        adjustmentId = intent.getIntExtra(EXTRA_ADJUSTMENT_ID, 0)
        fromHistory = intent.getBooleanExtra(EXTRA_FROM_HISTORY, false)

        EdgeToEdgeHelper.apply(
            this,
            binding.root,
            binding.topHeader,
            binding.topScrim,
            binding.bottomDockGroup,
            binding.bottomScrim,
            binding.scrollAdjustmentDetail,
            extraTopDp = 6,
            extraBottomScrollDp = 100
        )

        binding.btnAdjDetBack.setOnClickListener { finish() }
        binding.btnAdjCancelAction.setOnClickListener { finish() }
        // When opened from the history list, finishing returns there. Otherwise the list is
        // started first and this screen is closed.
        binding.btnAdjDetHistory.setOnClickListener {
            if (fromHistory) finish()
            else {
                startActivity(Intent(this, StockAdjustmentsActivity::class.java))
                finish()
            }
        }
        binding.btnAdjDetMore.setOnClickListener { anchor -> showMoreMenu(anchor) }

        binding.tvAdjDetailNumber.setOnClickListener { if (!isCompleted()) editAdjNumberDialog() }
        binding.btnToggleCustomFields.setOnClickListener {
            showCustomFieldsPanel = !showCustomFieldsPanel
            updateCustomFieldsVisibility()
        }
        binding.btnAddRemarksLink.setOnClickListener {
            showRemarksEditor = true
            updateRemarksVisibility()
            binding.etAdjRemarks.requestFocus()
        }
        binding.btnAdjLocation.setOnClickListener { if (!isCompleted()) showWarehousePicker() }
        binding.btnAdjDate.setOnClickListener { if (!isCompleted()) showDatePicker() }
        binding.btnEditCustomFields.setOnClickListener { if (!isCompleted()) showCustomFieldsDialog() }
        binding.btnAdjReason.setOnClickListener { if (!isCompleted()) showReasonPicker() }
        binding.btnAddByCategory.setOnClickListener { if (!isCompleted()) showCategoryBatchPicker() }
        binding.btnAddAllProducts.setOnClickListener { if (!isCompleted()) confirmAddAllProducts() }
        binding.btnAdjSortLines.setOnClickListener { if (!isCompleted()) showSortLinesDialog() }
        binding.btnCleanZeros.setOnClickListener { if (!isCompleted()) cleanZeroChanges() }
        binding.btnAdjClearAll.setOnClickListener { if (!isCompleted()) confirmClearAllLines() }

        binding.etAdjFilterLoaded.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The filter is trimmed, and each keystroke rebuilds the rows. It only hides rows;
                // it never removes lines from the list.
                lineFilterQuery = s?.toString()?.trim().orEmpty()
                renderLines()
            }
        })
        binding.btnAdjAddItem.setOnClickListener { if (!isCompleted()) showAddProductDialog() }
        binding.tvAdjEmptyLines.setOnClickListener { if (!isCompleted()) showAddProductDialog() }
        // Only saved adjustments have a portal page. For a new one the button does nothing,
        // although bindDetail also hides it for drafts.
        binding.btnAdjPrintWeb.setOnClickListener {
            if (adjustmentId > 0) {
                startActivity(Intent(this, MainActivity::class.java).putExtra(
                    "extra_url",
                    api.buildWebPortalUrl("/inventory/adjustments/$adjustmentId")
                ))
            }
        }
        // A draft is saved directly. Completing goes through confirmComplete first, because it
        // updates inventory.
        binding.btnAdjSaveDraft.setOnClickListener { submitAdjustment("DRAFT") }
        binding.btnAdjComplete.setOnClickListener { confirmComplete() }

        // The first load runs asynchronously. Until it returns, the views show layout defaults and
        // lines is empty.
        loadDetail()
    }

    /**
     * Single source of truth for read-only mode. Every edit entry point and the row renderer check
     * it.
     */
    private fun isCompleted() = status.equals("COMPLETED", ignoreCase = true)

    /**
     * Errors are only shown as a toast. The screen keeps whatever state it had, and there is no
     * automatic retry.
     */
    private fun loadDetail() {
        uiScope.launch {
            try {
                bindDetail(api.getAdjustmentDetail(adjustmentId))
            } catch (e: Exception) {
                Toast.makeText(this@StockAdjustmentDetailActivity, e.message ?: "Failed to load adjustment", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Copies every server field into activity state, replaces the line list completely, and then
     * switches the whole screen between draft and completed presentation. Local edits that were
     * not saved are discarded.
     */
    private fun bindDetail(d: StockAdjustmentDetail) {
        adjustmentNumber = d.adjustmentNumber
        adjustmentDateDisplay = d.adjustmentDate
        adjustmentDateIso = d.adjustmentDateIso
        status = d.status
        locationId = d.locationId
        locationName = d.locationName
        auditor = d.auditor
        refDoc = d.refDoc
        auditDept = d.auditDept
        // A blank reason from the server falls back to "Correction", which is also the first
        // preset.
        reason = d.reason.ifBlank { "Correction" }
        notes = d.notes
        locations = d.locations
        categories = d.categories
        totalActiveProducts = d.totalActiveProducts
        // The list is cleared and refilled instead of reassigned, because it is a val that other
        // methods keep using.
        lines.clear()
        lines.addAll(d.lines)

        binding.tvAdjDetailNumber.text = adjustmentNumber
        binding.btnAdjLocation.text = "📍 ${locationName.ifBlank { "Select Warehouse" }} ⌄"
        binding.btnAdjDate.text = "📅 $adjustmentDateDisplay"
        binding.tvAdjAuditor.text = auditor.ifBlank { "-" }
        binding.tvAdjRefDoc.text = refDoc.ifBlank { "-" }
        binding.tvAdjAuditDept.text = auditDept.ifBlank { "-" }
        binding.btnAdjReason.text = if (isCompleted()) reason else "$reason ⌄"

        // For example, 42 active products gives "📦 Add All Products (42)". A count of 0 leaves the
        // label without a number.
        val addAllCount = if (totalActiveProducts > 0) " ($totalActiveProducts)" else ""
        binding.btnAddAllProducts.text = "📦 Add All Products$addAllCount"

        if (isCompleted()) {
            binding.tvAdjDetStatusPill.text = "✓ COMPLETED"
            binding.tvAdjDetStatusPill.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#DCFCE7"))
            binding.tvAdjDetStatusPill.setTextColor(android.graphics.Color.parseColor("#047857"))
            binding.btnToggleCustomFields.visibility = View.GONE
            // A completed record always shows its custom fields, and the toggle button is hidden
            // so they cannot be collapsed.
            showCustomFieldsPanel = true
            updateCustomFieldsVisibility()
            binding.btnAddRemarksLink.visibility = View.GONE
            binding.tvAdjRemarksStatic.visibility = View.VISIBLE
            binding.etAdjRemarks.visibility = View.GONE
            if (notes.isBlank()) {
                binding.tvAdjRemarksStatic.text = "No remarks recorded."
                binding.tvAdjRemarksStatic.setTypeface(null, android.graphics.Typeface.ITALIC)
            } else {
                binding.tvAdjRemarksStatic.text = notes
                binding.tvAdjRemarksStatic.setTypeface(null, android.graphics.Typeface.NORMAL)
            }
            binding.cardAdjBatchToolbar.visibility = View.GONE
            binding.btnAdjAddItem.visibility = View.GONE
            binding.btnAdjPrintWeb.visibility = View.VISIBLE
            binding.cardAdjActionsDock.visibility = View.GONE
        } else {
            // A draft with id 0 shows "NEW". Any saved draft shows the DRAFT pill.
            binding.tvAdjDetStatusPill.text = if (adjustmentId == 0) "NEW" else "✏️ DRAFT"
            binding.tvAdjDetStatusPill.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#FEF3C7"))
            binding.tvAdjDetStatusPill.setTextColor(android.graphics.Color.parseColor("#B45309"))
            binding.btnToggleCustomFields.visibility = View.VISIBLE
            // The panel opens on its own only when reference or department already has a value.
            // The auditor value alone does not open it.
            showCustomFieldsPanel = refDoc.isNotBlank() || auditDept.isNotBlank()
            updateCustomFieldsVisibility()
            // The remarks editor starts open only when there are saved notes. Otherwise the "add
            // remarks" link is shown.
            showRemarksEditor = notes.isNotBlank()
            binding.etAdjRemarks.setText(notes)
            updateRemarksVisibility()
            binding.cardAdjBatchToolbar.visibility = View.VISIBLE
            binding.btnAdjAddItem.visibility = View.VISIBLE
            binding.btnAdjPrintWeb.visibility = View.GONE
            binding.cardAdjActionsDock.visibility = View.VISIBLE
        }
        renderLines()
    }

    /**
     * "default" is not one of the sort dialog keys, so the dialog preselects its first option, and
     * batch loads ask the server to sort by "name".
     */
    private var currentSortKey = "default"
    private var lineFilterQuery = ""

    /**
     * Only the edit button and the toggle label depend on the flag. The field values themselves
     * are always bound.
     */
    private fun updateCustomFieldsVisibility() {
        binding.btnEditCustomFields.visibility = if (showCustomFieldsPanel) View.VISIBLE else View.GONE
        binding.btnToggleCustomFields.text = if (showCustomFieldsPanel) "− Hide custom fields" else "+ Add custom fields"
    }

    private fun updateRemarksVisibility() {
        // For completed records, bindDetail has already set the static remarks view, and this
        // method must not override it.
        if (isCompleted()) return
        binding.tvAdjRemarksStatic.visibility = View.GONE
        if (showRemarksEditor) {
            binding.btnAddRemarksLink.visibility = View.GONE
            binding.etAdjRemarks.visibility = View.VISIBLE
        } else {
            binding.btnAddRemarksLink.visibility = View.VISIBLE
            binding.etAdjRemarks.visibility = View.GONE
        }
    }

    /**
     * Sums diffQty in base units over all lines, not only the rows the filter shows.
     */
    internal fun updateAdjustmentSummary() {
        var totalDiff = 0.0
        var changedCount = 0
        for (l in lines) {
            totalDiff += l.diffQty
            // Differences within ±0.0001 count as unchanged, so rounding noise from unit
            // conversions is not counted as a change.
            if (kotlin.math.abs(l.diffQty) > 0.0001) changedCount++
        }
        // When nothing has changed, the badge shows the total line count instead of 0. For
        // example, 5 lines that are all unchanged read "5 Items Changed".
        if (changedCount <= 0) changedCount = lines.size
        binding.tvAdjItemsChanged.text = "●  $changedCount Items Changed"

        // The unit label comes from the first line's base unit with a capital first letter. "Pcs"
        // appears only when there are no lines.
        val baseUomDisplay = lines.firstOrNull()?.baseUom?.replaceFirstChar { ch -> ch.uppercaseChar() } ?: "Pcs"
        // A positive total gets an explicit "+". Negative totals already carry "-" from the
        // formatter, so diffs of +5 and -2 give "+3".
        val sign = if (totalDiff > 0.0001) "+" else ""
        binding.tvAdjNetChange.text = "$sign${numFmt.format(totalDiff)} $baseUomDisplay"

        if (totalDiff > 0.0001) {
            binding.tvAdjNetChange.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#DCFCE7"))
            binding.tvAdjNetChange.setTextColor(android.graphics.Color.parseColor("#047857"))
        } else if (totalDiff < -0.0001) {
            binding.tvAdjNetChange.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#FEE2E2"))
            binding.tvAdjNetChange.setTextColor(android.graphics.Color.parseColor("#B91C1C"))
        } else {
            binding.tvAdjNetChange.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#F1F5F9"))
            binding.tvAdjNetChange.setTextColor(android.graphics.Color.parseColor("#475569"))
        }
    }

    /**
     * Shows the line's change in the displayed unit but picks the color from the base-unit diff,
     * using the same ±0.0001 threshold as the summary.
     */
    internal fun updateLineChangeVisuals(lb: ItemStockAdjustmentLineBinding, ln: StockAdjustmentLine, factor: Double) {
        // For example, a diff of +24 base units with a factor of 12 displays as "+2".
        val dispDiff = ln.diffQty / factor
        val prefix = if (dispDiff > 0.0001) "+" else ""
        lb.tvAdjLineChange.text = prefix + numFmt.format(dispDiff)

        if (ln.diffQty > 0.0001) {
            lb.boxAdjChange.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#ECFDF5"))
            lb.tvAdjLineChange.setTextColor(android.graphics.Color.parseColor("#047857"))
        } else if (ln.diffQty < -0.0001) {
            lb.boxAdjChange.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#FEF2F2"))
            lb.tvAdjLineChange.setTextColor(android.graphics.Color.parseColor("#DC2626"))
        } else {
            lb.boxAdjChange.backgroundTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#F1F5F9"))
            lb.tvAdjLineChange.setTextColor(android.graphics.Color.parseColor("#475569"))
        }
    }

    /**
     * On Hand is always shown in base units, without dividing by the factor, so it may differ from
     * the displayed unit in the row header.
     */
    internal fun updateLineFooter(lb: ItemStockAdjustmentLineBinding, ln: StockAdjustmentLine) {
        val sublocationText = ln.sublocation.ifBlank { "—" }
        lb.tvAdjLineMetaFooter.text = "On Hand: ${numFmt.format(ln.newQty)} ${ln.baseUom}   •   Subloc: $sublocationText"
    }

    internal fun formatEditableNumber(v: Double): String {
        val clean = if (kotlin.math.abs(v) < 0.0001) 0.0 else v
        return numFmt.format(clean).replace(",", "")
    }

    /**
     * Rebuilds every row from scratch. The old views are dropped, the summary is recomputed, and
     * each visible line gets a freshly inflated row with listeners bound to its index in lines.
     */
    private fun renderLines() {
        val completed = isCompleted()
        binding.containerAdjLines.removeAllViews()
        updateAdjustmentSummary()

        // Case-insensitive substring match on name or SKU. An empty query shows every line.
        val fq = lineFilterQuery.lowercase()
        val indices = lines.indices.filter { i ->
            if (fq.isEmpty()) true else {
                val l = lines[i]
                l.name.lowercase().contains(fq) || l.sku.lowercase().contains(fq)
            }
        }

        // When filtering, the header shows visible over total, for example "(3/10)".
        binding.tvBreakdownHeader.text = if (fq.isEmpty()) "ITEMIZED BREAKDOWN (${lines.size})"
        else "ITEMIZED BREAKDOWN (${indices.size}/${lines.size})"

        // The empty-state link is hidden on completed records, because it would open the
        // add-product dialog.
        binding.tvAdjEmptyLines.visibility = if (indices.isEmpty() && !completed) View.VISIBLE else View.GONE

        val inflater = LayoutInflater.from(this)
        // position numbers the visible rows from 1, while lIdx is the index in the full list that
        // all listeners use.
        indices.forEachIndexed { position, lIdx ->
            val line = lines[lIdx]
            val lb = ItemStockAdjustmentLineBinding.inflate(inflater, binding.containerAdjLines, false)

            // The unit toggle is offered only when a sales unit exists, it differs from the base
            // unit, and its ratio is above 1.
            val hasAltUom = line.salesUom.isNotBlank() && line.salesRatio > 1.0 && !line.salesUom.equals(line.baseUom, ignoreCase = true)
            val uomLabel = if (!completed && hasAltUom) "${line.uom.uppercase()} ⇄" else line.uom.uppercase()
            lb.tvAdjLineUom.text = uomLabel

            lb.tvAdjLineName.text = line.name
            lb.tvAdjLineSku.text = line.sku
            // Zero-padded to two digits, for example "#03". Lists of 100 or more lines show three
            // digits.
            lb.tvAdjLineIndex.text = String.format("#%02d", position + 1)

            if (line.imageUrl.isNotBlank()) {
                lb.ivAdjLineThumb.visibility = View.VISIBLE
                ImageLoader.load(uiScope, session.baseUrl, line.imageUrl, lb.ivAdjLineThumb)
            } else {
                lb.ivAdjLineThumb.visibility = View.VISIBLE
                lb.ivAdjLineThumb.setImageResource(android.R.drawable.ic_menu_gallery)
            }

            // A factor of 0 or less is treated as 1, so the divisions and multiplications below
            // never use zero.
            val factor = if (line.uomFactor > 0.0) line.uomFactor else 1.0
            // Available is derived and never stored: on-hand minus reserved, both in base units.
            val available = line.newQty - line.reservedQty

            lb.tvAdjLineInitial.text = numFmt.format(line.oldQty / factor)
            updateLineChangeVisuals(lb, line, factor)
            updateLineFooter(lb, line)

            // Keeps the watchers below from reacting while the fields are filled in here.
            var isBindingFields = true
            lb.etAdjLineReserved.setText(formatEditableNumber(line.reservedQty / factor))
            lb.etAdjLineAvailable.setText(formatEditableNumber(available / factor))
            isBindingFields = false

            if (!completed) {
                lb.btnRemoveAdjLine.visibility = View.VISIBLE
                lb.rowAdjQuickSteps.visibility = View.VISIBLE

                // Removes by full-list index and re-renders at once, so the remaining rows get new
                // indices before any other listener can fire.
                lb.btnRemoveAdjLine.setOnClickListener {
                    lines.removeAt(lIdx)
                    renderLines()
                }

                if (hasAltUom) {
                    // Toggles between the base unit, with factor 1, and the sales unit, with
                    // factor salesRatio. Stored quantities do not change; only how they are shown
                    // and typed does.
                    lb.tvAdjLineUom.setOnClickListener {
                        if (line.uom.equals(line.baseUom, ignoreCase = true)) {
                            line.uom = line.salesUom
                            line.uomFactor = line.salesRatio
                        } else {
                            line.uom = line.baseUom
                            line.uomFactor = 1.0
                        }
                        renderLines()
                    }
                }

                // Steps are in the displayed unit. With a factor of 12, "+1" adds 12 base units to
                // diffQty.
                lb.btnStepMinus10.setOnClickListener { applyLineDelta(lIdx, factor * -10.0) }
                lb.btnStepMinus1.setOnClickListener { applyLineDelta(lIdx, factor * -1.0) }
                lb.btnStepPlus1.setOnClickListener { applyLineDelta(lIdx, factor * 1.0) }
                lb.btnStepPlus10.setOnClickListener { applyLineDelta(lIdx, factor * 10.0) }

                // Opens the change editor, with false meaning "edit the diff", not the available
                // quantity.
                lb.boxAdjChange.setOnClickListener { editLineQtyDialog(lIdx, false) }
                // Moves the caret to the end so typing adds to the existing value.
                lb.boxAdjReserved.setOnClickListener { lb.etAdjLineReserved.requestFocus(); lb.etAdjLineReserved.setSelection(lb.etAdjLineReserved.text.length) }
                lb.boxAdjAvailable.setOnClickListener { lb.etAdjLineAvailable.requestFocus(); lb.etAdjLineAvailable.setSelection(lb.etAdjLineAvailable.text.length) }

                lb.etAdjLineReserved.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        if (isBindingFields) return
                        // Empty or unparsable text is ignored, so the line keeps its last valid
                        // values while the user is still typing, for example just "-".
                        val v = s?.toString()?.toDoubleOrNull() ?: return
                        line.reservedQty = v * factor
                        line.reservedEdited = true
                        // New on-hand is rebuilt as reserved plus the available value currently in
                        // the sibling field. For example, with a factor of 1, reserved 4 and
                        // available 6 give newQty 10, and diff is 10 minus oldQty.
                        line.newQty = line.reservedQty + (lb.etAdjLineAvailable.text.toString().toDoubleOrNull()?.times(factor) ?: 0.0)
                        line.diffQty = line.newQty - line.oldQty
                        updateLineChangeVisuals(lb, line, factor)
                        updateLineFooter(lb, line)
                        updateAdjustmentSummary()
                    }
                })

                lb.etAdjLineAvailable.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) {
                        if (isBindingFields) return
                        val v = s?.toString()?.toDoubleOrNull() ?: return
                        // Typing available keeps reserved fixed. Entering 6 with reserved 4 and
                        // factor 1 sets newQty to 10.
                        line.newQty = v * factor + line.reservedQty
                        line.diffQty = line.newQty - line.oldQty
                        updateLineChangeVisuals(lb, line, factor)
                        updateLineFooter(lb, line)
                        updateAdjustmentSummary()
                    }
                })

            } else {
                // Read-only rows lose the remove and step controls and disable both number fields
                // so they cannot take focus or show a cursor.
                lb.btnRemoveAdjLine.visibility = View.GONE
                lb.rowAdjQuickSteps.visibility = View.GONE
                lb.etAdjLineReserved.isEnabled = false
                lb.etAdjLineReserved.isFocusable = false
                lb.etAdjLineReserved.isFocusableInTouchMode = false
                lb.etAdjLineReserved.isCursorVisible = false

                lb.etAdjLineAvailable.isEnabled = false
                lb.etAdjLineAvailable.isFocusable = false
                lb.etAdjLineAvailable.isFocusableInTouchMode = false
                lb.etAdjLineAvailable.isCursorVisible = false
            }

            binding.containerAdjLines.addView(lb.root)
        }
    }

    /**
     * The bounds check protects against an index that is stale against the current list. The diff
     * accumulates, and newQty is always re-derived from oldQty.
     */
    private fun applyLineDelta(lIdx: Int, diffDelta: Double) {
        if (lIdx < 0 || lIdx >= lines.size) return
        val line = lines[lIdx]
        line.diffQty += diffDelta
        line.newQty = line.oldQty + line.diffQty
        renderLines()
    }

    /**
     * Edits either the diff or the available quantity in the displayed unit, and converts back to
     * base units on Apply.
     */
    private fun editLineQtyDialog(lIdx: Int, focusAvailable: Boolean) {
        val line = lines[lIdx]
        val factor = if (line.uomFactor > 0.0) line.uomFactor else 1.0
        val density = resources.displayMetrics.density
        val padding = (18 * density).toInt()

        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, (10 * density).toInt(), padding, 0)
        }

        val tvLabels = TextView(this).apply {
            val dispInit = line.oldQty / factor
            val dispRes = line.reservedQty / factor
            text = "${line.name}\nInitial: ${numFmt.format(dispInit)} ${line.uom}  •  Reserved: ${numFmt.format(dispRes)} ${line.uom}" + (if (factor > 1.0) " (1 ${line.uom} = ${numFmt.format(factor)} ${line.baseUom})" else "")
            setTextColor(android.graphics.Color.parseColor("#475569"))
            textSize = 12.5f
        }

        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            // Prefills with available, which is on-hand minus reserved, or with the current diff,
            // both still in base units at this point.
            val targetQty = if (focusAvailable) {
                line.newQty - line.reservedQty
            } else {
                line.diffQty
            }
            val dispVal = targetQty / factor
            setText(numFmt.format(dispVal).replace(",", ""))
            setSelection(text.length)
            hint = "Enter ${if(focusAvailable) "available qty" else "+/- change"} (${line.uom})"
        }

        layout.addView(tvLabels)
        layout.addView(input)

        LiquidGlassDialog.builder(this)
            .setTitle("${if(focusAvailable) "Set Qty Available" else "Set Change"} (${line.uom})")
            .setView(layout)
            .setPositiveButton("Apply") { _, _ ->
                val v = input.text.toString().trim().toDoubleOrNull()
                if (v == null) {
                    Toast.makeText(this, "Enter a valid number", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // Converts back to base units. For example, 3 boxes with a factor of 12 gives 36,
                // and with focusAvailable that makes newQty 36 plus reserved.
                val basedV = v * factor
                if (focusAvailable) {
                    line.newQty = basedV + line.reservedQty
                    line.diffQty = line.newQty - line.oldQty
                } else {
                    line.diffQty = basedV
                    line.newQty = line.oldQty + line.diffQty
                }
                renderLines()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Changes only the local number. It reaches the server on the next save.
     */
    private fun editAdjNumberDialog() {
        val density = resources.displayMetrics.density
        val padding = (18 * density).toInt()
        val input = EditText(this).apply {
            setText(adjustmentNumber)
            setSelection(text.length)
            setSingleLine(true)
        }
        val layout = LinearLayout(this).apply {
            setPadding(padding, (8 * density).toInt(), padding, 0)
            addView(input)
        }
        LiquidGlassDialog.builder(this)
            .setTitle("Stock Adjustment Number")
            .setView(layout)
            .setPositiveButton("OK") { _, _ ->
                val v = input.text.toString().trim()
                // A blank entry keeps the previous number.
                if (v.isNotEmpty()) {
                    adjustmentNumber = v
                    binding.tvAdjDetailNumber.text = adjustmentNumber
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Lets the user tick categories and then loads their products through batchAddProducts. The
     * checked array follows the dialog's toggles by position.
     */
    private fun showCategoryBatchPicker() {
        if (categories.isEmpty()) {
            Toast.makeText(this, "No product categories found", Toast.LENGTH_SHORT).show()
            return
        }
        val labels = categories.map { "${it.name} (${it.productCount})" }.toTypedArray()
        val checked = BooleanArray(categories.size)
        LiquidGlassDialog.builder(this)
            .setTitle("Add Products by Category")
            .setMultiChoiceItems(labels, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton("Add Selected") { _, _ ->
                val ids = categories.indices.filter { checked[it] }.map { categories[it].id }
                // Tapping "Add Selected" with nothing ticked closes the dialog without loading
                // anything.
                if (ids.isEmpty()) {
                    Toast.makeText(this, "Select at least one category", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                batchAddProducts(ids, false)
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun confirmAddAllProducts() {
        // Falls back to generic wording when the server reported no product count.
        val msg = if (totalActiveProducts > 0) "$totalActiveProducts active products" else "all active products"
        LiquidGlassDialog.builder(this)
            .setTitle("Add All Products")
            .setMessage("Load $msg in $locationName into this adjustment list?")
            .setPositiveButton("Load All") { _, _ -> batchAddProducts(emptyList(), true) }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Fetches products for the warehouse and appends only those not already present, each starting
     * with a zero change and on-hand as both old and new quantity.
     */
    private fun batchAddProducts(categoryIds: List<Int>, fetchAll: Boolean) {
        uiScope.launch {
            try {
                // Uses the sort the user last picked so that appended lines follow the same order.
                // Before any choice, it uses name.
                val sortParam = if (currentSortKey == "default") "name" else currentSortKey
                val found = api.searchAdjustmentProducts("", locationId, categoryIds, fetchAll, sortParam)
                // The HashSet's add returns false for ids that are already loaded or repeated in
                // the response, so each product appears at most once.
                val existingIds = lines.map { it.productId }.toHashSet()
                var added = 0
                for (p in found) {
                    if (existingIds.add(p.id)) {
                        lines.add(
                            StockAdjustmentLine(
                                productId = p.id,
                                sku = p.sku,
                                name = p.name,
                                uom = p.uom,
                                baseUom = p.uom,
                                salesUom = p.salesUom,
                                salesRatio = p.salesRatio,
                                uomFactor = 1.0,
                                imageUrl = p.imageUrl,
                                sublocation = p.sublocation,
                                onHandQty = p.onHandQty,
                                diffQty = 0.0,
                                oldQty = p.onHandQty,
                                newQty = p.onHandQty,
                                reservedQty = p.reservedQty,
                                categoryName = p.categoryName
                            )
                        )
                        added++
                    }
                }
                // Rendered once after the whole batch, not once per product.
                renderLines()
                Toast.makeText(
                    this@StockAdjustmentDetailActivity,
                    if (added > 0) "Added $added product(s)" else "All matching products already loaded",
                    Toast.LENGTH_SHORT
                ).show()
            } catch (e: Exception) {
                Toast.makeText(this@StockAdjustmentDetailActivity, e.message ?: "Batch load failed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showSortLinesDialog() {
        val opts = arrayOf("Name (A–Z)", "By Category", "Lowest Stock First", "Highest Stock First")
        val keys = arrayOf("name", "category", "lowest", "highest")
        // indexOf returns -1 for "default", and coerceAtLeast turns that into 0 so Name is
        // preselected.
        val checkedIdx = keys.indexOf(currentSortKey).coerceAtLeast(0)
        LiquidGlassDialog.builder(this)
            .setTitle("Arrange Items By")
            .setSingleChoiceItems(opts, checkedIdx) { d, index ->
                currentSortKey = keys[index]
                binding.btnAdjSortLines.text = "⇅ ${opts[index]} ⌄"
                // Sorts the lines list in place, which changes the order that is saved. Ties on
                // category or stock are broken by name.
                when (currentSortKey) {
                    "name" -> if (lines.size > 1) lines.sortBy { it.name.lowercase() }
                    "category" -> lines.sortWith(compareBy({ it.categoryName.lowercase() }, { it.name.lowercase() }))
                    "lowest" -> lines.sortWith(compareBy({ it.onHandQty }, { it.name.lowercase() }))
                    "highest" -> lines.sortWith(compareByDescending<StockAdjustmentLine> { it.onHandQty }.thenBy { it.name.lowercase() })
                }
                d.dismiss()
                renderLines()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun cleanZeroChanges() {
        val before = lines.size
        // Lines whose change shows as 0 (under 0.0001 either way) are removed.
        lines.removeAll(CleanZeroChangesPredicate)
        // The count removed is the size difference, because removeAll does not return it.
        val removed = before - lines.size
        renderLines()
        Toast.makeText(
            this,
            if (removed > 0) "Removed $removed unchanged (0) item(s)" else "No 0-change items to clean",
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun confirmClearAllLines() {
        // With nothing to clear, no dialog is shown.
        if (lines.isEmpty()) return
        LiquidGlassDialog.builder(this)
            .setTitle("Clear All Items")
            .setMessage("Remove all ${lines.size} item(s) from this list?")
            .setPositiveButton("Clear All") { _, _ ->
                lines.clear()
                renderLines()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showWarehousePicker() {
        if (locations.isEmpty()) return
        val names = locations.map { it.name }.toTypedArray()
        // If the current location is not in the list, the first entry is preselected.
        val checked = locations.indexOfFirst { it.id == locationId }.coerceAtLeast(0)
        LiquidGlassDialog.builder(this)
            .setTitle("Select Warehouse")
            .setSingleChoiceItems(names, checked) { d, which ->
                val loc = locations[which]
                // Only the id and button label change here. The lines already loaded are left as
                // they are.
                locationId = loc.id
                locationName = loc.name
                binding.btnAdjLocation.text = "📍 $locationName ⌄"
                d.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private var adjustmentDateDisplay = ""
    private var adjustmentDateIso = ""

    private fun showDatePicker() {
        // Starts from today. If the stored ISO date is blank or fails to parse, the exception is
        // swallowed and today stays.
        val cal = Calendar.getInstance()
        try {
            val sdfIso = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            sdfIso.parse(adjustmentDateIso)?.let { cal.time = it }
        } catch (_: Exception) {}

        DatePickerDialog(
            this,
            { _, y, m, d ->
                val c = Calendar.getInstance()
                // Calendar months are 0-based, like the picker's, so m passes through unchanged.
                c.set(y, m, d)
                // The ISO form is what gets saved. The display form only labels the button.
                adjustmentDateIso = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.time)
                adjustmentDateDisplay = SimpleDateFormat("dd MMM yyyy", Locale.US).format(c.time)
                binding.btnAdjDate.text = "📅 $adjustmentDateDisplay"
            },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    private var reason = "Correction"
    private fun showReasonPicker() {
        // A case-insensitive match lets a server value in different case select its preset.
        val idx = reasons.indexOfFirst { it.equals(reason, ignoreCase = true) }.coerceAtLeast(0)
        LiquidGlassDialog.builder(this)
            .setTitle("Adjustment Reason")
            .setSingleChoiceItems(reasons, idx) { d, which ->
                reason = reasons[which]
                binding.btnAdjReason.text = "$reason ⌄"
                d.dismiss()
            }
            .setNeutralButton("Custom...") { _, _ ->
                val input = EditText(this).apply {
                    setText(reason)
                    hint = "Enter custom reason"
                }
                val padding = (18 * resources.displayMetrics.density).toInt()
                val layout = LinearLayout(this).apply {
                    setPadding(padding, (8 * resources.displayMetrics.density).toInt(), padding, 0)
                    addView(input)
                }
                LiquidGlassDialog.builder(this)
                    .setTitle("Custom Reason")
                    .setView(layout)
                    .setPositiveButton("OK") { _, _ ->
                        val v = input.text.toString().trim()
                        if (v.isNotEmpty()) {
                            reason = v
                            binding.btnAdjReason.text = "$reason ⌄"
                        }
                    }
                    .setNegativeButton("Cancel", null)
                    .show()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private var auditor = ""
    private var refDoc = ""
    private var auditDept = ""
    private var notes = ""

    /**
     * Edits auditor, reference and department together. They are trimmed on Save, and Cancel
     * leaves all three unchanged.
     */
    private fun showCustomFieldsDialog() {
        val density = resources.displayMetrics.density
        val padding = (18 * density).toInt()
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, (8 * density).toInt(), padding, 0)
        }
        val etAuditor = EditText(this).apply {
            hint = "Auditor / Counted By"
            setText(auditor)
        }
        val etRef = EditText(this).apply {
            hint = "Reference SO / PO #"
            setText(refDoc)
        }
        val etDept = EditText(this).apply {
            hint = "Audit Dept / Tag"
            setText(auditDept)
        }
        layout.addView(etAuditor)
        layout.addView(etRef)
        layout.addView(etDept)

        LiquidGlassDialog.builder(this)
            .setTitle("Custom Fields")
            .setView(layout)
            .setPositiveButton("Save") { _, _ ->
                auditor = etAuditor.text.toString().trim()
                refDoc = etRef.text.toString().trim()
                auditDept = etDept.text.toString().trim()
                binding.tvAdjAuditor.text = auditor.ifBlank { "-" }
                binding.tvAdjRefDoc.text = refDoc.ifBlank { "-" }
                binding.tvAdjAuditDept.text = auditDept.ifBlank { "-" }
                // Saving always opens the panel so the updated values stay visible.
                showCustomFieldsPanel = true
                updateCustomFieldsVisibility()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showMoreMenu(anchor: View) {
        val popup = PopupMenu(this, anchor)
        // Item ids 1 and 2 are matched in the click listener. Unsaved adjustments get no items,
        // and completed ones cannot be deleted from here.
        if (adjustmentId > 0) popup.menu.add(0, 1, 0, "Open in Web Portal")
        if (adjustmentId > 0 && !isCompleted()) popup.menu.add(0, 2, 1, "Delete Draft")
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                1 -> {
                    startActivity(
                        Intent(this, MainActivity::class.java).putExtra(
                            "extra_url",
                            api.buildWebPortalUrl("/inventory/adjustments/$adjustmentId")
                        )
                    )
                    true
                }
                2 -> {
                    confirmDeleteDraft()
                    true
                }
                else -> false
            }
        }
        popup.show()
    }

    /**
     * After a successful delete, the screen returns RESULT_OK and closes. On failure it stays open
     * with a toast.
     */
    private fun confirmDeleteDraft() {
        LiquidGlassDialog.builder(this)
            .setTitle("Delete Draft")
            .setMessage("Delete draft $adjustmentNumber?")
            .setPositiveButton("Delete") { _, _ ->
                uiScope.launch {
                    try {
                        api.deleteAdjustment(adjustmentId)
                        Toast.makeText(this@StockAdjustmentDetailActivity, "Draft deleted", Toast.LENGTH_SHORT).show()
                        setResult(RESULT_OK)
                        finish()
                    } catch (e: Exception) {
                        Toast.makeText(this@StockAdjustmentDetailActivity, e.message ?: "Delete failed", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showAddProductDialog() {
        // The product search is scoped to locationId, so a warehouse is required first.
        if (locationId <= 0) {
            Toast.makeText(this, "Select a warehouse first", Toast.LENGTH_SHORT).show()
            return
        }
        val density = resources.displayMetrics.density
        val pad = (16 * density).toInt()
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, (10 * density).toInt(), pad, pad)
        }
        val etSearch = EditText(this).apply {
            hint = "Search product name, SKU or barcode..."
            setSingleLine(true)
        }
        val scroll = NestedScrollView(this).apply {
            layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (360 * density).toInt()
                )
        }
        val listHost = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        scroll.addView(listHost)
        container.addView(etSearch)
        container.addView(scroll)

        // create() is used instead of show() on the builder so the dialog reference can be passed
        // to the result cards, which dismiss it.
        val dlg = LiquidGlassDialog.builder(this)
            .setTitle("Add Product ($locationName)")
            .setView(container)
            .setNegativeButton("Close", null)
            .create()
        dlg.show()

        // Holds the latest search coroutine so each keystroke cancels the previous one before
        // starting a new search.
        var searchJob: Job? = null
        fun runSearch(query: String) {
            searchJob?.cancel()
            searchJob = uiScope.launch { runProductSearch(query, listHost, dlg) }
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                runSearch(s?.toString().orEmpty())
            }
        })
        // An initial blank search runs as soon as the dialog opens.
        runSearch("")
    }

    /**
     * Clears the result list, runs one search and fills it with cards. Errors and empty results
     * become a single message row instead.
     */
    private suspend fun runProductSearch(query: String, listHost: LinearLayout, dlg: AlertDialog?) {
        listHost.removeAllViews()
        val rows = try {
            // A blank query sets the fetch-all flag, always sorted by name.
            api.searchAdjustmentProducts(query, locationId, emptyList(), query.isBlank(), "name")
        } catch (e: Exception) {
            listHost.addView(
                TextView(this).apply {
                    text = e.message ?: "Search failed"
                    setTextColor(android.graphics.Color.parseColor("#BE123C"))
                    textSize = 12f
                }
            )
            return
        }
        if (rows.isEmpty()) {
            listHost.addView(
                TextView(this).apply {
                    // The empty message depends on whether anything has been typed yet.
                    text = if (query.isBlank()) "Keep typing to search catalog..." else "No matching products found."
                    setTextColor(android.graphics.Color.parseColor("#64748B"))
                    textSize = 13f
                    setPadding(0, (20 * resources.displayMetrics.density).toInt(), 0, (20 * resources.displayMetrics.density).toInt())
                    gravity = android.view.Gravity.CENTER_HORIZONTAL
                }
            )
            return
        }

        rows.forEach { p ->
            listHost.addView(buildCatalogPickCard(p, dlg))
        }
    }

    /**
     * Builds a tappable card for one catalog product. Tapping either opens the editor for the
     * existing line or appends a new line and opens its editor.
     */
    internal fun buildCatalogPickCard(p: AdjustmentCatalogProduct, dlg: AlertDialog?): View {
        val dens = resources.displayMetrics.density
        val card = MaterialCardView(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = (8 * dens).toInt() }
            radius = 12f * dens
            cardElevation = 0f
            strokeWidth = (1 * dens).toInt()
            strokeColor = android.graphics.Color.parseColor("#E2E8F0")
            setCardBackgroundColor(android.graphics.Color.WHITE)
        }
        val inner = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((12 * dens).toInt(), (10 * dens).toInt(), (12 * dens).toInt(), (10 * dens).toInt())
        }
        inner.addView(
            TextView(this).apply {
                text = p.name
                setTextColor(android.graphics.Color.parseColor("#0F172A"))
                textSize = 13.5f
                setTypeface(null, android.graphics.Typeface.BOLD)
            }
        )
        inner.addView(
            TextView(this).apply {
                text = "${p.sku}  •  On Hand: ${numFmt.format(p.onHandQty)} ${p.uom}"
                setTextColor(android.graphics.Color.parseColor("#64748B"))
                textSize = 11.5f
            }
        )
        card.addView(inner)
        card.setOnClickListener {
            // A product that is already in the list is never added twice. The dialog closes and
            // that line's available quantity opens for editing.
            val existing = lines.indexOfFirst { it.productId == p.id }
            if (existing >= 0) {
                dlg?.dismiss()
                editLineQtyDialog(existing, true)
                return@setOnClickListener
            }
            // A new line starts in the base unit with factor 1, a diff of 0, and on-hand as both
            // old and new quantity.
            lines.add(
                StockAdjustmentLine(
                    productId = p.id,
                    sku = p.sku,
                    name = p.name,
                    uom = p.uom,
                    baseUom = p.uom,
                    salesUom = p.salesUom,
                    salesRatio = p.salesRatio,
                    uomFactor = 1.0,
                    imageUrl = p.imageUrl,
                    sublocation = p.sublocation,
                    onHandQty = p.onHandQty,
                    diffQty = 0.0,
                    oldQty = p.onHandQty,
                    newQty = p.onHandQty,
                    reservedQty = p.reservedQty,
                    categoryName = p.categoryName
                )
            )
            renderLines()
            dlg?.dismiss()
            // The new line is last, so lastIndex addresses it, and its available editor opens at
            // once.
            editLineQtyDialog(lines.lastIndex, true)
        }
        return card
    }

    /**
     * Confirms before completing, because the message says inventory updates immediately. An empty
     * list is rejected before the dialog.
     */
    private fun confirmComplete() {
        if (lines.isEmpty()) {
            Toast.makeText(this, "Add at least one product first", Toast.LENGTH_SHORT).show()
            return
        }
        LiquidGlassDialog.builder(this)
            .setTitle("Adjust Stock")
            .setMessage(
                "Apply stock count changes in $locationName for $adjustmentNumber? " +
                    "Inventory quantities will be updated immediately."
            )
            .setPositiveButton("Adjust stock") { _, _ -> submitAdjustment("COMPLETED") }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Sends all header fields and lines with the target status, then reloads so the screen
     * reflects what the server stored.
     */
    private fun submitAdjustment(targetStatus: String) {
        if (lines.isEmpty()) {
            Toast.makeText(this, "Add at least one product first", Toast.LENGTH_SHORT).show()
            return
        }
        // Remarks are read from the editor only while it is open. Otherwise the notes from the
        // last load are sent unchanged.
        val currentNotes = if (showRemarksEditor) {
            binding.etAdjRemarks.text.toString().trim()
        } else {
            notes
        }
        // Both action buttons are disabled while the request runs, and the finally block enables
        // them again whether it succeeds or fails.
        binding.btnAdjSaveDraft.isEnabled = false
        binding.btnAdjComplete.isEnabled = false
        uiScope.launch {
            try {
                val pair = api.saveAdjustment(
                    adjustmentId,
                    adjustmentNumber,
                    locationId,
                    adjustmentDateIso,
                    reason,
                    currentNotes,
                    auditor,
                    refDoc,
                    auditDept,
                    targetStatus,
                    lines
                )
                // A new adjustment gets its server id here, so later saves and the reload address
                // the same record.
                adjustmentId = pair.first
                Toast.makeText(this@StockAdjustmentDetailActivity, pair.second, Toast.LENGTH_SHORT).show()
                setResult(RESULT_OK)
                // The reload runs in a new coroutine and may switch the screen to completed mode.
                // The finally block runs before that reload finishes.
                loadDetail()
            } catch (e: Exception) {
                Toast.makeText(this@StockAdjustmentDetailActivity, e.message ?: "Save failed", Toast.LENGTH_SHORT).show()
            } finally {
                binding.btnAdjSaveDraft.isEnabled = true
                binding.btnAdjComplete.isEnabled = true
            }
        }
    }

    /**
     * Cancelling the scope stops pending loads, saves and searches so they do not touch views
     * after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        uiScope.cancel()
    }
}
