/*
 * Loads one purchase order from the API into the activity's fields, lets the user change vendor,
 * location, lines and notes locally, and sends the whole order back through savePo. The `lines`
 * list is the shared working state: row taps, product picks and removals change it in place, and
 * then renderLines rebuilds every row and calls updateTotals to recompute the total, balance,
 * badges and button label from it. Nothing reaches the server until savePo, which stores the
 * returned id and calls loadDetail again, so the server's copy replaces local state. An id of 0
 * marks an unsaved order: exports are refused and the pay/receive button saves directly.
 */
package com.braribex.premium.ui

import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView

import com.google.android.material.card.MaterialCardView
import com.braribex.premium.MainActivity
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.ApiException
import com.braribex.premium.data.ProductItem
import com.braribex.premium.data.PurchaseOrderDetail
import com.braribex.premium.data.PurchaseOrderLine
import com.braribex.premium.data.SessionManager
import com.braribex.premium.data.TransferLocationOption
import com.braribex.premium.data.VendorOption
import com.braribex.premium.databinding.ActivityPurchaseOrderDetailBinding
import com.braribex.premium.databinding.ItemPoLineBinding

import java.io.File
import java.text.DecimalFormat
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows and edits one purchase order (id 0 = new): vendor, receiving location, lines with
 * quantity and unit cost, notes, payment and receipt, and the Excel/PDF exports.
 */
class PurchaseOrderDetailActivity : AppCompatActivity() {

    private lateinit var binding: ActivityPurchaseOrderDetailBinding
    private lateinit var session: SessionManager
    lateinit var api: ApiClient
    /**
     * Main-thread scope with a SupervisorJob, so a failing load, save, export or image load does
     * not cancel the other coroutines; onDestroy cancels the whole scope.
     */
    internal val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Stays 0 until a save returns an id; the new-order branches throughout test poId <= 0 or poId
     * > 0.
     */
    private var poId = 0
    /**
     * Blank for a new order; savePo sends a blank number or date as null.
     */
    private var orderNumber = ""
    private var orderDateIso = ""
    private var status = "ISSUED"
    private var paymentStatus = "UNPAID"
    /**
     * Compared with total() to decide whether the order counts as paid; only bindDetail and
     * savePo's request change the paid figures.
     */
    private var paidAmount = 0.0
    private var isFulfilled = false
    private var vendorId = 0
    /**
     * Replaced by the loaded order's location in bindDetail and by the location picker.
     */
    var locationId = 100
    private var vendors: List<VendorOption> = emptyList()
    private var locations: List<TransferLocationOption> = emptyList()
    /**
     * Working copy of the order lines; every edit mutates this list or its line objects, and
     * bindDetail replaces its contents on each load.
     */
    private val lines = ArrayList<PurchaseOrderLine>()
    /**
     * Kept so a product card, built in a separate method, can dismiss the sheet it sits in.
     */
    private var searchDialog: AlertDialog? = null
    /**
     * Up to two decimals with no trailing zeros and thousands grouping, e.g. 1234.5 shows as
     * "1,234.5".
     */
    private val numFmt = DecimalFormat("#,##0.##")
    private val moneyFmt = DecimalFormat("#,##0.00")
    /**
     * Always three decimals, e.g. 2.5 shows as "2.500".
     */
    private val costFmt = DecimalFormat("#,##0.000")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        // Returning before inflating leaves binding uninitialised, so nothing below may run for a
        // logged-out session.
        if (!session.isLoggedIn) {
            finish()
            return
        }
        binding = ActivityPurchaseOrderDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        api = ApiClient(session)

        // A missing extra yields 0, which the rest of the screen treats as a new order.
        poId = intent.getIntExtra("extra_po_id", 0)
        // Shows the number passed by the caller until the load replaces it.
        binding.tvPoHeaderTitle.text = intent.getStringExtra("extra_po_number").orEmpty().ifBlank { "New PO" }

