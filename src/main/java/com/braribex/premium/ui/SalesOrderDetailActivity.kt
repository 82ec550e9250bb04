/*
 * Drives a single sales-order screen: it loads an existing order or starts a draft, lets the user
 * edit header fields and order lines through pickers, and saves, completes, reopens, cancels,
 * prints or shares the order. All order state lives in the activity's fields and the mutable lines
 * list. applyDetail and initNewOrderDefaults fill that state, the pickers and row handlers change
 * it, and renderHeaderAndActions, renderLines and recalculateTotals redraw the screen from it, so
 * each change must be followed by the matching render call. isEditable, which is derived from the
 * paid flag and the status, decides which controls stay enabled and which dock actions appear.
 * Network work runs as coroutines in uiScope on the main thread, setBusy brackets loads and saves,
 * and after a save the order is fetched again and passed through applyDetail.
 */
package com.braribex.premium.ui

import android.app.DatePickerDialog
import android.app.Dialog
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
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.braribex.premium.R
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.ApiException
import com.braribex.premium.data.CustomerItem
import com.braribex.premium.data.OrderLineItem
import com.braribex.premium.data.ProductItem
import com.braribex.premium.data.SalesOrderDetail
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivitySalesOrderDetailBinding
import com.braribex.premium.databinding.DialogPickerBinding
import com.braribex.premium.databinding.DialogQuickCustomerBinding
import com.braribex.premium.databinding.ItemOrderLineBinding
import com.braribex.premium.databinding.ItemPickerRowBinding

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Sales Order detail screen.
 *
 * - Header fields (date, customer, branch, scheme, delivery, payment) are editable until the order
 *   is paid or cancelled.
 * - Status badge shows OPEN / PAID • method / CANCELLED.
 * - Bottom dock: secondary buttons (New / Copy / Preview / Export JPG) + primary row
 *   (while OPEN: Save | Complete; after paid: Print | Reopen).
 */
class SalesOrderDetailActivity : AppCompatActivity() {

    /**
     * Assigned only after the login check in onCreate; when the session is not logged in, the
     * activity finishes without ever setting it.
     */
    private lateinit var binding: ActivitySalesOrderDetailBinding
    internal lateinit var api: ApiClient
    internal lateinit var session: SessionManager
    /**
     * Every request and search on this screen runs here on the main thread. SupervisorJob keeps
     * one failed or cancelled child, such as a superseded search, from cancelling its siblings.
     * onDestroy cancels the whole scope.
     */
    internal val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * 0 marks an unsaved draft. Refresh, print, label, export, share, delete and reopen all
     * require a positive value, and saveOrder replaces it with the id the server returns.
     */
    internal var orderId: Int = 0
    private var orderNumber: String = "New Order"
    private var orderDate: String = ""
    private var status: String = "OPEN"
    private var paymentStatus: String = "UNPAID"
    private var isPaid: Boolean = false
    private var customerId: Int? = null
    private var customerName: String = ""
    internal var branchId: Int? = null
    /**
     * locationId and pricingSchemeId start at 100. initNewOrderDefaults replaces them with the
     * first session entry when there is one, and applyDetail replaces them with the values stored
     * on the order.
     */
    internal var locationId: Int = 100
    internal var pricingSchemeId: Int = 100
    private var deliveryMan: String = ""
    private var paymentMethod: String = "ABA Bank"
    /**
     * Rate used by recalculateTotals. onCreate overwrites it from the session, and applyDetail
     * overwrites it from the order when the order carries a positive rate.
     */
    private var khrRate: Double = 4100.0
    /**
     * These URLs stay empty until a saved order is loaded. While they are blank, the print, label,
     * export and share actions are hidden or refused with a toast.
     */
    private var printUrl: String = ""
    private var labelPrintUrl: String = ""
    private var telegramUrl: String = ""
    private var shareCaption: String = ""

    /**
     * Working copy of the order lines. Row handlers in renderLines change these objects in place,
     * and saveOrder sends this list, so any code that adds, removes or edits an entry must follow
     * up with renderLines and/or recalculateTotals to keep the screen in step.
     */
    private val lines: MutableList<OrderLineItem> = mutableListOf()
    /**
     * Stays true while a save request is running, so a second tap on Save or Confirm Payment
     * returns early instead of sending the order twice.
     */
    private var isSaving: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The session is built before the binding, so a logged-out user leaves the screen before
        // any layout is inflated or any ApiClient is created.
        session = SessionManager(this)
        if (!session.isLoggedIn) {
            finish()
            return
        }
        binding = ActivitySalesOrderDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        api = ApiClient(session)

        // A missing extra reads as 0, which opens a blank draft instead of loading an order.
        orderId = intent.getIntExtra(EXTRA_ORDER_ID, 0)
        khrRate = session.defaultKhrRate

        setupToolbar()
        setupListeners()
        EdgeToEdgeHelper.apply(
            this,
            binding.root,
            binding.topHeader,
            binding.topScrim,
            binding.bottomDockGroup,
            binding.bottomScrim,
            binding.scrollDetail,
            null,
            2,
            140
        )

