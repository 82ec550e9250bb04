/*
 * Shows one customer's profile and order history, loaded from the API by customer id, and lets the
 * user dial, email, open the customer in the web app, or jump to sales orders. onCreate checks the
 * session, reads the id and name extras, shows the name at once, wires every button, then calls
 * loadDetail. loadDetail fetches a CustomerDetail in a coroutine on uiScope and hands it to
 * bindDetail, which fills the views, stores phone and email for the call and email buttons, and
 * rebuilds the order rows. onDestroy cancels uiScope, which stops a fetch still in flight.
 */
package com.braribex.premium.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.braribex.premium.MainActivity
import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.CustomerDetail
import com.braribex.premium.data.SessionManager
import com.braribex.premium.databinding.ActivityCustomerDetailBinding
import com.braribex.premium.databinding.ItemCustomerOrderBinding
import java.text.DecimalFormat
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CustomerDetailActivity : AppCompatActivity() {

    /**
     * Intent extra keys that a caller must use to pass the customer's id and display name into
     * this screen.
     */
    companion object {
        const val EXTRA_CUSTOMER_ID = "extra_customer_id"
        const val EXTRA_CUSTOMER_NAME = "extra_customer_name"
    }

    private lateinit var binding: ActivityCustomerDetailBinding
    private lateinit var session: SessionManager
    private lateinit var api: ApiClient
    /**
     * Main dispatcher keeps bindDetail and the toasts on the UI thread; SupervisorJob keeps one
     * failed load from cancelling the scope, so Refresh can launch again.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Stays 0 when the extra is missing; loadDetail then returns at once and openWebCustomer falls
     * back to the customer list.
     */
    private var customerId: Int = 0
    /**
     * Blank until bindDetail runs, so the call and email buttons show a toast if tapped before the
     * load finishes or when the server sends none.
     */
    private var customerPhone: String = ""
    private var customerEmail: String = ""
    /**
     * moneyFmt turns 1234.5 into "1,234.50"; qtyFmt drops trailing zeros, so 3.0 becomes "3" and
     * 2.5 becomes "2.5".
     */
    private val moneyFmt = DecimalFormat("#,##0.00")
    private val qtyFmt = DecimalFormat("#,##0.##")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        session = SessionManager(this)
        // Finishes before inflating, so binding and api are never set and no other line of
        // onCreate runs for a logged-out user.
        if (!session.isLoggedIn) {
            finish()
            return
        }
        binding = ActivityCustomerDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        api = ApiClient(session)

        customerId = intent.getIntExtra(EXTRA_CUSTOMER_ID, 0)
        val initName = intent.getStringExtra(EXTRA_CUSTOMER_NAME) ?: ""

        // Lets the header show the passed name before the network load; with a blank name the
        // layout's own text stays until bindDetail.
        if (initName.isNotBlank()) {
            binding.tvCustDetHeaderName.text = "$initName •"
            binding.tvCustDetFullName.text = initName
        }

        EdgeToEdgeHelper.apply(
            activity = this,
            rootView = binding.root,
            topContentView = binding.topHeader,
            topScrimView = binding.topScrim,
            bottomNavContainer = binding.bottomDockGroup,
            bottomScrimView = binding.bottomScrim,
            scrollableView = binding.scrollCustDetail,
            extraTopDp = 4,
            extraBottomScrollDp = 110
        )

        // Keep the scroll content below the header whenever the header height changes
        binding.topHeader.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            val h = v.height
            // Padding is only reset when the height differs, since setPadding requests a new
            // layout and would otherwise repeat on every pass.
            if (h > 0 && binding.scrollCustDetail.paddingTop != h) {
                binding.scrollCustDetail.setPadding(
                    binding.scrollCustDetail.paddingLeft,
                    h,
                    binding.scrollCustDetail.paddingRight,
                    binding.scrollCustDetail.paddingBottom
                )
            }
        }

        binding.btnCustDetBack.setOnClickListener { finish() }
        binding.btnCustDetRefresh.setOnClickListener { loadDetail() }
        binding.btnCustDetMore.setOnClickListener { view ->
            val popup = PopupMenu(this, view)
            // Item ids 1 and 2 are the values the when below matches on.
            popup.menu.add(0, 1, 1, "Open in Web App")
            popup.menu.add(0, 2, 2, "New Sales Order")
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    1 -> openWebCustomer()
                    2 -> openCreateSo()
                }
                // Returns true for any item, marking the click as handled.
                true
            }
            popup.show()
        }

        binding.btnCustCall.setOnClickListener {
            if (customerPhone.isNotBlank()) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$customerPhone")))
            } else {
                Toast.makeText(this, "No phone number", Toast.LENGTH_SHORT).show()
            }
        }

        binding.btnCustEmail.setOnClickListener {
            if (customerEmail.isNotBlank()) {
                startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$customerEmail")))
            } else {
                Toast.makeText(this, "No email address", Toast.LENGTH_SHORT).show()
            }
        }

        binding.btnCustCreateSo.setOnClickListener {
            openCreateSo()
        }

        binding.btnCustOpenSo.setOnClickListener {
            openCreateSo()
        }

        binding.btnCustEditProfile.setOnClickListener {
            openWebCustomer()
        }

        loadDetail()
    }

    private fun openWebCustomer() {
        val base = session.baseUrl
        // With id 42 and base B this gives "B/customers/42"; with no valid id it opens
        // "B/customers".
        val path = if (customerId > 0) "$base/customers/$customerId" else "$base/customers"
        startActivity(Intent(this, MainActivity::class.java).putExtra("extra_url", path))
    }

    private fun openCreateSo() {
        // Always passes 0 as the order id; the create button, the open button and the menu entry
        // all share this path.
        startActivity(Intent(this, SalesOrderDetailActivity::class.java).putExtra("extra_order_id", 0))
    }

    private fun loadDetail() {
        // Without a valid id the spinner is never shown and nothing is fetched.
        if (customerId <= 0) return
        binding.progressCustDetail.visibility = View.VISIBLE
        uiScope.launch {
            try {
                val d = api.getCustomerDetail(customerId)
                bindDetail(d)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Shows the exception's message, or a fixed text when it has none.
                Toast.makeText(this@CustomerDetailActivity, e.message ?: "Failed to load customer", Toast.LENGTH_SHORT).show()
            } finally {
                // Runs on success, failure and cancellation alike, so the spinner never stays
                // visible.
                binding.progressCustDetail.visibility = View.GONE
            }
        }
    }

    private fun bindDetail(d: CustomerDetail) {
        customerPhone = d.phone
        customerEmail = d.email

        binding.tvCustDetHeaderName.text = "${d.name} •"
        // Prefers the contact person's name and falls back to the customer name when it is blank.
        binding.tvCustDetFullName.text = if (d.contactName.isNotBlank()) d.contactName else d.name
        binding.tvCustDetStatus.text = if (d.isActive) "• Active Customer" else "• Inactive"
        // With createdAt "X" and branch "Main" this reads "Since: X • Main"; with a blank
        // createdAt only the branch name shows.
        binding.tvCustDetSince.text = buildString {
            if (d.createdAt.isNotBlank()) append("Since: ${d.createdAt} • ")
            append(d.branchName)
        }

        binding.tvCustDetOpenBal.text = "$" + moneyFmt.format(d.openBalance)
        binding.btnCustCall.text = if (d.phone.isNotBlank()) "📞 ${d.phone}" else "📞 No phone"
        binding.btnCustEmail.text = if (d.email.isNotBlank()) "✉ ${d.email}" else "✉ No email"

        binding.tvCustDetScheme.text = d.pricingSchemeName

        binding.tvCustDetTerms.text = d.paymentTerms
        binding.tvCustDetSpent.text = "$${moneyFmt.format(d.totalSpent)} USD"

        // Address
        binding.tvCustDetAddress.text = if (d.address.isNotBlank()) d.address else "No address on file"

        // Special Remarks
        binding.tvCustDetNotes.text = if (d.notes.isNotBlank()) d.notes else "No remarks or delivery preferences"

        // Orders
        binding.tabCustOrders.text = "Orders (${d.orders.size})"
        // Clears old rows first so a refresh does not append a second copy of every order.
        binding.llCustOrders.removeAllViews()
        val inflater = LayoutInflater.from(this)
        for (o in d.orders) {
            // Inflated with attachToRoot false so the row gets the container's layout params but
            // is only added once filled, at the addView below.
            val rowBinding = ItemCustomerOrderBinding.inflate(inflater, binding.llCustOrders, false)
            rowBinding.tvCustOrderNum.text = "#${o.orderNumber}"
            rowBinding.tvCustOrderDate.text = o.orderDate
            // Case-insensitive, and either field saying PAID counts; any other value, blank
            // included, shows the orange OPEN badge.
            val isPaid = o.paymentStatus.equals("PAID", true) || o.status.equals("PAID", true)
            rowBinding.tvCustOrderBadge.text = if (isPaid) "PAID" else "OPEN"
            if (isPaid) {
                rowBinding.tvCustOrderBadge.setTextColor(Color.parseColor("#059669"))
                rowBinding.tvCustOrderBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#DCFCE7"))
            } else {
                rowBinding.tvCustOrderBadge.setTextColor(Color.parseColor("#EA580C"))
                rowBinding.tvCustOrderBadge.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFF7ED"))
            }
            rowBinding.tvCustOrderItems.text = o.itemsSummary.ifBlank { "Sales Order" }
            rowBinding.tvCustOrderMeta.text = "Qty: ${qtyFmt.format(o.totalQty)} • ${o.locationName}"
            rowBinding.tvCustOrderTotal.text = "Total: $${moneyFmt.format(o.totalAmount)}"

            rowBinding.root.setOnClickListener {
                // Each row captures its own order's id, so a tap opens that order.
                startActivity(Intent(this, SalesOrderDetailActivity::class.java).putExtra("extra_order_id", o.id))
            }
            binding.llCustOrders.addView(rowBinding.root)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scope so a pending fetch cannot call bindDetail after the activity is gone.
        uiScope.cancel()
    }
}
