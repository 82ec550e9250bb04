/*
 * Tests the sales order detail screen against the test server, with shared helpers in the abstract
 * SalesScreens that SalesOrdersTest also extends. order opens the detail for an id, where 0 is a
 * new draft, and waits until a stored order's title has loaded. Tests then change lines, pickers
 * and status through taps and dialogs. They check both the screen and the server store, which they
 * read back through stored. The find, tap and rows helpers look only at visible views, and buttons
 * that open other screens are checked only through the intents they start.
 */
package com.braribex.premium

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.ui.InvoicePrintActivity
import com.braribex.premium.ui.SalesOrderDetailActivity
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** Helpers the sales screens' tests share: taps, dialogs, the customer and product pickers. */
abstract class SalesScreens : ServerTest() {
    /**
     * Two overloads let a test look up a TextView either in an activity or inside a row or dialog
     * view.
     */
    protected fun tv(v: Activity, id: Int) = v.findViewById<TextView>(id)
    protected fun tv(v: View, id: Int) = v.findViewById<TextView>(id)

    /**
     * A depth-first search that returns the first visible view [pred] accepts. A view that is not
     * VISIBLE hides its whole subtree.
     */
    protected fun find(root: View, pred: (View) -> Boolean): View? {
        if (root.visibility != View.VISIBLE) return null
        if (pred(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), pred)?.let { return it }
        return null
    }

    /** Clicks the first clickable view (or clickable parent) of a text view showing [text]. */
    protected fun tap(root: View, text: String) {
        // Gathers, in tree order, every visible TextView whose text equals [text] exactly.
        fun hits(v: View): List<View> = if (v.visibility != View.VISIBLE) emptyList() else
            (if (v is TextView && v.text.toString() == text) listOf(v) else emptyList()) +
                (if (v is ViewGroup) (0 until v.childCount).flatMap { hits(v.getChildAt(it)) } else emptyList())
        for (h in hits(root)) {
            var v: View? = h
            // Walks up the parents to the first view with a click listener. `as? View` ends the
            // walk at the view root, and the next match is then tried.
            while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
            if (v != null) return run { v.performClick() }
        }
        throw AssertionError("nothing to click with \"$text\" in ${texts(root)}")
    }

    protected fun dialog(): View {
        idleUntil("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()!!.window!!.decorView
    }

    /**
     * Advances the main looper by 400 ms, so a search posted with a delay after a text change gets
     * to run. Waiting for its results still needs idleUntil.
     */
    protected fun debounce() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    /** Lays out the list and returns its rows' texts. */
    protected fun rows(rv: RecyclerView): List<String> {
        // A RecyclerView binds rows only when it is laid out, so it is measured and laid out at a
        // fixed 1080×2000 before its children are read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 2000)
        // Each row's texts are joined with spaces, so checks use contains on the row string.
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)).joinToString(" ") }
    }

    protected fun order(id: Int): SalesOrderDetailActivity {
        signIn()
        val a = launch(SalesOrderDetailActivity::class.java, Intent(app, SalesOrderDetailActivity::class.java).putExtra("extra_order_id", id))
        // An existing order counts as loaded once its title reads "SO-0" plus the id, so 1001
        // gives SO-01001. A new draft (id 0) has nothing to wait for.
        if (id > 0) idleUntil("order") { tv(a, R.id.tvDetailTitle).text == "SO-0$id" }
        return a
    }

    /**
     * Rebuilds the stored order from its JSON text inside inStore, so the test holds its own copy
     * after the store call returns.
     */
    protected fun stored(id: Int) = inStore { JSONObject(find("sales_orders", id, "").toString()) }

    /** Picks a customer through the picker's server search. */
    protected fun pickCustomer(a: Activity, query: String, name: String) {
        a.findViewById<View>(R.id.btnSelectCustomer).performClick()
        val d = dialog()
        val rv = d.findViewById<RecyclerView>(R.id.rvPicker)
        d.findViewById<EditText>(R.id.etPickerSearch).setText(query)
        // Waits for exactly one match, so the row tapped is the search result and not an entry of
        // the unfiltered list.
        idleUntil("customer search") { rv.adapter!!.itemCount == 1 }
        // Lays the list out so the matched row exists as a view before tap looks for it.
        rows(rv)
        tap(rv, name)
        assertEquals(name, tv(a, R.id.tvSelectedCustomer).text)
    }

    /** Adds one product through the product picker's server search. */
    protected fun addProduct(a: Activity, query: String, name: String) {
        a.findViewById<View>(R.id.btnAddProduct).performClick()
        val d = dialog()
        (find(d) { it is EditText } as EditText).setText(query)
        debounce()
        idleUntil("product search") { find(d) { it is TextView && it.text == name } != null }
        // One tap adds the product once, and Done closes the picker and puts the line on the
        // order.
        tap(d, name)
        tap(d, "Done")
    }

    /**
     * Returns the [i]th line view in the order the lines sit in their container.
     */
    protected fun line(a: Activity, i: Int): View = a.findViewById<LinearLayout>(R.id.llLinesContainer).getChildAt(i)
}