        EdgeToEdgeHelper.apply(
            this,
            binding.root,
            binding.topHeader,
            binding.topScrim,
            binding.bottomDockGroup,
            binding.bottomScrim,
            binding.scrollPoDetail,
            extraTopDp = 6,
            extraBottomScrollDp = 100
        )

        binding.btnPoDetBack.setOnClickListener { finish() }
        binding.btnPoDetRefresh.setOnClickListener { loadDetail() }
        binding.btnPoDetMore.setOnClickListener { openWeb() }
        binding.tvPoVendorName.setOnClickListener { showVendorPicker() }
        binding.tvPoLocationBox.setOnClickListener { showLocationPicker() }
        binding.btnPoAddItem.setOnClickListener { showProductSearch() }
        binding.btnPoAddMoreBottom.setOnClickListener { showProductSearch() }
        binding.btnPoPayReceive.setOnClickListener { showPayReceiveDialog() }
        binding.btnPoExport.setOnClickListener { showExportDialog() }
        binding.btnPoOpenWeb.setOnClickListener { openWeb() }

        // Runs for new orders too; the vendor and location pickers do nothing until a load has
        // filled their lists.
        loadDetail()
    }

    /**
     * Fetches the order and hands it to bindDetail. A 401 logs out and closes the screen; any
     * other failure only shows a toast and leaves the current fields and lines untouched. The
     * spinner is hidden in finally on both paths.
     */
    private fun loadDetail() {
        binding.progressPoDetail.visibility = View.VISIBLE
        uiScope.launch {
            try {
                bindDetail(api.getPurchaseOrderDetail(poId))
            } catch (e: Exception) {
                if (e is ApiException && e.statusCode == 401) { session.logout(); finish() }
                else Toast.makeText(this@PurchaseOrderDetailActivity, e.message ?: "Failed to load purchase order", Toast.LENGTH_SHORT).show()
            } finally {
                binding.progressPoDetail.visibility = View.GONE
            }
        }
    }

    /**
     * Copies every field from the server reply and redraws, so unsaved line edits are discarded on
     * each load.
     */
    private fun bindDetail(d: PurchaseOrderDetail) {
        orderNumber = d.orderNumber
        orderDateIso = d.orderDateIso
        status = d.status
        paymentStatus = d.paymentStatus
        paidAmount = d.paidAmount
        isFulfilled = d.isFulfilled
        vendorId = d.vendorId
        locationId = d.locationId
        vendors = d.vendors
        locations = d.locations
        // Clearing first makes a reload replace the lines instead of appending a second copy.
        lines.clear()
        lines.addAll(d.lines)

        binding.tvPoHeaderTitle.text = orderNumber.ifBlank { "New PO" }
        binding.tvPoDetailNumber.text = orderNumber.ifBlank { "New PO" }
        // A vendorId of 0 or less means no vendor yet, the same test savePo uses to refuse saving.
        binding.tvPoVendorName.text = if (vendorId > 0) "${d.vendorName} ⌄" else "Select vendor ⌄"
        binding.tvPoLocationBox.text = "📍 ${d.locationName} ⌄"
        binding.tvPoOrderedOn.text = d.orderDate.ifBlank { "—" }
        binding.tvPoAssignedTo.text = d.assignedTo
        // The purchase step counts as done once the order has a server id.
        binding.tvPoStepPurchase.text = if (poId > 0) "✓ Purchase" else "○ Purchase"
        binding.tvPoStepReceive.text = if (isFulfilled) "✓ Receive" else "○ Receive"
        binding.tvPoDetailFulfillBadge.text = if (isFulfilled) "✓ RECEIVED" else "UNFULFILLED"
        binding.tvPoDetailFulfillBadge.setTextColor(Color.parseColor(if (isFulfilled) "#047857" else "#B45309"))
        binding.etPoNotes.setText(d.notes)
        // Received orders can't add, edit or remove lines.
        binding.btnPoAddItem.visibility = if (isFulfilled) View.GONE else View.VISIBLE
        // Both add buttons share one visibility, so a received order shows neither.
        binding.btnPoAddMoreBottom.visibility = binding.btnPoAddItem.visibility
        renderLines()
    }

    private fun total() = lines.sumOf { it.quantity * it.unitPrice }

    /**
     * Rebuilds all rows from scratch. Each row's listeners capture its index, which stays valid
     * because every change to `lines` is followed by another full redraw.
     */
    private fun renderLines() {
        binding.llPoLines.removeAllViews()
        lines.forEachIndexed { idx, line ->
            val lineBinding = ItemPoLineBinding.inflate(layoutInflater, binding.llPoLines, false)
            lineBinding.tvPoLineName.text = line.productName
            lineBinding.tvPoLineSku.text = line.sku
            lineBinding.tvPoLineQty.text = "${numFmt.format(line.quantity)} ${line.uom}"
            lineBinding.tvPoLineUnitCost.text = "@ $" + costFmt.format(line.unitPrice)
            lineBinding.tvPoLineSubtotal.text = "$" + moneyFmt.format(line.quantity * line.unitPrice)
            ImageLoader.load(uiScope, session.baseUrl, line.imageUrl, lineBinding.ivPoLineThumb, lineBinding.ivPoLineIcon)
            // A received order gets no remove button and no tap-to-edit listeners on quantity or
            // cost.
            if (isFulfilled) {
                lineBinding.btnPoLineRemove.visibility = View.GONE
            } else {
                lineBinding.tvPoLineQty.setOnClickListener { editLineValue(idx, true) }
                lineBinding.tvPoLineUnitCost.setOnClickListener { editLineValue(idx, false) }
                lineBinding.btnPoLineRemove.setOnClickListener {
                    // After removal the later rows hold stale indices, so the immediate redraw is
                    // required before any further tap.
                    lines.removeAt(idx)
                    renderLines()
                }
            }
            binding.llPoLines.addView(lineBinding.root)
        }
        binding.tvPoItemsTitle.text = "Items (${lines.size})"
        // Keeps the badges, balance and button label in step with the lines just drawn.
        updateTotals()
    }

    /**
     * The order counts as paid when the status says PAID in any letter case, or when the total is
     * positive and the balance is within 0.0001. For example, total 11.5 with 11.49995 paid leaves
     * 0.00005, which counts as paid. A total of 0 is never paid by amount alone.
     */
    private fun updateTotals() {
        val total = total()
        val balance = total - paidAmount
        val paid = paymentStatus.equals("PAID", true) || (total > 0 && balance <= 0.0001)
        binding.tvPoDetailPayBadge.text = if (paid) "✓ PAID" else paymentStatus.uppercase()
        binding.tvPoDetailPayBadge.setTextColor(Color.parseColor(if (paid) "#047857" else "#B45309"))
        binding.tvPoBalanceLabel.text = if (paid) "Paid in full" else "Balance due"
        // Overpayment is shown as zero, e.g. 12 paid on 11.5 displays $0.00.
        binding.tvPoBalanceAmount.text = "$" + moneyFmt.format(balance.coerceAtLeast(0.0))
        binding.tvPoFooterBalance.text = "Total $${moneyFmt.format(total)}  •  Paid $${moneyFmt.format(paidAmount)}"
        // The label mirrors the options showPayReceiveDialog offers for the same paid and received
        // state.
        binding.btnPoPayReceive.text = when {
            poId <= 0 -> "Save PO"
            !paid && !isFulfilled -> "Pay / Receive"
            !paid -> "Pay"
            !isFulfilled -> "Receive"
            else -> "Save"
        }
    }

    /**
     * Opens a one-field dialog prefilled with the current quantity or cost. On Apply it validates
     * the number, writes it straight into the shared line object and redraws; Cancel leaves the
     * line unchanged.
     */
    private fun editLineValue(idx: Int, editQty: Boolean) {
        val line = lines[idx]
        val density = resources.displayMetrics.density
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            setText((if (editQty) numFmt.format(line.quantity) else costFmt.format(line.unitPrice)).replace(",", ""))
            setSelection(text.length)
            hint = if (editQty) "Quantity (${line.uom})" else "Unit cost ($)"
        }
        val layout = LinearLayout(this).apply {
            setPadding((18 * density).toInt(), (8 * density).toInt(), (18 * density).toInt(), 0)
            addView(input, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        LiquidGlassDialog.builder(this)
            .setTitle(if (editQty) "Quantity • ${line.productName}" else "Unit Cost • ${line.productName}")
            .setView(layout)
            .setPositiveButton("Apply") { _, _ ->
                val v = input.text.toString().trim().toDoubleOrNull()
                // A quantity must be above zero; a cost may be zero.
                if (v == null || v < 0 || (editQty && v <= 0)) {
                    Toast.makeText(this, "Enter a valid number", Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                if (editQty) line.quantity = v else line.unitPrice = v
                // Keeps the stored subtotal equal to quantity × unit price, so the line sent by
                // savePo agrees with the shown row.
                line.subtotal = line.quantity * line.unitPrice
                renderLines()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Does nothing before vendors are loaded. When the current vendor is not in the list, for
     * example 0 on a new order, the first row is only highlighted; vendorId changes only when a
     * row is tapped, and only locally until savePo.
     */
    private fun showVendorPicker() {
        if (vendors.isEmpty()) return
        val checked = vendors.indexOfFirst { it.id == vendorId }.coerceAtLeast(0)
        LiquidGlassDialog.builder(this)
            .setTitle("Select Vendor")
            .setSingleChoiceItems(vendors.map { it.name }.toTypedArray(), checked) { d, which ->
                vendorId = vendors[which].id
                binding.tvPoVendorName.text = "${vendors[which].name} ⌄"
                d.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Works like the vendor picker, but for the receiving location.
     */
    private fun showLocationPicker() {
        if (locations.isEmpty()) return
        val checked = locations.indexOfFirst { it.id == locationId }.coerceAtLeast(0)
        LiquidGlassDialog.builder(this)
            .setTitle("Receive At")
            .setSingleChoiceItems(locations.map { it.name }.toTypedArray(), checked) { d, which ->
                locationId = locations[which].id
                binding.tvPoLocationBox.text = "📍 ${locations[which].name} ⌄"
                d.dismiss()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Builds the add-product sheet in code: a search field above a results list capped at 360dp,
     * with the dialog kept in searchDialog for the cards to dismiss.
     */
    private fun showProductSearch() {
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
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (360 * density).toInt())
        }
        val resultsList = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        scroll.addView(resultsList)
        container.addView(etSearch)
        container.addView(scroll)
        searchDialog = LiquidGlassDialog.builder(this)
            .setTitle("Add Product")
            .setView(container)
            .setNegativeButton("Close", null)
            .create()
        searchDialog?.show()

        // One job holder is shared by the text watcher and the initial empty-query search launched
        // below, so both refer to the same slot.
        val searchJob = Ref.ObjectRef<Job?>()
        etSearch.addTextChangedListener(SearchTextWatcher(searchJob, this, resultsList))
        searchJob.element = uiScope.launch { searchProductsInto("", this@PurchaseOrderDetailActivity, resultsList) }
    }

    /**
     * Builds one search result card. A tap merges the product into `lines` or appends it, closes
     * the search sheet and redraws.
     */
    fun buildProductPickCard(p: ProductItem): View {
        val dens = resources.displayMetrics.density
        val card = MaterialCardView(this).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { bottomMargin = (8 * dens).toInt() }
            radius = 12f * dens
            cardElevation = 0f
            strokeWidth = (1 * dens).toInt()
            strokeColor = Color.parseColor("#E2E8F0")
            setCardBackgroundColor(Color.WHITE)
        }
        val inner = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((12 * dens).toInt(), (10 * dens).toInt(), (12 * dens).toInt(), (10 * dens).toInt())
        }
        inner.addView(TextView(this).apply {
            text = p.name
            setTextColor(Color.parseColor("#0F172A"))
            textSize = 13.5f
            setTypeface(null, android.graphics.Typeface.BOLD)
        })
        inner.addView(TextView(this).apply {
            text = "${p.sku}  •  In stock: ${numFmt.format(p.stockAvailable)} ${p.uom}  •  Cost: $${costFmt.format(p.standardCost)}"
            setTextColor(Color.parseColor("#64748B"))
            textSize = 11.5f
        })
        card.addView(inner)
        card.setOnClickListener {
            // Picking a product already on the order adds one more of it instead of a second line.
            val existing = lines.firstOrNull { it.productId == p.id }
            if (existing != null) {
                existing.quantity += 1.0
                existing.subtotal = existing.quantity * existing.unitPrice
            } else {
                // A new line starts at quantity 1 at the product's standard cost, so its subtotal
                // equals that cost.
                lines.add(PurchaseOrderLine(
                    productId = p.id,
                    sku = p.sku,
                    productName = p.name,
                    imageUrl = p.imageUrl,
                    quantity = 1.0,
                    uom = p.uom,
                    unitPrice = p.standardCost,
                    subtotal = p.standardCost,
                    baseUom = p.uom,
                    salesUom = p.salesUom,
                    purchasingUom = p.purchasingUom,
                    salesRatio = p.salesUomRatioStd,
                    purchasingRatio = p.purchasingUomRatioStd,
                    standardCost = p.standardCost
                ))
            }
            searchDialog?.dismiss()
            renderLines()
            Toast.makeText(this, "Added ${p.name}", Toast.LENGTH_SHORT).show()
        }
        return card
    }

    /**
     * A new order skips the menu and saves with its current states. Otherwise the menu offers only
     * the actions still open, and the chosen label is decoded by prefix: "Mark as Paid" pays,
     * "Receive All Items" receives, "Pay & Receive" starts with both "Pay" and "Pay &" and does
     * both, and "Save Changes" does neither.
     */
    private fun showPayReceiveDialog() {
        if (poId <= 0) {
            savePo(status, paymentStatus, paidAmount)
            return
        }
        val total = total()
        // Same paid rule as updateTotals, so the menu and the button label agree.
        val paid = paymentStatus.equals("PAID", true) || (total > 0 && total - paidAmount <= 0.0001)
        val options = mutableListOf("Save Changes")
        if (!paid) options.add("Mark as Paid ($${moneyFmt.format(total)})")
        if (!isFulfilled) options.add("Receive All Items")
        if (!paid && !isFulfilled) options.add("Pay & Receive")
        LiquidGlassDialog.builder(this)
            .setTitle(orderNumber.ifBlank { "Purchase Order" })
            .setItems(options.toTypedArray()) { _, which ->
                val choice = options[which]
                // Paying sets the paid amount to the order total; receiving moves the order to
                // FULFILLED, which puts the lines into stock at the receiving location.
                val pay = choice.startsWith("Mark") || choice.startsWith("Pay")
                val receive = choice.startsWith("Receive") || choice.startsWith("Pay &")
                savePo(
                    if (receive) "FULFILLED" else status,
                    if (pay) "PAID" else paymentStatus,
                    if (pay) total else paidAmount
                )
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Refuses to send before a vendor is chosen and at least one line exists. The button is
     * disabled for the whole request so a second tap cannot start a parallel save. On success the
     * returned id turns a new order into an existing one and the screen reloads; on failure the
     * local edits stay for another try.
     */
    private fun savePo(newStatus: String, newPaymentStatus: String, newPaidAmount: Double) {
        if (vendorId <= 0) {
            Toast.makeText(this, "Select a vendor first", Toast.LENGTH_SHORT).show()
            return
        }
        if (lines.isEmpty()) {
            Toast.makeText(this, "Add at least one product first", Toast.LENGTH_SHORT).show()
            return
        }
        binding.btnPoPayReceive.isEnabled = false
        uiScope.launch {
            try {
                // A new order sends no number or date, so the server assigns them.
                val result = api.savePurchaseOrder(
                    poId,
                    orderNumber.ifBlank { null },
                    vendorId,
                    locationId,
                    orderDateIso.ifBlank { null },
                    newStatus,
                    newPaymentStatus,
                    newPaidAmount,
                    binding.etPoNotes.text.toString().trim(),
                    lines
                )
                // The pair holds the saved order's id first and the message shown to the user
                // second.
                poId = result.first
                Toast.makeText(this@PurchaseOrderDetailActivity, result.second, Toast.LENGTH_SHORT).show()
                // RESULT_OK lets the caller reload its dashboard or list.
                setResult(RESULT_OK)
                // Reloading replaces the local fields and lines with the server's saved copy.
                loadDetail()
            } catch (e: Exception) {
                Toast.makeText(this@PurchaseOrderDetailActivity, e.message ?: "Save failed", Toast.LENGTH_SHORT).show()
            } finally {
                // Re-enabled in finally, so a failed save never leaves the button dead.
                binding.btnPoPayReceive.isEnabled = true
            }
        }
    }

    /**
     * Both exports need a server id. The PDF choice hands the export URL to any app that can view
     * it; the Excel choice downloads and shares the file.
     */
    private fun showExportDialog() {
        if (poId <= 0) {
            Toast.makeText(this, "Save the purchase order first", Toast.LENGTH_SHORT).show()
            return
        }
        LiquidGlassDialog.builder(this)
            .setTitle("Export ${orderNumber}")
            .setItems(arrayOf("Excel packing list (.xlsx)", "PDF")) { _, which ->
                if (which == 0) exportExcel()
                else startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(api.buildPurchaseExportPdfUrl(poId))))
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Downloads the file bytes, writes them to a file off the main thread, and shares a
     * FileProvider content Uri with a read grant. The authority string must match the provider
     * declared for the app, or getUriForFile throws and the catch shows a toast.
     */
    private fun exportExcel() {
        binding.btnPoExport.isEnabled = false
        uiScope.launch {
            try {
                val (fileName, bytes) = api.downloadPurchaseOrderExcel(poId, orderNumber)
                val file = withContext(Dispatchers.IO) { cachedPoFile(this@PurchaseOrderDetailActivity, fileName, bytes) }
                val uri = FileProvider.getUriForFile(this@PurchaseOrderDetailActivity, "$packageName.fileprovider", file)
                val share = Intent(Intent.ACTION_SEND).apply {
                    type = XLSX_MIME
                    putExtra(Intent.EXTRA_STREAM, uri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(Intent.createChooser(share, "Share $fileName"))
            } catch (e: Exception) {
                Toast.makeText(this@PurchaseOrderDetailActivity, e.message ?: "Excel export failed", Toast.LENGTH_SHORT).show()
            } finally {
                binding.btnPoExport.isEnabled = true
            }
        }
    }

    /**
     * Writes the file to Downloads (MediaStore on API 29+, the public Downloads folder before) and
     * returns its Uri, or null when the write fails.
     */
    fun saveExcelToDownloads(fileName: String, bytes: ByteArray): Uri? = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                put(MediaStore.Downloads.MIME_TYPE, XLSX_MIME)
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }
            // insert returns null when no row can be created; the function then returns null
            // without writing anything.
            contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)?.also { uri ->
                contentResolver.openOutputStream(uri)?.use { it.write(bytes) }
            }
        } else {
            @Suppress("DEPRECATION")
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
            // Before API 29 the result is a plain file Uri pointing into the public Downloads
            // folder.
            Uri.fromFile(File(dir, fileName).apply { writeBytes(bytes) })
        }
    } catch (e: Exception) {
        null
    }

    /**
     * A new order opens the web page for creating an order instead of an order id page.
     */
    private fun openWeb() {
        val path = if (poId > 0) "/purchases/$poId" else "/purchases/new"
        startActivity(Intent(this, MainActivity::class.java).putExtra("extra_url", api.buildWebPortalUrl(path)))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops pending loads, saves and exports from touching views after
        // the activity is gone.
        uiScope.cancel()
    }

    private companion object {
        /**
         * MIME type for .xlsx workbooks, used for both the share intent and the Downloads entry.
         */
        const val XLSX_MIME = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    }
}
