/*
 * Robolectric tests drive the customer list, customer detail and customer order history screens
 * against the stubs.server data. Each test signs in first and then launches the screen under test.
 * The helpers do the UI work: tap climbs from a matched text to a clickable ancestor, pick opens a
 * chip's sheet and applies one option, rows forces a layout so the RecyclerView creates its
 * children, and debounce advances the main looper clock. Tests wait on a visible count label
 * before asserting, and the race tests check that an older reply arriving last does not replace
 * the newer result.
 */
package com.braribex.premium

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.ui.CustomerDetailActivity
import com.braribex.premium.ui.CustomerOrderHistoryActivity
import com.braribex.premium.ui.CustomersActivity
import com.braribex.premium.ui.SalesOrderDetailActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.putAll

class CustomersTest : ServerTest() {
    private fun tv(a: android.app.Activity, id: Int) = a.findViewById<TextView>(id)

    private fun tap(root: View, text: String) {
        // A matched view is often a TextView inside a row whose listener sits on a parent, so the
        // loop walks up until it finds a view with a click listener; running past the root fails
        // the cast instead of silently clicking nothing.
        var v: View = viewWithText(root, text) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun dialog(): View {
        // Waits until the newest dialog is actually showing, then returns its decor view so tap
        // and viewWithText can search the dialog's whole view tree.
        idleUntil("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()!!.window!!.decorView
    }

    /** Picks [option] in the single-choice sheet that [chip] opens. */
    private fun pick(a: android.app.Activity, chip: Int, option: String) {
        a.findViewById<View>(chip).performClick()
        val d = dialog()
        // The option is tapped first and Apply second, both on the same dialog view; tapping the
        // option alone only selects it.
        tap(d, option); tap(d, "Apply")
    }

    /** Lays out the list and returns its rows' texts. */
    private fun rows(rv: RecyclerView): List<String> {
        // Without an explicit measure and layout the RecyclerView may create no child views,
        // leaving childCount at zero; 1080 by 5000 pixels is tall enough for the few rows these
        // tests expect.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 5000)
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)).joinToString(" ") }
    }

    /**
     * Moves the main looper's clock forward by 400 ms so delayed work posted after typing gets to
     * run; tests call it after setText when no IME search action is sent.
     */
    private fun debounce() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    private fun customers(): CustomersActivity {
        signIn()
        val a = launch(CustomersActivity::class.java)
        // Waiting for the exact "4 Customers" label makes sure the first load has finished before
        // a test touches the list.
        idleUntil("customer list") { tv(a, R.id.tvCustTotalCount).text == "4 Customers" }
        return a
    }

    @Test
    fun listSearchFindsByNameAndShowsEmptyLabelWhenNothingMatches() {
        val a = customers()
        val rv = a.findViewById<RecyclerView>(R.id.rvCustomers)
        assertEquals(4, rows(rv).size)
        val search = a.findViewById<EditText>(R.id.etCustSearch)
        // The editor action starts this search at once, while the later "zzz" query only runs once
        // the debounce has passed.
        search.setText("bakery"); search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil("search result") { tv(a, R.id.tvCustTotalCount).text == "1 Customers" }
        assertTrue(rows(rv).single().contains("Sunrise Bakery"))
        search.setText("zzz"); debounce()
        idleUntil("no match") { tv(a, R.id.tvCustTotalCount).text == "0 Customers" }
        // With no matching customer the count reads zero and the empty-state label must become
        // visible.
        assertEquals(View.VISIBLE, tv(a, R.id.tvEmptyCust).visibility)
    }

    @Test
    fun listKeepsTheNewerSearchWhenTheOlderReplyComesLast() {
        val a = customers()
        val search = a.findViewById<EditText>(R.id.etCustSearch)
        fun find(q: String) { search.setText(q); search.onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        // The "zzz" search is the older request and its reply is made to arrive last; the count
        // must still show the one bakery match, not the zero that "zzz" would give.
        olderAnswersLast({ find("zzz") }, { find("bakery") }) { tv(a, R.id.tvCustTotalCount).text == "1 Customers" }
        assertEquals("1 Customers", tv(a, R.id.tvCustTotalCount).text)
    }

    @Test
    fun balanceFilterKeepsOnlyCustomersWithOpenOrders() {
        val a = customers()
        // Three of the four customers have open orders and Green Leaf Mart does not; once the
        // filter applies, the pill switches to the short "Due" label.
        pick(a, R.id.btnCustFilterPill, "With Open Balance")
        val names = rows(a.findViewById(R.id.rvCustomers))
        assertEquals(3, names.size)
        assertFalse(names.any { it.contains("Green Leaf Mart") })
        assertEquals("Due ⌄", tv(a, R.id.btnCustFilterPill).text)
    }

    @Test
    fun detailShowsTheCustomerAndOpensItsOrders() {
        val list = customers()
        val rv = list.findViewById<RecyclerView>(R.id.rvCustomers)
        // rows is called only for its layout side effect, so the Sunrise Bakery row exists before
        // tap searches for it.
        rows(rv)
        tap(rv, "Sunrise Bakery")
        // The captured intent is checked and then used to build the detail activity by hand.
        val open = nextStarted(list)!!
        // Sunrise Bakery has customer id 2; the default of 0 is what a missing extra would give.
        assertEquals(2, open.getIntExtra(CustomerDetailActivity.EXTRA_CUSTOMER_ID, 0))
        val a = Robolectric.buildActivity(CustomerDetailActivity::class.java, open).setup().get()
        idleUntil("orders") { tv(a, R.id.tabCustOrders).text == "Orders (3)" }
        assertEquals("Delivers before 9am", tv(a, R.id.tvCustDetNotes).text)
        tv(a, R.id.btnCustEmail).performClick()
        // This customer has no email address, so the email button only shows a toast.
        assertEquals("No email address", ShadowToast.getTextOfLatestToast())
        tap(a.findViewById(R.id.llCustOrders), "#SO-01001")
        val so = nextStarted(a)!!
        assertEquals(SalesOrderDetailActivity::class.java.name, so.component!!.className)
        // Tapping order #SO-01001 must pass order id 1001 under "extra_order_id"; the default of
        // -1 tells a missing extra apart from a real id.
        assertEquals(1001, so.getIntExtra("extra_order_id", -1))
    }

    @Test
    fun newOrderFromCustomerOpensAnEmptySalesOrder() {
        signIn()
        // For customer 4 the open-order button reads "New order", and both it and the create
        // button start the sales order screen with order id 0.
        val a = launch(CustomerDetailActivity::class.java, Intent(app, CustomerDetailActivity::class.java).putExtra("extra_customer_id", 4))
        assertEquals("New order", a.findViewById<TextView>(R.id.btnCustOpenSo).text.toString())
        a.findViewById<View>(R.id.btnCustOpenSo).performClick()
        assertEquals(0, nextStarted(a)!!.getIntExtra("extra_order_id", -1))
        a.findViewById<View>(R.id.btnCustCreateSo).performClick()
        val so = nextStarted(a)!!
        assertEquals(SalesOrderDetailActivity::class.java.name, so.component!!.className)
        assertEquals(0, so.getIntExtra("extra_order_id", -1))
        val s = Robolectric.buildActivity(SalesOrderDetailActivity::class.java, so).setup().get()
        // After the main looper drains, the sales order screen opened with id 0 must still be
        // running rather than finishing.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(s.isFinishing)
    }

    private fun history(user: String = "admin", pw: String = "admin123"): CustomerOrderHistoryActivity {
        signIn(user, pw)
        val a = launch(CustomerOrderHistoryActivity::class.java)
        // A page badge starting with "Page" shows that the first report load has rendered.
        idleUntil("report") { tv(a, R.id.tvCohPageBadge).text.startsWith("Page") }
        return a
    }

    /**
     * Waits for the total label to read n followed by " Orders"; n is passed as text so it can go
     * straight into the label.
     */
    private fun orders(a: android.app.Activity, n: String) = idleUntil("$n orders") { tv(a, R.id.tvCohTotalOrders).text == "$n Orders" }

    @Test
    fun historyPeriodAndBranchFiltersReload() {
        val a = history()
        // The report opens on the current month; choosing All period gives six orders, and All
        // Branches then raises the total to nine.
        assertEquals("📅 Period: This Month", tv(a, R.id.tvCohPeriodLabel).text)
        pick(a, R.id.chipCohPeriod, "All")
        orders(a, "6")
        pick(a, R.id.chipCohBranch, "All Branches")
        orders(a, "9")
        // Picking All Branches also writes "all" into the session's selected branch, and the chip
        // then reads All Stores.
        assertEquals("all", session.selectedBranch)
        assertEquals("🏪 All Stores", tv(a, R.id.chipCohBranch).text)
    }

    @Test
    fun historyStatusAndPaidByFiltersReload() {
        val a = history()
        pick(a, R.id.chipCohPeriod, "All")
        orders(a, "6")
        // Each filter narrows the previous result: six orders, five of them Paid, two of those
        // paid by Cash. The adapter count must agree with the label.
        pick(a, R.id.chipCohStatus, "Paid")
        orders(a, "5")
        pick(a, R.id.chipCohPaidBy, "Cash")
        orders(a, "2")
        assertEquals(2, a.findViewById<RecyclerView>(R.id.rvCohOrders).adapter!!.itemCount)
    }

    @Test
    fun historyKeepsTheNewerFilterWhenTheOlderReplyComesLast() {
        val a = history()
        pick(a, R.id.chipCohPeriod, "All")
        orders(a, "6")
        // The Paid request is the older one and its reply arrives last; the list must keep the
        // newer Paid plus Cash result of two orders instead of falling back to five.
        olderAnswersLast({ pick(a, R.id.chipCohStatus, "Paid") }, { pick(a, R.id.chipCohPaidBy, "Cash") }) { tv(a, R.id.tvCohTotalOrders).text == "2 Orders" }
        assertEquals("2 Orders", tv(a, R.id.tvCohTotalOrders).text)
    }

    @Test
    fun historyBranchUserSeesOnlyItsBranchAndCannotSwitch() {
        val a = history("branch1", "branch123")
        // A branch user's chip names its own branch, Toul Kork, and with All period only that
        // branch's two orders appear.
        assertTrue(tv(a, R.id.chipCohBranch).text.contains("Toul Kork"))
        pick(a, R.id.chipCohPeriod, "All")
        orders(a, "2")
        // Counts the dialogs shown so far; clicking the branch chip must add none, because a
        // branch user cannot switch.
        val shown = ShadowDialog.getShownDialogs().size
        a.findViewById<View>(R.id.chipCohBranch).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun historyPagesForwardAndBack() {
        // Adds 15 copies of order 1002 with ids 2000 to 2014 and their own order numbers, raising
        // the total from 6 to 21 so the report needs two pages; parsing base.toString() makes each
        // copy a separate object, leaving order 1002 untouched.
        inStore {
            val so = list("sales_orders")
            val base = so.first { it.getInt("id") == 1002 }
            repeat(15) { so.add(org.json.JSONObject(base.toString()).putAll("id" to 2000 + it, "order_number" to "SO-0${2000 + it}")) }
        }
        val a = history()
        pick(a, R.id.chipCohPeriod, "All")
        orders(a, "21")
        assertEquals("1 / 2", tv(a, R.id.tvCohPageIndicator).text)
        a.findViewById<View>(R.id.btnCohNextPage).performClick()
        idleUntil("page 2") { tv(a, R.id.tvCohPageIndicator).text == "2 / 2" }
        // With 21 orders and 20 rows per page, page two holds the one remaining order and page one
        // holds the full twenty.
        assertEquals(1, a.findViewById<RecyclerView>(R.id.rvCohOrders).adapter!!.itemCount)
        a.findViewById<View>(R.id.btnCohPrevPage).performClick()
        idleUntil("page 1") { tv(a, R.id.tvCohPageIndicator).text == "1 / 2" }
        assertEquals(20, a.findViewById<RecyclerView>(R.id.rvCohOrders).adapter!!.itemCount)
    }

    @Test
    fun historyCustomerPickerFiltersByTheChosenCustomer() {
        val a = history()
        pick(a, R.id.chipCohPeriod, "All")
        orders(a, "6")
        a.findViewById<View>(R.id.btnCohPickCustomer).performClick()
        val d = dialog()
        // Picker rows appear after the dialog itself, so the test waits for the customer's row
        // before tapping it.
        idleUntil("picker rows") { viewWithText(d, "Green Leaf Mart") != null }
        tap(d, "Green Leaf Mart")
        // Choosing a customer fills the search box with its name; after the debounce the reload
        // narrows six orders to Green Leaf Mart's three.
        assertEquals("Green Leaf Mart", a.findViewById<EditText>(R.id.etCohSearch).text.toString())
        debounce()
        orders(a, "3")
        a.findViewById<View>(R.id.btnCohPickCustomer).performClick()
        // All Customers clears the search box, and after the debounce all six orders return.
        tap(dialog(), "All Customers")
        assertEquals("", a.findViewById<EditText>(R.id.etCohSearch).text.toString())
        debounce()
        orders(a, "6")
    }
}