class SalesOrderDetailTest : SalesScreens() {

    @Test
    fun customerPickerSearchesTheServerAndQuickAddsACustomer() {
        val a = order(0)
        pickCustomer(a, "brown", "Brown Coffee Toul Kork")
        // Picking a customer also fills in the phone and the pricing scheme from that customer.
        assertEquals("012 555 001", a.findViewById<EditText>(R.id.etPhone).text.toString())
        assertEquals("Wholesale", tv(a, R.id.btnSchemeSelect).text)

        a.findViewById<View>(R.id.btnSelectCustomer).performClick()
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<View>(R.id.btnPickerQuickAdd).performClick()
        // Runs the pending main-looper work, so the quick-add dialog is showing before it is
        // fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val add = ShadowDialog.getLatestDialog() as AlertDialog
        // Confirming with an empty name must be refused with a toast. The test then fills the same
        // dialog and confirms again.
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("Customer name is required", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.etQcName)!!.setText("Riverside Cafe")
        add.findViewById<EditText>(R.id.etQcPhone)!!.setText("010 999 888")
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil("customer created") { tv(a, R.id.tvSelectedCustomer).text == "Riverside Cafe" }
        // Creating the customer closes the picker, selects the new customer and stores its phone
        // on the server.
        assertFalse(picker.isShowing)
        assertEquals("010 999 888", inStore { list("customers").last().getString("phone") })
        assertEquals("010 999 888", a.findViewById<EditText>(R.id.etPhone).text.toString())
    }

    @Test
    fun productPickerSearchesTheServerAndAddsOrCountsUpLines() {
        val a = order(0)
        a.findViewById<View>(R.id.btnAddProduct).performClick()
        val d = dialog()
        idleUntil("all products") { viewWithText(d, "Paper Cup 8oz") != null }
        val search = find(d) { it is EditText } as EditText
        search.setText("zzz")
        debounce()
        idleUntil("no match") { viewWithText(d, "No products found") != null }
        search.setText("lid")
        debounce()
        idleUntil("lid") { viewWithText(d, "Cup Lid 90mm") != null }
        // After the "lid" search, products that don't match are no longer shown.
        assertNull(viewWithText(d, "Paper Cup 8oz"))
        tap(d, "Cup Lid 90mm")
        tap(d, "Cup Lid 90mm")
        // Tapping the same product twice counts up one entry instead of adding two, and its tile
        // shows the count.
        assertNotNull(viewWithText(d, "✓ 2"))
        tap(d, "Done")
        assertEquals("ORDER ITEMS (1)", tv(a, R.id.tvItemsTitle).text)
        assertEquals("2", tv(line(a, 0), R.id.etLineQty).text.toString())
        assertEquals("$0.04", tv(a, R.id.tvSummaryTotalUsd).text)
    }

    @Test
    fun quantityChangesByButtonsAndTypingButNotBelowOne() {
        val a = order(1001)
        val l = line(a, 0)
        val qty = l.findViewById<EditText>(R.id.etLineQty)
        l.findViewById<View>(R.id.btnQtyPlus).performClick()
        assertEquals("3", qty.text.toString())
        assertEquals("$105.00", tv(l, R.id.tvLineSubtotal).text)
        // Three minus presses starting from 3 stop at 1, never 0.
        repeat(3) { l.findViewById<View>(R.id.btnQtyMinus).performClick() }
        assertEquals("1", qty.text.toString())
        qty.setText("5")
        // Typed quantities count too: 5 × $35 = $175.00. The order total of $195.00 leaves $20.00
        // for the other line.
        assertEquals("$175.00", tv(l, R.id.tvLineSubtotal).text)
        assertEquals("$195.00", tv(a, R.id.tvSummaryTotalUsd).text)
    }