        // Keeps the scroll view's top padding equal to the header's current height and recomputes
        // it whenever the header lays out again, for example when its text wraps. The zero check
        // ignores layouts that happen before measurement. The inequality check skips setPadding,
        // which would request another layout, when the height has not changed.
        binding.topHeader.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val headerHeight = v.height
            if (headerHeight > 0 && binding.scrollDetail.paddingTop != headerHeight) {
                binding.scrollDetail.setPadding(
                    binding.scrollDetail.paddingLeft,
                    headerHeight,
                    binding.scrollDetail.paddingRight,
                    binding.scrollDetail.paddingBottom
                )
            }
        }

        // A saved order is fetched asynchronously, while a draft is filled at once from the
        // session defaults.
        if (orderId > 0) loadOrderDetail() else initNewOrderDefaults()
    }

    private fun setupToolbar() {
        binding.btnDetailBack.setOnClickListener { finish() }
        // Only saved orders are fetched again; a draft has nothing on the server to reload.
        binding.btnDetailRefresh.setOnClickListener {
            if (orderId > 0) loadOrderDetail()
            else Toast.makeText(this, "New draft order", Toast.LENGTH_SHORT).show()
        }
        // Overflow menu with quick actions (New / Copy / Print / Label / Share / Delete).
        binding.btnDetailMore.setOnClickListener { anchor ->
            val popup = PopupMenu(this, anchor)
            // Both flags are read each time the menu opens, so the menu reflects the order as it
            // is at that moment. hasPrintable accepts either URL because openLabelPrintPreview can
            // derive a label URL from the invoice URL.
            val isEditable = isEditable()
            val hasPrintable = !labelPrintUrl.isBlank() || !printUrl.isBlank()
            // The ids 1 to 7 are matched in the listener below, and the third argument sets the
            // display order. New and Copy are added unconditionally with the lowest order values,
            // so they appear first, even for drafts.
            popup.menu.add(0, 5, 1, "+ New Order")
            popup.menu.add(0, 6, 2, "Copy Order")
            if (orderId > 0 && printUrl.isNotBlank()) {
                popup.menu.add(0, 1, 3, "Preview / Print Invoice")
                popup.menu.add(0, 7, 4, "Export JPG to Gallery")
            }
            if (orderId > 0 && hasPrintable) {
                popup.menu.add(0, 2, 5, "Print Delivery Label")
            }
            if (orderId > 0) {
                popup.menu.add(0, 3, 6, "Share / Telegram")
            }
            // Delete is offered only for saved orders that isEditable still allows, so a paid or
            // cancelled order cannot be cancelled again from this menu.
            if (orderId > 0 && isEditable) {
                popup.menu.add(0, 4, 7, "Delete Order")
            }
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    1 -> openPrintPreview()
                    2 -> openLabelPrintPreview()
                    3 -> shareOrder()
                    4 -> confirmCancelOrder()
                    5 -> resetToNewOrder()
                    6 -> copyCurrentOrder()
                    7 -> openExportJpg()
                }
                true
            }
            popup.show()
        }
    }

    private fun setupListeners() {
        // Tappable fields open their pickers while the order is editable.
        binding.btnOrderDate.setOnClickListener { if (isEditable()) showDatePicker() }
        // Only a main admin can change the branch; other users keep the branch set by
        // initNewOrderDefaults or loaded from the server.
        binding.btnBranchSelect.setOnClickListener { if (isEditable() && session.isMainAdmin) showBranchPicker() }
        binding.btnSchemeSelect.setOnClickListener { if (isEditable()) showSchemePicker() }
        binding.btnSelectCustomer.setOnClickListener { if (isEditable()) openCustomerPicker() }
        binding.tvSelectedCustomer.setOnClickListener { if (isEditable()) openCustomerPicker() }
        // The toggle does not check isEditable itself; renderHeaderAndActions hides it on a locked
        // order, and the contact, phone and address fields are disabled at that point anyway.
        binding.btnToggleCustEdit.setOnClickListener {
            val isShowing = binding.llCustomerEditFields.visibility == View.VISIBLE
            binding.llCustomerEditFields.visibility = if (isShowing) View.GONE else View.VISIBLE
            binding.btnToggleCustEdit.text = if (isShowing) "Edit" else "Done"
        }
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved; an empty phone field makes the tap do nothing.
        binding.btnCallCustomer.setOnClickListener {
            val phoneNum = binding.etPhone.text?.toString()?.trim().orEmpty()
            if (phoneNum.isNotBlank()) {
                startActivity(Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:$phoneNum")))
            }
        }
        binding.btnAddProduct.setOnClickListener { if (isEditable()) openProductPicker() }
        binding.btnDeliveryMan.setOnClickListener { if (isEditable()) showDeliveryManPicker() }
        binding.btnPrintDeliveryLabel.setOnClickListener { openLabelPrintPreview() }

        // Dock listeners
        binding.btnDockNew.setOnClickListener { resetToNewOrder() }
        binding.btnDockCopy.setOnClickListener { copyCurrentOrder() }
        binding.btnDockPreview.setOnClickListener { openPrintPreview() }
        binding.btnDockExportJpg.setOnClickListener { openExportJpg() }
        binding.btnActionShare.setOnClickListener { shareOrder() }

        // Delivery fee edits recalc totals.
        binding.etDeliveryFee.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { recalculateTotals() }
        })
    }

    // -----------------------------
    // Order reset / copy helpers
    // -----------------------------

    /** Start a fresh draft order. */
    private fun resetToNewOrder() {
        // Only identity, customer, delivery and print state are cleared here; status, date,
        // branch, location, scheme and rate are reset by initNewOrderDefaults at the end.
        // paymentMethod is left as it was, so it becomes the preselection in the payment dialog.
        orderId = 0
        orderNumber = "New Sales Order"
        customerId = null
        customerName = ""
        deliveryMan = ""
        printUrl = ""
        labelPrintUrl = ""
        telegramUrl = ""
        shareCaption = ""
        lines.clear()
        binding.tvSelectedCustomer.text = "Tap 'Change' to choose customer"
        binding.tvCustomerAddressSummary.text = ""
        binding.tvCustomerAddressSummary.visibility = View.GONE
        binding.etContact.setText("")
        binding.etPhone.setText("")
        binding.etAddress.setText("")
        // Setting the fee fires the fee watcher, which recalculates with the lines that were
        // already cleared above.
        binding.etDeliveryFee.setText("0")
        binding.etNotes.setText("")
        initNewOrderDefaults()
        Toast.makeText(this, "Started new draft Sales Order", Toast.LENGTH_SHORT).show()
    }

    /** Copy current order onto a brand-new draft. Customer + lines preserved. */
    private fun copyCurrentOrder() {
        // Unlike resetToNewOrder, this keeps customerId, customerName, branch, location, pricing
        // scheme and the contact, phone, address and notes fields. The next save is therefore sent
        // with orderId 0 and the same customer details.
        orderId = 0
        orderNumber = "Copy • Draft"
        status = "OPEN"
        paymentStatus = "UNPAID"
        isPaid = false
        orderDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        deliveryMan = ""
        binding.etDeliveryFee.setText("0")
        printUrl = ""
        labelPrintUrl = ""
        telegramUrl = ""
        shareCaption = ""
        // Reset each line id so the backend treats it as new
        val copied = lines.map { it.copy(id = 0) }
        lines.clear()
        lines.addAll(copied)
        renderHeaderAndActions()
        renderLines()
        recalculateTotals()
        Toast.makeText(this, "Copied to new draft — tap Save to create", Toast.LENGTH_SHORT).show()
    }

    private fun initNewOrderDefaults() {
        // Locale.US keeps the digits ASCII in the yyyy-MM-dd text that is sent on save and that
        // showDatePicker splits back into numbers.
        orderDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        status = "OPEN"
        paymentStatus = "UNPAID"
        isPaid = false
        // Non-admins are pinned to their own branch. For a main admin the selected branch text is
        // parsed: "3" gives 3, while "0", a negative number or a non-numeric value gives null,
        // which the header shows as Main Store (HQ).
        branchId = if (!session.isMainAdmin) session.userBranchId
            else session.selectedBranch.toIntOrNull().takeIf { it != null && it > 0 }
        locationId = session.locations.firstOrNull()?.id ?: 100
        pricingSchemeId = session.pricingSchemes.firstOrNull()?.id ?: 100
        khrRate = session.defaultKhrRate
        renderHeaderAndActions()
        renderLines()
        recalculateTotals()
    }

    /**
     * setBusy(true) disables the dock before the request, and the finally block re-enables it on
     * every outcome, including cancellation from onDestroy.
     */
    private fun loadOrderDetail() {
        setBusy(true)
        uiScope.launch {
            try {
                val detail = api.getSalesOrderDetail(orderId)
                applyDetail(detail)
            } catch (e: ApiException) {
                // A 401 clears the stored login and closes the screen instead of showing an error.
                // The ApiException clause is listed first so its status code can be read; any
                // other exception, such as a network failure, gets the generic message.
                if (e.statusCode == 401) { session.logout(); finish() }
                else Toast.makeText(this@SalesOrderDetailActivity, e.message ?: "Failed to load order", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(this@SalesOrderDetailActivity, e.message ?: "Network error", Toast.LENGTH_SHORT).show()
            } finally { setBusy(false) }
        }
    }

    /**
     * The order of steps matters here. Lines are replaced before etDeliveryFee.setText fires the
     * fee watcher, and the phone and address fields are filled before renderHeaderAndActions reads
     * them for the call button and the address summary. saveOrder also calls this to apply the
     * reloaded order.
     */
    internal fun applyDetail(d: SalesOrderDetail) {
        orderId = d.id
        orderNumber = d.orderNumber
        orderDate = d.orderDate
        status = d.status
        paymentStatus = d.paymentStatus
        isPaid = d.isPaid
        customerId = d.customerId
        customerName = d.customerName
        branchId = d.branchId
        locationId = d.locationId
        pricingSchemeId = d.pricingSchemeId
        deliveryMan = d.deliveryMan
        paymentMethod = d.paymentMethod
        // A zero or negative rate from the server falls back to the session default instead of
        // being stored.
        khrRate = if (d.khrRate > 0) d.khrRate else session.defaultKhrRate
        printUrl = d.printUrl
        labelPrintUrl = d.labelPrintUrl
        telegramUrl = d.telegramUrl
        shareCaption = d.shareCaption

        lines.clear()
        lines.addAll(d.lines)

        binding.tvSelectedCustomer.text = customerName.ifBlank { "Tap 'Select Customer' to choose" }
        binding.etContact.setText(d.customerContact)
        binding.etPhone.setText(d.customerPhone)
        binding.etAddress.setText(d.customerAddress)
        // The fee is shown as a whole number: 5000.0 becomes "5000" and 2500.6 becomes "2501".
        binding.etDeliveryFee.setText(formatNumber(d.deliveryFeeKhr, 0))
        binding.etNotes.setText(d.notes)

        renderHeaderAndActions()
        renderLines()
        recalculateTotals()
    }

    /** A paid or cancelled order becomes read-only (only dock actions remain). */
    private fun isEditable(): Boolean {
        // Both spellings of cancelled are accepted. Upper-casing with Locale.US keeps the
        // comparison independent of the device language's casing rules.
        val isNotCancelled = status.uppercase(Locale.US) != "CANCELLED" && status.uppercase(Locale.US) != "CANCELED"
        return !isPaid && isNotCancelled
    }

    private fun renderHeaderAndActions() {
        // The server order number appears only once the order has an id, so a draft shows the
        // fixed title, and the "Copy • Draft" number set by copyCurrentOrder never reaches the
        // title.
        binding.tvDetailTitle.text = if (orderId > 0) orderNumber else "New Sales Order"
        binding.btnOrderDate.text = orderDate

        // Branch + Scheme summary
        binding.btnBranchSelect.text = branchId?.takeIf { it != 0 }?.let { bid ->
            session.branches.firstOrNull { it.id == bid.toString() }?.name ?: "Branch #$branchId"
        } ?: "Main Store (HQ)"
        // The branch label above treats null and 0 as HQ. It matches session branches by string
        // id, because their ids are strings, and shows "Branch #5" style text when the id is
        // unknown. The scheme label likewise falls back to "Retail" when the id is not in the
        // session.
        binding.btnSchemeSelect.text = session.pricingSchemes.firstOrNull { it.id == pricingSchemeId }?.name ?: "Retail"

        // A deliveryMan equal to the text "null", in any letter case, is treated as unassigned.
        // The field itself is cleared, so the next save also sends it empty.
        if (deliveryMan.equals("null", true)) deliveryMan = ""
        binding.btnDeliveryMan.text = if (deliveryMan.isBlank()) "Delivery: Unassigned" else "Delivery: $deliveryMan"

        // Phone call button summary
        val phoneVal = binding.etPhone.text?.toString()?.trim().orEmpty()
        binding.btnCallCustomer.text = phoneVal
        binding.btnCallCustomer.visibility = if (phoneVal.isNotBlank()) View.VISIBLE else View.GONE

        // Address summary line
        val addrVal = binding.etAddress.text?.toString()?.trim().orEmpty()
        binding.tvCustomerAddressSummary.text = addrVal
        binding.tvCustomerAddressSummary.visibility = if (addrVal.isNotBlank()) View.VISIBLE else View.GONE

        // Status badge
        val isCancelled = status.equals("CANCELLED", true) || status.equals("CANCELED", true)
        // Cancelled is checked before paid, so a cancelled order shows CANCELLED even when isPaid
        // is set. A paid badge includes the method, for example "PAID • Cash".
        val (badgeText, badgeTextColor, badgeBgColor) = when {
            isCancelled -> Triple("CANCELLED", R.color.cancel_red, R.color.cancel_red_bg)
            isPaid -> Triple("PAID • $paymentMethod", R.color.paid_green, R.color.paid_green_bg)
            else -> Triple("OPEN", R.color.open_orange, R.color.open_orange_bg)
        }
        binding.tvDetailStatusBadge.text = badgeText
        binding.tvDetailStatusBadge.setTextColor(ContextCompat.getColor(this, badgeTextColor))
        binding.tvDetailStatusBadge.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(this, badgeBgColor)
        )

        // Field editability
        val editable = isEditable()
        // These enabled and visible states mirror the isEditable checks inside the click
        // listeners, so a locked order shows its controls as inactive as well as ignoring taps.
        binding.btnOrderDate.isEnabled = editable
        binding.btnBranchSelect.isEnabled = editable && session.isMainAdmin
        binding.btnSchemeSelect.isEnabled = editable
        binding.btnSelectCustomer.visibility = if (editable) View.VISIBLE else View.GONE
        binding.btnToggleCustEdit.visibility = if (editable) View.VISIBLE else View.GONE
        binding.etContact.isEnabled = editable
        binding.etPhone.isEnabled = editable
        binding.etAddress.isEnabled = editable
        binding.btnAddProduct.visibility = if (editable) View.VISIBLE else View.GONE
        binding.btnDeliveryMan.isEnabled = editable
        binding.etDeliveryFee.isEnabled = editable
        binding.etNotes.isEnabled = editable

        // Print label button visible post-create when a label/print URL exists.
        binding.btnPrintDeliveryLabel.visibility =
            if (orderId > 0 && (labelPrintUrl.isNotBlank() || printUrl.isNotBlank())) View.VISIBLE else View.GONE

        // Dock configured per status.
        when {
            // The listeners are replaced on every render, so the dock acts on the current state.
            // This when tests isPaid before cancellation, the reverse of the badge order, so an
            // order that is both paid and cancelled gets the Print/Reopen dock.
            isPaid -> {
                // After payment: Print + Reopen
                binding.btnActionShare.visibility = View.VISIBLE
                binding.btnActionLeft.text = "Print"
                binding.btnActionLeft.setOnClickListener { openPrintPreview() }
                binding.btnActionRight.text = "Reopen"
                binding.btnActionRight.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.open_orange))
                binding.btnActionRight.setOnClickListener { confirmReopenOrder() }
            }
            isCancelled -> {
                // After cancel: Share + Reopen
                binding.btnActionShare.visibility = View.GONE
                // Share moves into the left button in this state, so the separate share button is
                // hidden.
                binding.btnActionLeft.text = "Share"
                binding.btnActionLeft.setOnClickListener { shareOrder() }
                binding.btnActionRight.text = "Reopen"
                binding.btnActionRight.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.primary))
                binding.btnActionRight.setOnClickListener { confirmReopenOrder() }
            }
            else -> {
                // Pre-paid OPEN: Save + Complete (Save = just save, Complete = save + paid flow)
                binding.btnActionShare.visibility = View.VISIBLE
                // Save sends the order without completing it. Complete goes through the payment
                // dialog, which checks the customer and the lines before calling
                // saveOrder(markComplete = true).
                binding.btnActionLeft.text = "Save"
                binding.btnActionLeft.setOnClickListener { saveOrder(markComplete = false) }
                binding.btnActionRight.text = "Complete"
                binding.btnActionRight.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor("#0A6C62"))
                binding.btnActionRight.setOnClickListener { showPaymentMethodDialog() }
            }
        }
    }

    private fun renderLines() {
        // Every row is rebuilt from scratch, throwing away the old views and their listeners,
        // whenever lines are loaded, added, removed or copied. Each row's handlers capture that
        // row's line object and index, which stay valid only until the next rebuild.
        binding.llLinesContainer.removeAllViews()
        binding.tvItemsTitle.text = "ORDER ITEMS (${lines.size})"
        binding.tvNoItems.visibility = if (lines.isEmpty()) View.VISIBLE else View.GONE

        val editable = isEditable()
        val inflater = LayoutInflater.from(this)
        for (i in lines.indices) {
            val item = lines[i]
            val lb = ItemOrderLineBinding.inflate(inflater, binding.llLinesContainer, false)

            lb.tvLineSku.text = item.sku.ifBlank { "#${item.productId}" }
            lb.tvLineName.text = item.productName
            // Subtotal text uses two decimals and a US decimal point, for example 12.5 becomes
            // "$12.50".
            lb.tvLineSubtotal.text = "$${String.format(Locale.US, "%.2f", item.subtotal)}"
            // These texts are set before the watchers below are attached, so filling a row does
            // not fire them or trigger a recalculation.
            lb.etLineQty.setText(formatNumber(item.quantity, 2))
            lb.etLinePrice.setText(formatNumber(item.unitPrice, 4))

            lb.btnLineUom.text = item.uom.ifBlank { item.baseUom }
            val scheme = session.pricingSchemes.firstOrNull { it.id == item.pricingSchemeId }
            // A tier id missing from the session shows as "Retail 1".
            lb.btnLineTier.text = (scheme?.name ?: "Retail 1") + " ▾"
            lb.btnLineTier.isEnabled = editable

            // Pack ratio hint
            if (item.salesUom.isNotBlank() && !item.salesUom.equals(item.baseUom, true) && item.salesUomRatioStd > 1.0) {
                lb.tvLinePackHint.visibility = View.VISIBLE
                lb.tvLinePackHint.text = "1 ${item.salesUom} = ${formatNumber(item.salesUomRatioStd, 0)} ${item.baseUom}"
            } else {
                lb.tvLinePackHint.visibility = View.GONE
            }

            // Lock controls when not editable
            lb.btnDeleteLine.visibility = if (editable) View.VISIBLE else View.GONE
            lb.btnQtyMinus.isEnabled = editable
            lb.btnQtyPlus.isEnabled = editable
            lb.etLineQty.isEnabled = editable
            lb.etLinePrice.isEnabled = editable
            // The unit button is enabled only when there is a second unit to switch to.
            lb.btnLineUom.isEnabled = editable && item.salesUom.isNotBlank() && !item.salesUom.equals(item.baseUom, true)

            // ---- Click handlers ----
            lb.btnLineTier.setOnClickListener {
                showLineTierPicker(item, lb)
            }
            lb.btnDeleteLine.setOnClickListener {
                // removeAt(i) uses the index captured when this row was built; the full re-render
                // that follows gives every remaining row a fresh index.
                lines.removeAt(i)
                renderLines()
                recalculateTotals()
            }
            lb.btnQtyMinus.setOnClickListener {
                // The quantity stops at 1, so minus on 1 leaves it at 1; a line is removed only
                // with the delete button. The setText below fires the quantity watcher, which
                // parses the text back into quantity and recalculates a second time.
                item.quantity = (item.quantity - 1).coerceAtLeast(1.0)
                lb.etLineQty.setText(formatNumber(item.quantity, 2))
                lb.tvLineSubtotal.text = "$${String.format(Locale.US, "%.2f", item.subtotal)}"
                recalculateTotals()
            }
            lb.btnQtyPlus.setOnClickListener {
                item.quantity += 1.0
                lb.etLineQty.setText(formatNumber(item.quantity, 2))
                lb.tvLineSubtotal.text = "$${String.format(Locale.US, "%.2f", item.subtotal)}"
                recalculateTotals()
            }
            // Switching units converts the price by the ratio but leaves the quantity as it is.
            // With ratio 12, "3 pcs at 0.50" becomes "3 box at 6.00", and switching back divides
            // the price again. A ratio of 0 or less is treated as 1.
            lb.btnLineUom.setOnClickListener {
                if (item.salesUom.isBlank() || item.salesUom.equals(item.baseUom, true)) return@setOnClickListener
                val ratio = if (item.salesUomRatioStd > 0) item.salesUomRatioStd else 1.0
                if (item.uom.equals(item.baseUom, true)) {
                    item.uom = item.salesUom
                    item.unitPrice = item.unitPrice * ratio
                } else {
                    item.uom = item.baseUom
                    item.unitPrice = item.unitPrice / ratio
                }
                lb.btnLineUom.text = item.uom
                // This setText fires the price watcher, so unitPrice ends as the value of the
                // shown text, which has at most 4 decimals.
                lb.etLinePrice.setText(formatNumber(item.unitPrice, 4))
                lb.tvLineSubtotal.text = "$${String.format(Locale.US, "%.2f", item.subtotal)}"
                recalculateTotals()
            }
            lb.etLineQty.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Text that does not parse, such as an empty field or a lone "-", is ignored,
                    // so clearing the field keeps the last quantity in the line and in the totals.
                    val qty = s?.toString()?.toDoubleOrNull() ?: return
                    item.quantity = qty
                    lb.tvLineSubtotal.text = "$${String.format(Locale.US, "%.2f", item.subtotal)}"
                    recalculateTotals()
                }
            })
            lb.etLinePrice.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The same parsing rule applies to the price: an empty or unparsable field
                    // leaves unitPrice unchanged.
                    val price = s?.toString()?.toDoubleOrNull() ?: return
                    item.unitPrice = price
                    lb.tvLineSubtotal.text = "$${String.format(Locale.US, "%.2f", item.subtotal)}"
                    recalculateTotals()
                }
            })

            binding.llLinesContainer.addView(lb.root)
        }
    }

    internal fun recalculateTotals() {
        var totalUsd = 0.0
        for (it in lines) totalUsd += it.subtotal
        val deliveryKhr = binding.etDeliveryFee.text?.toString()?.toDoubleOrNull() ?: 0.0
        // USD and the delivery fee are rounded separately and then added. 12.5 USD at 4100 gives
        // 51250; adding a 5000 fee gives 56250, shown as "≈ 56,250 KHR". A non-positive rate falls
        // back to 4100, and a fee that does not parse counts as 0.
        val totalKhr = Math.round(totalUsd * (if (khrRate > 0) khrRate else 4100.0)) + Math.round(deliveryKhr)
        binding.tvSummaryTotalUsd.text = "$${String.format(Locale.US, "%.2f", totalUsd)}"
        binding.tvSummaryTotalKhr.text = "≈ ${DecimalFormat("#,##0").format(totalKhr)} KHR"
    }

    // ---------------------------------------------------------------------
    // Pickers
    // ---------------------------------------------------------------------

    private fun showDatePicker() {
        // The picker starts on orderDate when the date splits into three numeric parts. A
        // non-numeric part throws before cal.set runs, so the calendar stays on today. Months are
        // zero-based in Calendar and DatePickerDialog, hence the -1 here and the +1 in the
        // callback, which writes back the same zero-padded yyyy-MM-dd form.
        val cal = Calendar.getInstance()
        try {
            val parts = orderDate.split("-")
            if (parts.size == 3) cal.set(parts[0].toInt(), parts[1].toInt() - 1, parts[2].toInt())
        } catch (e: Exception) { }
        val dlg = DatePickerDialog(this, { _, y, m, d ->
            orderDate = String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d)
            binding.btnOrderDate.text = orderDate
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        dlg.setOnKeyListener { dialog, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK)) {
                dialog.dismiss(); true
            } else false
        }
        // Touches outside and the default cancel path are blocked, so only the key listener above,
        // on ESC or Back key-up, the Cancel button or a date pick closes the dialog.
        dlg.setCancelable(false)
        dlg.setCanceledOnTouchOutside(false)
        dlg.show()
    }

    /**
     * Entry 0 is the HQ option with a null id. Session branches whose ids are not positive
     * integers are left out. If the current branchId is not in the list, HQ is preselected. A pick
     * changes only the field and the label; nothing is saved until Save.
     */
    private fun showBranchPicker() {
        val options = mutableListOf<Pair<Int?, String>>()
        options.add(Pair(null, "Main Store (HQ)"))
        for (b in session.branches) {
            val bid = b.id.toIntOrNull()
            if (bid != null && bid > 0) options.add(Pair(bid, b.name))
        }
        val names = options.map { it.second }.toTypedArray()
        val checked = options.indexOfFirst { it.first == branchId }.coerceAtLeast(0)
        val dialog = LiquidGlassDialog.builder(this)
            .setTitle("Store / Branch")
            .setSingleChoiceItems(names, checked) { d, which ->
                branchId = options[which].first
                binding.btnBranchSelect.text = options[which].second
                d.dismiss()
            }
            .setNegativeButton("Close") { d, _ -> d.dismiss() }
            .setCancelable(false)
            .create()
        attachEscClose(dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Scheme prices are per piece; if the line is in `sales_uom` (pack/box) the price
     * is multiplied by the pack ratio.
     */
    private fun priceForLineUom(pcsPrice: Double, line: OrderLineItem): Double {
        // Example: a per-piece price of 0.25 with ratio 24 on a line currently in its sales unit
        // gives 6.0. A line in its base unit keeps 0.25. A ratio of 0 or less counts as 1.
        val ratio = if (line.salesUomRatioStd > 0) line.salesUomRatioStd else 1.0
        val onSalesUom = line.salesUom.isNotBlank() && line.uom.equals(line.salesUom, true)
        return if (onSalesUom) pcsPrice * ratio else pcsPrice
    }

    private fun showLineTierPicker(line: OrderLineItem, lb: ItemOrderLineBinding) {
        val schemes = session.pricingSchemes
        // No dialog appears when the session has no schemes. Each label shows that tier's price
        // converted to the line's current unit, looked up with the scheme id as a string key; a
        // tier without a stored price shows only its name.
        if (schemes.isEmpty()) return
        val uomLabel = line.uom.ifBlank { line.baseUom.ifBlank { "pcs." } }
        val labels = schemes.map { s ->
            val raw = line.schemePricesPcs[s.id.toString()]
            if (raw != null) {
                val shown = priceForLineUom(raw, line)
                "${s.name}  •  \$${formatNumber(shown, 4)} / $uomLabel"
            } else s.name
        }.toTypedArray()
        val checked = schemes.indexOfFirst { it.id == line.pricingSchemeId }.coerceAtLeast(0)

        val itemLabel = line.sku.ifBlank { line.productName }
        val dialog = LiquidGlassDialog.builder(this)
            .setTitle("Price Tier • $itemLabel")
            .setSingleChoiceItems(labels, checked) { d, which ->
                val chosen = schemes[which]
                // The tier is recorded even when it has no stored price; in that case unitPrice,
                // the subtotal and the totals are left unchanged.
                line.pricingSchemeId = chosen.id
                lb.btnLineTier.text = chosen.name + " ▾"
                val raw = line.schemePricesPcs[chosen.id.toString()]
                if (raw != null) {
                    line.unitPrice = priceForLineUom(raw, line)
                    lb.etLinePrice.setText(formatNumber(line.unitPrice, 4))
                    lb.tvLineSubtotal.text = "$${String.format(Locale.US, "%.2f", line.subtotal)}"
                    recalculateTotals()
                }
                d.dismiss()
            }
            .setNegativeButton("Close") { d, _ -> d.dismiss() }
            .setCancelable(false)
            .create()
        attachEscClose(dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun showSchemePicker() {
        // Only the order-level scheme changes here. Existing lines keep their own tier and price;
        // the new value applies to products added later through addOrIncrementProduct and to
        // prices shown on product cards built afterwards.
        val list = session.pricingSchemes
        if (list.isEmpty()) return
        val names = list.map { it.name }.toTypedArray()
        val checked = list.indexOfFirst { it.id == pricingSchemeId }.coerceAtLeast(0)
        val dialog = LiquidGlassDialog.builder(this)
            .setTitle("Price Group")
            .setSingleChoiceItems(names, checked) { d, which ->
                pricingSchemeId = list[which].id
                binding.btnSchemeSelect.text = list[which].name
                d.dismiss()
            }
            .setNegativeButton("Close") { d, _ -> d.dismiss() }
            .setCancelable(false)
            .create()
        attachEscClose(dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun showDeliveryManPicker() {
        // Entry 0 is the Unassigned placeholder, stored as an empty string. Names are compared
        // case-insensitively, and a saved name that is not among the session's delivery men
        // preselects Unassigned. Only the local field and the button label change.
        val items = session.deliveryMen
        val names = mutableListOf("Unassigned")
        items.forEach { names.add(it.name) }
        val currentIndex = names.indexOfFirst { if (deliveryMan.isBlank()) it == "Unassigned" else it.equals(deliveryMan, true) }.coerceAtLeast(0)
        val dialog = LiquidGlassDialog.builder(this)
            .setTitle("Delivery Courier / Rider")
            .setSingleChoiceItems(names.toTypedArray(), currentIndex) { d, which ->
                deliveryMan = if (which == 0) "" else names[which]
                binding.btnDeliveryMan.text = if (deliveryMan.isBlank()) "Delivery: Unassigned" else "Delivery: $deliveryMan"
                d.dismiss()
            }
            .setNegativeButton("Close") { d, _ -> d.dismiss() }
            .setCancelable(false)
            .create()
        attachEscClose(dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    // ---------------------------------------------------------------------
    // Customer picker — single dialog with live search
    // ---------------------------------------------------------------------

    private fun openCustomerPicker() {
        // A plain Dialog is used here rather than the dialog builder, so the ESC/Back listener is
        // set directly; attachEscClose accepts only an AlertDialog.
        val d = Dialog(this)
        val sheet = DialogPickerBinding.inflate(layoutInflater)
        d.setContentView(sheet.root)
        // Anti-accidental-dismiss: only the Close button (and ESC / Back) close this picker.
        d.setCancelable(false)
        d.setCanceledOnTouchOutside(false)
        d.setOnKeyListener { dlg, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK)
            ) { dlg.dismiss(); true } else false
        }
        // The dialog takes the full width and its content height. ADJUST_RESIZE shrinks the window
        // for the keyboard so the search field and list stay visible.
        d.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        d.window?.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        sheet.tvPickerTitle.text = "Select Customer"
        sheet.btnPickerQuickAdd.visibility = View.VISIBLE
        sheet.etPickerSearch.hint = "Search customer name or phone..."

        // The adapter reports only a row index, and the callback looks that index up in this list,
        // which is handed to searchCustomersInto together with the adapter. getOrNull drops an
        // index past the end of the list.
        val picked = mutableListOf<CustomerItem>()
        val adapter = PickerAdapter { index ->
            picked.getOrNull(index)?.let { applySelectedCustomer(it) }
            d.dismiss()
        }
        sheet.rvPicker.layoutManager = LinearLayoutManager(this)
        sheet.rvPicker.adapter = adapter

        sheet.btnPickerClose.setOnClickListener { d.dismiss() }
        // A newly created customer is applied as if it had been picked, and the picker closes with
        // it.
        sheet.btnPickerQuickAdd.setOnClickListener {
            openQuickAddCustomerDialog { newCustomer ->
                applySelectedCustomer(newCustomer)
                d.dismiss()
            }
        }

        // Each opening of the picker gets its own job variable, captured by runSearch. Dismissing
        // the dialog does not cancel it; only the next search or the uiScope cancellation in
        // onDestroy does.
        var searchJob: Job? = null
        // Cancels the previous search and fills the list with matching customers.
        fun runSearch(query: String) {
            // Each keystroke cancels the previous search. The server searches the customers.
            searchJob?.cancel()
            searchJob = uiScope.launch {
                searchCustomersInto(sheet, query, picked, adapter)
            }
        }
        sheet.etPickerSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                runSearch(s?.toString()?.trim().orEmpty())
            }
        })
        // Initial load
        runSearch("")
        // The empty-query search is launched before show, so the list can fill while the dialog
        // appears.
        d.show()
    }

    /**
     * The customer's stored contact, phone and address overwrite whatever was typed in those
     * fields. A positive default scheme replaces the order scheme, but existing lines keep their
     * prices. renderHeaderAndActions then refreshes the call button and the address summary from
     * the new field values.
     */
    internal fun applySelectedCustomer(c: CustomerItem) {
        customerId = c.id
        customerName = c.name
        binding.tvSelectedCustomer.text = c.name
        binding.etContact.setText(c.contactName)
        binding.etPhone.setText(c.phone)
        binding.etAddress.setText(c.address)
        if (c.defaultPricingSchemeId > 0) pricingSchemeId = c.defaultPricingSchemeId
        renderHeaderAndActions()
    }

    private fun openQuickAddCustomerDialog(onCreated: (CustomerItem) -> Unit) {
        val inner = DialogQuickCustomerBinding.inflate(layoutInflater)
        val dialog = LiquidGlassDialog.builder(this)
            .setTitle("Quick Add Customer")
            .setView(inner.root)
            .setPositiveButton("Create Customer", null)
            .setNegativeButton("Cancel") { d, _ -> d.dismiss() }
            .setCancelable(false)
            .create()
        attachEscClose(dialog)
        dialog.setCanceledOnTouchOutside(false)
        // The positive button is wired here, after show, through getButton. A blank name then only
        // shows a toast, and the dialog stays open because the handler returns without dismissing.
        dialog.setOnShowListener {
            val create = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            create.setOnClickListener {
                val name = inner.etQcName.text?.toString()?.trim().orEmpty()
                if (name.isBlank()) {
                    Toast.makeText(this, "Customer name is required", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Disabled so a second tap cannot submit twice while the request runs. A failure
                // turns it back on (QuickAddCustomer.kt).
                create.isEnabled = false
                uiScope.launch { quickAddCustomer(name, inner, dialog, onCreated, create) }
            }
        }
        dialog.show()
    }

    // ---------------------------------------------------------------------
    // Product picker — open full image preview on thumbnail tap
    // ---------------------------------------------------------------------

    private fun openProductPicker() {
        // The picker is built in code rather than from a layout. Sizes are dp values multiplied by
        // density; for example, the 350 dp results area becomes 962 px at density 2.75.
        val dp = resources.displayMetrics.density
        val context = this

        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((2 * dp).toInt(), 0, (2 * dp).toInt(), 0)
        }

        val searchField = EditText(context).apply {
            hint = "Search SKU, product name, or barcode..."
            setSingleLine(true)
            setBackgroundResource(R.drawable.bg_search_box_clean)
            setPadding((12 * dp).toInt(), (10 * dp).toInt(), (12 * dp).toInt(), (10 * dp).toInt())
            setTextColor(ContextCompat.getColor(context, R.color.text_primary))
            setHintTextColor(ContextCompat.getColor(context, R.color.text_muted))
            textSize = 13.5f
        }

        val tvHint = TextView(context).apply {
            text = "Tap photo to preview image • Tap product to add to SO"
            setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
            textSize = 11.5f
            setPadding((2 * dp).toInt(), (6 * dp).toInt(), (2 * dp).toInt(), (8 * dp).toInt())
        }

        val progress = ProgressBar(context).apply {
            visibility = View.GONE
            val lp = LinearLayout.LayoutParams((28 * dp).toInt(), (28 * dp).toInt())
            lp.gravity = android.view.Gravity.CENTER_HORIZONTAL
            lp.bottomMargin = (6 * dp).toInt()
            layoutParams = lp
        }

        val scrollView = androidx.core.widget.NestedScrollView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (350 * dp).toInt())
        }
        val resultsContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        scrollView.addView(resultsContainer)

        container.addView(searchField)
        container.addView(tvHint)
        container.addView(progress)
        container.addView(scrollView)

        // Unlike the other pickers, this dialog gets no setCancelable(false) or
        // setCanceledOnTouchOutside(false); Done is its only button.
        val dialog = LiquidGlassDialog.builder(this)
            .setTitle("Add Products to SO")
            .setView(container)
            .setPositiveButton("Done") { d, _ -> d.dismiss() }
            .create()
        attachEscClose(dialog)

        var searchJob: Job? = null
        // Cancels the previous search and lists matching products as pick cards.
        fun runSearch(query: String) {
            // This uses the same cancel-and-replace pattern as the customer picker. searchProducts
            // receives the progress bar and the results container to fill.
            searchJob?.cancel()
            // Server-side search (ProductSearch.kt), which shows and hides the progress bar.
            searchJob = uiScope.launch { searchProducts(query, progress, resultsContainer, dp) }
        }
        searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                runSearch(s?.toString()?.trim().orEmpty())
            }
        })

        // The dialog is shown before the first search, the reverse of the order used in the
        // customer picker.
        dialog.show()
        // Initial load
        runSearch("")
    }

    // Builds a product result card with thumbnail, price, and a badge showing the quantity already on the order
    internal fun buildSoProductPickCard(p: ProductItem): View {
        val dp = resources.displayMetrics.density
        val context = this

        val card = com.google.android.material.card.MaterialCardView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { bottomMargin = (8 * dp).toInt() }
            radius = 14 * dp
            cardElevation = 0f
            strokeWidth = (1 * dp).toInt()
            strokeColor = ContextCompat.getColor(context, R.color.surface_stroke)
            setCardBackgroundColor(ContextCompat.getColor(context, R.color.surface_card))
        }

        val rowLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding((10 * dp).toInt(), (10 * dp).toInt(), (10 * dp).toInt(), (10 * dp).toInt())
        }

        val thumbContainer = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams((48 * dp).toInt(), (48 * dp).toInt()).apply {
                marginEnd = (10 * dp).toInt()
            }
            setBackgroundResource(R.drawable.bg_product_thumb)
            isClickable = true
            isFocusable = true
        }

        val iconPlaceholder = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams((22 * dp).toInt(), (22 * dp).toInt()).apply {
                gravity = android.view.Gravity.CENTER
            }
            setImageResource(R.drawable.ic_nav_product)
            imageTintList = android.content.res.ColorStateList.valueOf(android.graphics.Color.parseColor("#94A3B8"))
        }

        val imageView = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
            visibility = View.GONE
        }

        thumbContainer.addView(iconPlaceholder)
        thumbContainer.addView(imageView)

        ImageLoader.load(uiScope, session.baseUrl, p.imageUrl, imageView, iconPlaceholder)
        // The thumbnail container is clickable, so tapping the photo opens the preview instead of
        // reaching the card and adding the product.
        thumbContainer.setOnClickListener { showProductImagePreviewDialog(p) }

        val infoCol = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }

        val tvName = TextView(context).apply {
            text = p.name.ifBlank { p.sku }
            setTextColor(ContextCompat.getColor(context, R.color.text_primary))
            textSize = 13f
            maxLines = 2
            ellipsize = android.text.TextUtils.TruncateAt.END
            setTypeface(null, android.graphics.Typeface.BOLD)
        }

        val prefix = if (p.isKit) "🧩 KIT • " else ""
        // The card price is fixed when the card is built: it is the per-piece price of the current
        // order scheme, or pricePerPcs when that scheme has no entry. A later scheme change does
        // not update cards already built.
        val lookupPrice = p.schemePricesPcs[pricingSchemeId.toString()] ?: p.pricePerPcs

        val tvInfo = TextView(context).apply {
            text = "$prefix${p.sku} • Avail: ${formatNumber(p.stockAvailable, 2)} ${p.uom}"
            setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
            textSize = 11f
            maxLines = 1
            ellipsize = android.text.TextUtils.TruncateAt.END
        }

        val tvPrice = TextView(context).apply {
            text = "$${String.format(Locale.US, "%.4f", lookupPrice)} / ${p.uom}"
            setTextColor(android.graphics.Color.parseColor("#0A6C62"))
            textSize = 11.5f
            setTypeface(null, android.graphics.Typeface.BOLD)
        }

        infoCol.addView(tvName)
        infoCol.addView(tvInfo)
        infoCol.addView(tvPrice)

        val badge = TextView(context).apply {
            setPadding((10 * dp).toInt(), (5 * dp).toInt(), (10 * dp).toInt(), (5 * dp).toInt())
            textSize = 11.5f
            setTypeface(null, android.graphics.Typeface.BOLD)
            setBackgroundResource(R.drawable.bg_pill_teal_solid)
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                marginStart = (8 * dp).toInt()
            }
        }

        // Shows the quantity of this product already on the order, or "+ Add".
        fun syncBadge(badgeView: TextView, cardView: MaterialCardView, product: ProductItem) {
            // Quantities are summed across every line of this product regardless of unit, so 2 pcs
            // plus 1 box shows "✓ 3". A product id of 0 or less never counts as being on the
            // order.
            val onOrder = lines.filter { it.productId == product.id && product.id > 0 }.sumOf { it.quantity }
            if (onOrder > 0.0) {
                badgeView.text = "✓ ${formatNumber(onOrder, 2)}"
                badgeView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#059669"))
                badgeView.setTextColor(Color.WHITE)
                cardView.strokeColor = Color.parseColor("#0A6C62")
            } else {
                badgeView.text = "+ Add"
                badgeView.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#0A6C62"))
                badgeView.setTextColor(Color.WHITE)
                cardView.strokeColor = ContextCompat.getColor(this, R.color.surface_stroke)
            }
        }

        syncBadge(badge, card, p)

        rowLayout.addView(thumbContainer)
        rowLayout.addView(infoCol)
        rowLayout.addView(badge)
        card.addView(rowLayout)

        // Each tap adds one more unit through addOrIncrementProduct, which also rebuilds the rows
        // behind the dialog, and then refreshes only this card's badge.
        card.setOnClickListener {
            addOrIncrementProduct(p)
            syncBadge(badge, card, p)
            Toast.makeText(this, "Added ${p.sku}", Toast.LENGTH_SHORT).show()
        }
        return card
    }

    private fun showProductImagePreviewDialog(p: ProductItem) {
        val dp = resources.displayMetrics.density
        val context = this
        val contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            setPadding(0, (4 * dp).toInt(), 0, (4 * dp).toInt())
        }

        val imgContainer = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (260 * dp).toInt()).apply {
                bottomMargin = (10 * dp).toInt()
            }
            setBackgroundResource(R.drawable.bg_product_thumb)
        }

        val tvHint = TextView(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = android.view.Gravity.CENTER
            }
            text = if (p.imageUrl.isBlank()) "No product image available" else "Loading image..."
            setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
            textSize = 13f
        }

        val fullImage = ImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setPadding((8 * dp).toInt(), (8 * dp).toInt(), (8 * dp).toInt(), (8 * dp).toInt())
            scaleType = ImageView.ScaleType.FIT_CENTER
            visibility = View.GONE
        }

        imgContainer.addView(tvHint)
        imgContainer.addView(fullImage)
        ImageLoader.load(uiScope, session.baseUrl, p.imageUrl, fullImage, tvHint)

        contentLayout.addView(imgContainer)

        val metaText = TextView(context).apply {
            // The preview uses the same price rule as the card: the current order scheme's
            // per-piece price, otherwise pricePerPcs.
            val effPrice = p.schemePricesPcs[pricingSchemeId.toString()] ?: p.pricePerPcs
            text = "${p.sku}  •  Avail: ${formatNumber(p.stockAvailable, 2)} ${p.uom}  •  $${String.format(Locale.US, "%.4f", effPrice)}/${p.uom}"
            setTextColor(ContextCompat.getColor(context, R.color.text_secondary))
            textSize = 12f
            gravity = android.view.Gravity.CENTER
        }
        contentLayout.addView(metaText)

        LiquidGlassDialog.builder(context)
            .setTitle(p.name.ifBlank { p.sku })
            .setView(contentLayout)
            .setPositiveButton("Add to SO") { d, _ ->
                addOrIncrementProduct(p)
                Toast.makeText(this, "Added ${p.sku}", Toast.LENGTH_SHORT).show()
                d.dismiss()
            }
            .setNegativeButton("Close", null)
            .show()
    }

    private fun addOrIncrementProduct(p: ProductItem) {
        // A line matches only on product id and the product's unit, with a blank unit treated as
        // "pcs.", compared case-insensitively. A line switched to its sales unit no longer
        // matches, so adding the same product again opens a separate line in the base unit.
        val pUom = p.uom.ifBlank { "pcs." }
        val matched = lines.firstOrNull { it.productId == p.id && it.uom.equals(pUom, true) }
        if (matched != null) {
            // An existing line only gains 1; its price and tier stay as they were.
            matched.quantity += 1.0
        } else {
            // A new line takes the per-piece price of the order scheme, or pricePerPcs when that
            // scheme has no entry, and records that scheme as its tier.
            val unitPriceVal = p.schemePricesPcs[pricingSchemeId.toString()] ?: p.pricePerPcs
            lines.add(
                OrderLineItem(
                    productId = p.id,
                    sku = p.sku,
                    productName = p.name,
                    quantity = 1.0,
                    uom = pUom,
                    baseUom = pUom,
                    salesUom = p.salesUom,
                    salesUomRatioStd = p.salesUomRatioStd,
                    unitPrice = unitPriceVal,
                    pricingSchemeId = pricingSchemeId,
                    schemePricesPcs = p.schemePricesPcs
                )
            )
        }
        renderLines()
        recalculateTotals()
    }

    // ---------------------------------------------------------------------
    // Action handlers (Save / Complete / Reopen / Cancel)
    // ---------------------------------------------------------------------

    private fun showPaymentMethodDialog() {
        // These are the same checks saveOrder makes, run before the dialog opens so it never
        // appears for an order that would be refused. A customerId of null or 0 counts as no
        // customer.
        if ((customerId ?: 0) == 0) {
            Toast.makeText(this, "Please select a customer first", Toast.LENGTH_SHORT).show()
            return
        }
        if (lines.isEmpty()) {
            Toast.makeText(this, "Please add at least one product", Toast.LENGTH_SHORT).show()
            return
        }
        // The chosen name is saved, so the order matters only for the preselection fallback to
        // the first entry.
        val methods = arrayOf("ABA Bank", "Cash", "ACLEDA", "KB PRASAC")
        // Preselect the current payment method if it matches, else the first one
        val initial = methods.indexOfFirst { it.equals(paymentMethod, true) }.coerceAtLeast(0)
        // selection follows the radio taps and is read only on Confirm. paymentMethod is updated
        // before the save starts, so even after a failed save it remains the preselection next
        // time.
        var selection = initial
        val dialog = LiquidGlassDialog.builder(this)
            .setTitle("Complete & Pay")
            .setSingleChoiceItems(methods, initial) { _, which -> selection = which }
            .setPositiveButton("Confirm Payment") { _, _ ->
                paymentMethod = methods[selection]
                saveOrder(markComplete = true)
            }
            .setNegativeButton("Cancel") { d, _ -> d.dismiss() }
            .setCancelable(false)
            .create()
        attachEscClose(dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun saveOrder(markComplete: Boolean) {
        // A repeated call while a save is running returns without any toast.
        if (isSaving) return
        val custId = customerId ?: 0
        if (custId == 0) {
            Toast.makeText(this, "Please select a customer", Toast.LENGTH_SHORT).show()
            return
        }
        if (lines.isEmpty()) {
            Toast.makeText(this, "Please add at least one product", Toast.LENGTH_SHORT).show()
            return
        }
        isSaving = true
        setBusy(true)
        // All field values are read here on the main thread before the request starts. A fee that
        // does not parse is sent as 0.0.
        val deliveryFee = binding.etDeliveryFee.text?.toString()?.toDoubleOrNull() ?: 0.0
        val custContact = binding.etContact.text?.toString()?.trim().orEmpty()
        val custPhone = binding.etPhone.text?.toString()?.trim().orEmpty()
        val custAddress = binding.etAddress.text?.toString()?.trim().orEmpty()
        val notes = binding.etNotes.text?.toString()?.trim().orEmpty()

        uiScope.launch {
            try {
                val resp = api.saveSalesOrder(
                    orderId = orderId,
                    customerId = custId,
                    branchId = branchId,
                    locationId = locationId,
                    orderDate = orderDate,
                    pricingSchemeId = pricingSchemeId,
                    contact = custContact,
                    phone = custPhone,
                    address = custAddress,
                    deliveryMan = deliveryMan,
                    deliveryFeeKhr = deliveryFee,
                    paymentMethod = paymentMethod,
                    notes = notes,
                    lines = lines,
                    markCompletePay = markComplete
                )
                // The new id is read from "order_id", then from "id", then taken from the current
                // orderId. A non-positive result leaves orderId unchanged.
                val newId = resp.optInt("order_id", resp.optInt("id", orderId))
                if (newId > 0) orderId = newId
                // RESULT_OK tells the calling screen that something was saved, even if the reload
                // below then fails.
                setResult(RESULT_OK)
                Toast.makeText(
                    this@SalesOrderDetailActivity,
                    if (markComplete) "Order completed & paid!" else "Sales order saved!",
                    Toast.LENGTH_SHORT
                ).show()
                // The order is reloaded so the status, order number and print, label and Telegram
                // URLs come from the server and the dock switches state. An error in this reload
                // ends in the same catch blocks as a failed save.
                if (orderId > 0) {
                    val fresh = api.getSalesOrderDetail(orderId)
                    applyDetail(fresh)
                }
            } catch (e: ApiException) {
                Toast.makeText(this@SalesOrderDetailActivity, e.message ?: "Save failed", Toast.LENGTH_LONG).show()
            } catch (e: Exception) {
                Toast.makeText(this@SalesOrderDetailActivity, e.message ?: "Network error", Toast.LENGTH_LONG).show()
            } finally {
                // Runs on success, failure and cancellation alike, so the re-entry guard is
                // cleared and the dock is enabled again.
                isSaving = false
                setBusy(false)
            }
        }
    }

    private fun confirmReopenOrder() {
        // A draft has nothing to reopen. setBusy(true) runs when the user confirms, just before
        // reopenSalesOrder is launched in uiScope.
        if (orderId <= 0) return
        val dialog = LiquidGlassDialog.builder(this)
            .setTitle("Reopen Order")
            .setMessage("Reopen $orderNumber back to OPEN status for editing?")
            .setPositiveButton("Reopen") { _, _ ->
                setBusy(true)
                uiScope.launch { reopenSalesOrder() }
            }
            .setNegativeButton("Cancel") { d, _ -> d.dismiss() }
            .setCancelable(false).create()
        attachEscClose(dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /** Cancel order option, exposed via the overflow menu as "Delete Order". */
    private fun confirmCancelOrder() {
        if (orderId <= 0) return
        val dialog = LiquidGlassDialog.builder(this)
            .setTitle("Cancel Order")
            .setMessage("Are you sure you want to cancel $orderNumber?")
            .setPositiveButton("Cancel Order") { _, _ ->
                setBusy(true)
                uiScope.launch { cancelSalesOrder() }
            }
            .setNegativeButton("Keep Order") { d, _ -> d.dismiss() }
            .setCancelable(false).create()
        attachEscClose(dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun openPrintPreview() {
        // A saved order whose detail carried no printUrl is refused with the same message as a
        // draft.
        if (orderId <= 0 || printUrl.isBlank()) {
            Toast.makeText(this, "Save the order first to preview", Toast.LENGTH_SHORT).show()
            return
        }
        startActivity(
            Intent(this, InvoicePrintActivity::class.java)
                .putExtra("extra_order_number", orderNumber)
                .putExtra("extra_print_url", printUrl)
                .putExtra("extra_telegram_url", telegramUrl)
                .putExtra("extra_share_caption", shareCaption)
        )
    }

    /** Opens the invoice preview with automatic JPG export. */
    private fun openExportJpg() {
        if (orderId <= 0 || printUrl.isBlank()) {
            Toast.makeText(this, "Save the order first to export JPG", Toast.LENGTH_SHORT).show()
            return
        }
        // These are the same extras as openPrintPreview, plus a custom title and the auto-export
        // flag.
        val intent = Intent(this, InvoicePrintActivity::class.java)
        intent.putExtra("extra_order_number", orderNumber)
        intent.putExtra("extra_print_url", printUrl)
        intent.putExtra("extra_telegram_url", telegramUrl)
        intent.putExtra("extra_share_caption", shareCaption)
        intent.putExtra("extra_title", "Exporting • $orderNumber")
        intent.putExtra("extra_auto_export_jpg", true)
        startActivity(intent)
    }

    /** Opens the delivery label preview; falls back to the invoice URL with type=label. */
    private fun openLabelPrintPreview() {
        // labelPrintUrl is used when it is set. Otherwise every "type=invoice" in the invoice URL
        // is replaced with "type=label", and an invoice URL without that text is passed on
        // unchanged. No Telegram URL is sent for labels.
        val targetUrl = labelPrintUrl.ifBlank {
            if (printUrl.isNotBlank()) printUrl.replace("type=invoice", "type=label") else ""
        }
        if (orderId <= 0 || targetUrl.isBlank()) {
            Toast.makeText(this, "Save the order first to print delivery label", Toast.LENGTH_SHORT).show()
            return
        }
        startActivity(
            Intent(this, InvoicePrintActivity::class.java)
                .putExtra("extra_order_number", orderNumber)
                .putExtra("extra_print_url", targetUrl)
                .putExtra("extra_telegram_url", "")
                .putExtra("extra_share_caption", "Delivery Label $orderNumber")
                .putExtra("extra_title", "Delivery Label • $orderNumber")
                .putExtra("extra_print_btn_text", "Print Label")
        )
    }

    /** Opens the invoice preview with automatic JPG sharing. */
    private fun shareOrder() {
        if (orderId <= 0 || printUrl.isBlank()) {
            Toast.makeText(this, "Save the order first to share", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, InvoicePrintActivity::class.java)
        intent.putExtra("extra_order_number", orderNumber)
        intent.putExtra("extra_print_url", printUrl)
        intent.putExtra("extra_telegram_url", telegramUrl)
        intent.putExtra("extra_share_caption", shareCaption)
        intent.putExtra("extra_title", "Share • $orderNumber")
        intent.putExtra("extra_auto_share_jpg", true)
        startActivity(intent)
    }

    internal fun setBusy(busy: Boolean) {
        // Only the progress bar and the three dock action buttons change. Header fields, line
        // controls, the top bar and the secondary dock buttons stay usable while a request runs,
        // and saveOrder relies on isSaving for its own re-entry guard.
        binding.progressDetail.visibility = if (busy) View.VISIBLE else View.GONE
        binding.btnActionShare.isEnabled = !busy
        binding.btnActionLeft.isEnabled = !busy
        binding.btnActionRight.isEnabled = !busy
    }

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------

    private fun attachEscClose(dialog: AlertDialog) {
        // Most dialogs here are non-cancelable, which also stops Back from closing them. This
        // listener makes ESC and Back dismiss explicitly, acting on key-up so one press closes
        // once and returning true to consume the key.
        dialog.setOnKeyListener { d, keyCode, event ->
            if (event.action == KeyEvent.ACTION_UP &&
                (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK)) {
                d.dismiss(); true
            } else false
        }
    }

    private fun formatNumber(value: Double, decimals: Int): String {
        if (decimals == 0) return Math.round(value).toString()
        val s = String.format(Locale.US, "%.${decimals}f", value)
        // Zeros are trimmed only when the text contains a dot, so text without one is returned as
        // is and the zeros in a value like "100" are never removed.
        return if (s.contains('.')) s.trimEnd('0').trimEnd('.') else s
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine still running in uiScope, including searches, loads and saves;
        // the finally blocks in loadOrderDetail and saveOrder still run setBusy(false).
        uiScope.cancel()
    }

    // ---------------------------------------------------------------------
    // PickerAdapter — generic RecyclerView adapter for the single-dialog pickers
    // ---------------------------------------------------------------------

    internal class PickerAdapter(
        private val onPick: (Int) -> Unit
    ) : RecyclerView.Adapter<PickerAdapter.VH>() {

        /**
         * Each row is a (title, subtitle, right-hand text) triple; the right-hand text is hidden
         * when it is blank.
         */
        private val data = mutableListOf<Triple<String, String, String>>()

        /**
         * Replaces the whole list and rebinds every row, so the positions passed to onPick match
         * the order of the list most recently supplied; the caller keeps its own list in the same
         * order to map a position back to an item.
         */
        fun setItems(items: List<Triple<String, String, String>>) {
            data.clear()
            data.addAll(items)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding = ItemPickerRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH(binding)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val (title, sub, right) = data[position]
            holder.binding.tvPickTitle.text = title
            holder.binding.tvPickSub.text = sub
            holder.binding.tvPickRight.text = right
            holder.binding.tvPickRight.visibility = if (right.isBlank()) View.GONE else View.VISIBLE
            // The position captured at bind time is what onPick receives. setItems rebinds all
            // rows, so these positions stay in step with the current data.
            holder.binding.root.setOnClickListener { onPick(position) }
        }

        override fun getItemCount(): Int = data.size

        class VH(val binding: ItemPickerRowBinding) : RecyclerView.ViewHolder(binding.root)
    }

    companion object {
        /**
         * Callers put a positive order id under this key to open an existing order; a missing
         * value or 0 opens a new draft.
         */
        const val EXTRA_ORDER_ID = "extra_order_id"
    }
}
