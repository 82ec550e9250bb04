/*
 * Tests the sales order list screen against the test server, using the SalesScreens helpers. list
 * signs in, opens the list and waits for the status chips to show their counts; the Open chip is
 * checked at start. Tests then filter the list by chip, by the date sheet and by search, load a
 * second page and open rows and new orders in the detail screen. They also check that an expired
 * session sends the user to sign-in. Each wait polls idleUntil until chip counts, adapter sizes or
 * toasts reach the expected state.
 */
package com.braribex.premium

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.ui.LoginActivity
import com.braribex.premium.ui.SalesOrderDetailActivity
import com.braribex.premium.ui.SalesOrdersActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer

class SalesOrdersTest : SalesScreens() {
    private fun list(): SalesOrdersActivity {
        signIn()
        val a = launch(SalesOrdersActivity::class.java)
        // The "Open (1)" label marks the first load as done.
        idleUntil("orders") { tv(a, R.id.chipOpen).text == "Open (1)" }
        return a
    }

    @Test
    fun statusChipsShowCountsAndFilterTheList() {
        val a = list()
        val rv = a.findViewById<RecyclerView>(R.id.rvOrders)
        assertTrue(a.findViewById<CompoundButton>(R.id.chipOpen).isChecked)
        // The counts add up: 1 open + 5 paid + 1 cancelled = All (7).
        assertEquals(listOf("Paid (5)", "Cancelled (1)", "All (7)"), listOf(R.id.chipPaid, R.id.chipCancelled, R.id.chipAll).map { tv(a, it).text.toString() })
        assertTrue(rows(rv).single().contains("SO-01001"))
        a.findViewById<View>(R.id.chipPaid).performClick()
        // Each chip reloads the list with only that status.
        idleUntil("paid orders") { rv.adapter!!.itemCount == 5 }
        assertTrue(rows(rv).all { it.contains("Paid") })
        a.findViewById<View>(R.id.chipCancelled).performClick()
        idleUntil("cancelled orders") { rv.adapter!!.itemCount == 1 }
        assertTrue(rows(rv).single().contains("SO-01005"))
    }

    @Test
    fun dateFilterAndSearchNarrowTheList() {
        val a = list()
        val rv = a.findViewById<RecyclerView>(R.id.rvOrders)
        a.findViewById<View>(R.id.chipAll).performClick()
        idleUntil("all orders") { rv.adapter!!.itemCount == 7 }
        a.findViewById<View>(R.id.btnDateFilter).performClick()
        val d = dialog()
        tap(d, "Today"); tap(d, "Apply")
        // The date sheet needs Apply. Today narrows the seven orders to two, and the button then
        // shows the chosen range.
        idleUntil("today's orders") { tv(a, R.id.chipAll).text == "All (2)" }
        assertEquals("Today", tv(a, R.id.btnDateFilter).text)
        a.findViewById<View>(R.id.btnDateFilter).performClick()
        val d2 = dialog()
        tap(d2, "All Dates"); tap(d2, "Apply")
        idleUntil("all dates") { tv(a, R.id.chipAll).text == "All (7)" }
        val search = a.findViewById<EditText>(R.id.etSearch)
        search.setText("bakery")
        debounce()
        // "bakery" narrows the list to three orders, all for Sunrise Bakery.
        idleUntil("search result") { tv(a, R.id.chipAll).text == "All (3)" }
        assertTrue(rows(rv).all { it.contains("Sunrise Bakery") })
        search.setText("no such order")
        debounce()
        idleUntil("empty list") { tv(a, R.id.tvEmptyOrders).visibility == View.VISIBLE }
        // Clearing the search brings back all seven orders once the delayed reload has run.
        a.findViewById<View>(R.id.btnClearSearch).performClick()
        debounce()
        idleUntil("list back") { rv.adapter!!.itemCount == 7 }
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        inStore {
            val orders = list("sales_orders")
            // Adds 45 copies of the first stored order with ids from 3000 and new order numbers.
            // Open orders grow from 1 to 46, so the list needs a second page.
            repeat(45) { orders.add(JSONObject(orders[0].toString()).put("id", 3000 + it).put("order_number", "SO-9%04d".format(it))) }
        }
        signIn()
        val a = launch(SalesOrdersActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rvOrders)
        // The first page holds 40 rows, while the chip shows the full count of 46.
        idleUntil("first page") { rv.adapter!!.itemCount == 40 }
        assertEquals("Open (46)", tv(a, R.id.chipOpen).text)
        // Lays the rows out so the scroll below has views to move.
        rows(rv)
        // A page that fails is asked for again by the next scroll.
        val base = session.baseUrl
        // Points the session at a server that was started and stopped at once, so the next page
        // request fails to connect.
        session.baseUrl = StandInServer.start().apply { stop() }.baseUrl
        rv.scrollBy(0, 100_000)
        idleUntil("the failed page") { ShadowToast.getTextOfLatestToast() != null }
        session.baseUrl = base
        // Scrolls back up first, so the next scroll reaches the end anew and asks again for the
        // page with the address restored. The list then holds 40 + 6 = 46 rows.
        rv.scrollBy(0, -500)
        rv.scrollBy(0, 100_000)
        idleUntil("second page") { rv.adapter!!.itemCount == 46 }
    }