    @Test
    fun priceUomAndTierChangesAreSaved() {
        val a = order(1001)
        val l = line(a, 0)
        val price = l.findViewById<EditText>(R.id.etLinePrice)
        // One case is 1000 pcs, so switching to pcs divides the case price: 35 / 1000 = 0.035.
        // Switching back restores 35.
        assertEquals("1 case = 1000 pcs.", tv(l, R.id.tvLinePackHint).text)
        l.findViewById<View>(R.id.btnLineUom).performClick()
        assertEquals("pcs.", tv(l, R.id.btnLineUom).text)
        assertEquals("0.035", price.text.toString())
        l.findViewById<View>(R.id.btnLineUom).performClick()
        assertEquals("case", tv(l, R.id.btnLineUom).text)
        assertEquals("35", price.text.toString())
        l.findViewById<View>(R.id.btnLineTier).performClick()
        val d = dialog()
        // Choosing the Wholesale tier sets the case price to 30 and names the tier on the button.
        tap(d, "Wholesale  •  $30 / case"); tap(d, "Apply")
        assertEquals("Wholesale ▾", tv(l, R.id.btnLineTier).text)
        assertEquals("30", price.text.toString())
        line(a, 1).findViewById<EditText>(R.id.etLinePrice).setText("18.5")
        assertEquals("$78.50", tv(a, R.id.tvSummaryTotalUsd).text)
        tap(a.window.decorView, "Save")
        idleUntil("saved") { ShadowToast.getTextOfLatestToast() == "Sales order saved!" }
        val lines = stored(1001).getJSONArray("lines")
        // The saved first line keeps the tier's price and its pricing_scheme_id.
        assertEquals(30.0, lines.getJSONObject(0).getDouble("unit_price"), 1e-9)
        assertEquals(101, lines.getJSONObject(0).getInt("pricing_scheme_id"))
        assertEquals(18.5, lines.getJSONObject(1).getDouble("unit_price"), 1e-9)
    }

    @Test
    fun completeAndPayAsksForTheMethodAndMarksTheOrderPaid() {
        val draft = order(0)
        // Completing a draft with no customer is refused before any payment dialog opens.
        tap(draft.window.decorView, "Complete")
        assertEquals("Please select a customer first", ShadowToast.getTextOfLatestToast())
        val a = order(1001)
        // Reads product 1's stock entry "100" before paying, to compare with afterwards.
        val stock = inStore { prod(1).getJSONObject("stock").getDouble("100") }
        tap(a.window.decorView, "Complete")
        val d = dialog()
        tap(d, "Cash"); tap(d, "Confirm Payment")
        idleUntil("paid") { tv(a, R.id.tvDetailStatusBadge).text == "PAID • Cash" }
        assertEquals("PAID", stored(1001).getString("status"))
        assertEquals("Cash", stored(1001).getString("payment_method"))
        assertEquals(stock - 2000, inStore { prod(1).getJSONObject("stock").getDouble("100") }, 1e-9)
        // Once the order is paid, the right action becomes Reopen and products can no longer be
        // added.
        assertEquals("Reopen", tv(a, R.id.btnActionRight).text)
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnAddProduct).visibility)
    }

    @Test
    fun reopenTurnsAPaidOrderBackToOpen() {
        val a = order(1002)
        assertEquals("PAID • Cash", tv(a, R.id.tvDetailStatusBadge).text)
        tap(a.window.decorView, "Reopen")
        // The Reopen button only asks; the dialog's own Reopen button confirms.
        tap(dialog(), "Reopen")
        idleUntil("reopened") { tv(a, R.id.tvDetailStatusBadge).text == "OPEN" }
        assertEquals("OPEN", stored(1002).getString("status"))
        // RESULT_OK tells the screen that opened the detail that the order changed, and the list
        // test relies on that to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("Complete", tv(a, R.id.btnActionRight).text)
    }

    @Test
    fun cancelFromTheMenuCancelsTheOrder() {
        val a = order(1001)
        a.findViewById<View>(R.id.btnDetailMore).performClick()
        // Performs the menu item with id 4 straight on the latest popup's menu. Once the order is
        // cancelled, the menu no longer has that item.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(4, 0)
        tap(dialog(), "Cancel Order")
        idleUntil("cancelled") { tv(a, R.id.tvDetailStatusBadge).text == "CANCELLED" }
        assertEquals("CANCELLED", stored(1001).getString("status"))
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        a.findViewById<View>(R.id.btnDetailMore).performClick()
        assertNull(ShadowPopupMenu.getLatestPopupMenu().menu.findItem(4))
    }

    @Test
    fun copyMakesANewDraftThatSavesAsANewOrder() {
        val a = order(1001)
        // Copy turns the screen into an unsaved new draft with the same two lines, so preview is
        // refused until it is saved.
        a.findViewById<View>(R.id.btnDockCopy).performClick()
        assertEquals("New Sales Order", tv(a, R.id.tvDetailTitle).text)
        assertEquals("ORDER ITEMS (2)", tv(a, R.id.tvItemsTitle).text)
        a.findViewById<View>(R.id.btnDockPreview).performClick()
        assertEquals("Save the order first to preview", ShadowToast.getTextOfLatestToast())
        tap(a.window.decorView, "Save")
        // Saving the copy creates order 1011 with the same customer and lines, while order 1001
        // stays OPEN.
        idleUntil("copy saved") { tv(a, R.id.tvDetailTitle).text == "SO-01011" }
        val copy = stored(1011)
        assertEquals(2, copy.getInt("customer_id"))
        assertEquals(2, copy.getJSONArray("lines").length())
        assertEquals("OPEN", stored(1001).getString("status"))
    }

    /**
     * Clicks [button], asserts that the intent it started opens InvoicePrintActivity and returns
     * that intent.
     */
    private fun started(a: Activity, button: Int): Intent {
        a.findViewById<View>(button).performClick()
        return nextStarted(a)!!.also { assertEquals(InvoicePrintActivity::class.java.name, it.component!!.className) }
    }

    @Test
    fun previewAndJpgExportOpenTheInvoicePage() {
        val a = order(1001)
        val url = "${server.baseUrl}/sales/1001/print?type=invoice"
        val preview = started(a, R.id.btnDockPreview)
        assertEquals(url, preview.getStringExtra("extra_print_url"))
        assertEquals("SO-01001", preview.getStringExtra("extra_order_number"))
        // Preview and JPG export both load the invoice print page, and only the export asks for an
        // automatic JPG.
        assertFalse(preview.getBooleanExtra("extra_auto_export_jpg", false))
        val jpg = started(a, R.id.btnDockExportJpg)
        assertEquals(url, jpg.getStringExtra("extra_print_url"))
        assertEquals("Exporting • SO-01001", jpg.getStringExtra("extra_title"))
        assertTrue(jpg.getBooleanExtra("extra_auto_export_jpg", false))
    }

    @Test
    fun deliveryLabelAndShareOpenTheirPages() {
        val a = order(1001)
        val label = started(a, R.id.btnPrintDeliveryLabel)
        assertEquals("${server.baseUrl}/sales/1001/print?type=label", label.getStringExtra("extra_print_url"))
        assertEquals("Delivery Label • SO-01001", label.getStringExtra("extra_title"))
        assertEquals("Print Label", label.getStringExtra("extra_print_btn_text"))
        val share = started(a, R.id.btnActionShare)
        // Share sets its own auto-share flag, a Telegram share address and a caption built from
        // the order number, customer and total.
        assertTrue(share.getBooleanExtra("extra_auto_share_jpg", false))
        assertTrue(share.getStringExtra("extra_telegram_url")!!.startsWith("https://t.me/share/url?url="))
        assertEquals("Invoice SO-01001 - Sunrise Bakery - $90.00", share.getStringExtra("extra_share_caption"))
    }

    @Test
    fun callDialsTheCustomersPhone() {
        val a = order(1001)
        val call = tv(a, R.id.btnCallCustomer)
        assertEquals("016 555 002", call.text)
        call.performClick()
        val dial = nextStarted(a)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:016 555 002", dial.data.toString())
        // With the phone field cleared, the call button starts nothing, so the call follows the
        // field.
        a.findViewById<EditText>(R.id.etPhone).setText("")
        call.performClick()
        assertNull(nextStarted(a))
    }
}