    @Test
    fun listKeepsTheNewerSearchWhenTheOlderReplyComesLast() {
        val a = list()
        val search = a.findViewById<EditText>(R.id.etSearch)
        // Runs the "no such order" search first and "bakery" second. The chip must end on the
        // bakery count even though the first reply arrives last.
        olderAnswersLast({ search.setText("no such order"); debounce() }, { search.setText("bakery"); debounce() }) { tv(a, R.id.chipAll).text == "All (3)" }
        assertEquals("All (3)", tv(a, R.id.chipAll).text)
    }

    @Test
    fun rowOpensTheOrderAndASavedNewOrderShowsInTheList() {
        val a = list()
        val rv = a.findViewById<RecyclerView>(R.id.rvOrders)
        rows(rv)
        tap(rv, "SO-01001")
        val open = nextStarted(a)!!
        assertEquals(SalesOrderDetailActivity::class.java.name, open.component!!.className)
        assertEquals(1001, open.getIntExtra("extra_order_id", 0))
        val order = Robolectric.buildActivity(SalesOrderDetailActivity::class.java, open).setup().get()
        idleUntil("order") { tv(order, R.id.tvDetailTitle).text == "SO-01001" }
        assertEquals("Sunrise Bakery", tv(order, R.id.tvSelectedCustomer).text)

        a.findViewById<View>(R.id.fabNewOrder).performClick()
        val new = nextStarted(a)!!
        // The new-order button opens the detail with order id 0.
        assertEquals(0, new.getIntExtra("extra_order_id", -1))
        val d = Robolectric.buildActivity(SalesOrderDetailActivity::class.java, new).setup().get()
        assertEquals("New Sales Order", tv(d, R.id.tvDetailTitle).text)
        d.findViewById<View>(R.id.btnActionLeft).performClick()
        // Saving without a customer is refused with a toast.
        assertEquals("Please select a customer", ShadowToast.getTextOfLatestToast())
        pickCustomer(d, "green", "Green Leaf Mart")
        addProduct(d, "box", "Kraft Food Box 750ml")
        d.findViewById<View>(R.id.btnActionLeft).performClick()
        // The new order saves as SO-01011 and returns RESULT_OK to the list.
        idleUntil("saved") { tv(d, R.id.tvDetailTitle).text == "SO-01011" }
        assertEquals(Activity.RESULT_OK, shadowOf(d).resultCode)
        val saved = inStore { JSONObject(find("sales_orders", 1011, "").toString()) }
        // Green Leaf Mart is stored as customer 4, and the box line keeps its unit price of 0.115.
        assertEquals(4, saved.getInt("customer_id"))
        assertEquals(0.115, saved.getJSONArray("lines").getJSONObject(0).getDouble("unit_price"), 1e-9)
        // Hands the detail's result back to the list, which reloads and now counts two open
        // orders.
        shadowOf(a).receiveResult(new, Activity.RESULT_OK, null)
        idleUntil("list reloaded") { tv(a, R.id.chipOpen).text == "Open (2)" }
        assertTrue(rows(rv).any { it.contains("SO-01011") && it.contains("Green Leaf Mart") })
    }

    @Test
    fun expiredSessionSendsTheListToSignInAndClosesTheOrder() {
        signIn()
        session.token = "expired"
        val a = launch(SalesOrdersActivity::class.java)
        idleUntil("sign-in") { a.isFinishing }
        assertEquals(LoginActivity::class.java.name, nextStarted(a)!!.component!!.className)
        signIn()
        // With an expired token, the detail screen also finishes and leaves the session logged
        // out.
        session.token = "expired"
        val d = launch(SalesOrderDetailActivity::class.java, Intent(app, SalesOrderDetailActivity::class.java).putExtra("extra_order_id", 1001))
        idleUntil("closed") { d.isFinishing }
        assertTrue(!session.isLoggedIn)
    }
}
