/*
 * Robolectric tests drive the monthly expenses screen, opened on the current month, through its
 * rows, dialogs and tabs. They then compare the screen with the server's stored expenses and cash
 * accounts. expenses and accounts read the store inside inStore and copy each record into a new
 * JSONObject, so assertions work on snapshots rather than on live store objects. total formats the
 * server's own monthly total in the US currency pattern, so hero-total checks compare against the
 * server rather than a fixed number.
 */
package com.braribex.premium

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.braribex.premium.ui.MonthlyExpensesActivity
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.d
import stubs.server.i
import stubs.server.s

class ExpensesTest : ServerTest() {
    private lateinit var a: MonthlyExpensesActivity
    private fun tv(id: Int) = a.findViewById<TextView>(id)
    /**
     * Read once from the system clock for each test instance; every month label and account filter
     * here is relative to it.
     */
    private val month = YearMonth.now()
    /**
     * The US locale keeps month names in English whatever the machine's locale is; "MMMM yyyy"
     * gives the full name used on the picker button and "MMM yyyy" the short one on the tab pills.
     */
    private fun label(m: YearMonth, p: String) = m.format(DateTimeFormatter.ofPattern(p, Locale.US))
    private fun expenses() = inStore { list("expenses").map { JSONObject(it.toString()) } }
    /**
     * Only current-month accounts whose branch_id is null are counted; the tests expect two of
     * them before any add.
     */
    private fun accounts() = inStore { list("cash_accounts").filter { it.s("month") == month.toString() && it.isNull("branch_id") }.map { JSONObject(it.toString()) } }

    private fun tap(root: View, text: String) {
        var v: View = viewWithText(root, text) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun dialog(): View {
        idleUntil("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()!!.window!!.decorView
    }

    /**
     * Collects every EditText in depth-first view order, and the tests index dialog fields by that
     * order, f[0] being the description or account name and f[1] the price or amount.
     */
    private fun fields(root: View): List<EditText> =
        if (root is EditText) listOf(root) else if (root is ViewGroup) (0 until root.childCount).flatMap { fields(root.getChildAt(it)) } else emptyList()

    /**
     * For example, a server total of 1234.5 becomes "$1,234.50".
     */
    private fun total(m: YearMonth) = "$" + String.format(Locale.US, "%,.2f", call { getMonthlyExpenses(m.toString(), "main") }.totalExpenses)

    private fun open() {
        signIn()
        a = launch(MonthlyExpensesActivity::class.java)
        // The picker button showing the current month's full name marks the end of the first load.
        idleUntil("month") { tv(R.id.btnExpMonthPicker).text.contains(label(month, "MMMM yyyy")) }
    }

    /**
     * Breakdown rows are direct children of the list layout, so index 0 is the first expense row,
     * "Fuel for delivery".
     */
    private fun row(i: Int) = a.findViewById<LinearLayout>(R.id.llExpBreakdownList).getChildAt(i)

    @Test
    fun monthViewShowsTheMonthsTotalsAndRows() {
        open()
        assertEquals(total(month), tv(R.id.tvExpTotalHero).text)
        assertEquals("Fuel for delivery", row(0).findViewById<TextView>(R.id.tvExpRowTitle).text)
        assertTrue(shows(a, "Cash drawer"))
    }

    @Test
    fun monthSwitchByPillAndByPicker() {
        open()
        val prev = month.minusMonths(1)
        // Tapping the previous month's pill reloads that month, and the hero total must then match
        // the server total for that month.
        tap(a.findViewById(R.id.llExpMonthTabs), label(prev, "MMM yyyy"))
        idleUntil("previous month") { tv(R.id.btnExpMonthPicker).text.contains(label(prev, "MMMM yyyy")) }
        assertEquals(total(prev), tv(R.id.tvExpTotalHero).text)
        tv(R.id.btnExpMonthPicker).performClick()
        val d = dialog()
        // The picker dialog needs a month tapped and then Apply before it switches back.
        tap(d, label(month, "MMM yyyy")); tap(d, "Apply")
        idleUntil("this month") { tv(R.id.btnExpMonthPicker).text.contains(label(month, "MMMM yyyy")) }
        assertEquals(total(month), tv(R.id.tvExpTotalHero).text)
    }

    @Test
    fun addExpenseNeedsADescriptionAndThenSavesIt() {
        open()
        tv(R.id.btnAddMonthlyExpense).performClick()
        // Adding with an empty description must stop at this toast; the expense count is read only
        // after this.
        assertEquals("Enter expense item description", ShadowToast.getTextOfLatestToast())
        val n = expenses().size
        a.findViewById<EditText>(R.id.etQuickExpItem).setText("Ice")
        a.findViewById<EditText>(R.id.etQuickExpPrice).setText("2.5")
        a.findViewById<EditText>(R.id.etQuickExpQty).setText("4")
        // The subtotal is price times quantity, 2.5 × 4 = 10, shown as $10.00 as soon as the
        // fields change.
        assertEquals("$10.00", tv(R.id.tvQuickExpSubtotal).text)
        tv(R.id.btnQuickExpCategory).performClick()
        tap(dialog(), "Media")
        tv(R.id.btnAddMonthlyExpense).performClick()
        idleUntil("added") { ShadowToast.getTextOfLatestToast() == "Added expense Ice" }
        val e = expenses().last()
        assertEquals(n + 1, expenses().size)
        // The server stores unit price and quantity separately, so the saved total is checked as
        // their product.
        assertEquals(10.0, e.d("unit_price") * e.d("quantity"), 0.001)
        assertEquals("Media", e.s("category"))
        idleUntil("row shown") { viewWithText(a.findViewById(R.id.llExpBreakdownList), "Ice") != null }
    }

    @Test
    fun editExpenseSavesNewValuesAndIgnoresABlankDescription() {
        open()
        row(0).findViewById<View>(R.id.btnExpRowEdit).performClick()
        var f = fields(dialog())
        // A description of only a space counts as blank, so Save must leave expense 1's item
        // unchanged.
        f[0].setText(" ")
        tap(dialog(), "Save")
        assertEquals("Fuel for delivery", expenses().first { it.i("id") == 1 }.s("item"))
        row(0).findViewById<View>(R.id.btnExpRowEdit).performClick()
        f = fields(dialog())
        // In edit order f[0] is the description, f[1] the unit price and f[3] paid by; f[2] keeps
        // its value.
        f[0].setText("Diesel"); f[1].setText("20"); f[3].setText("SK")
        tap(dialog(), "Save")
        idleUntil("edited row") { (row(0)?.findViewById<TextView>(R.id.tvExpRowTitle)?.text) == "Diesel" }
        val e = expenses().first { it.i("id") == 1 }
        assertEquals(20.0, e.d("unit_price"), 0.0)
        assertEquals("SK", e.s("paid_by"))
        // Neither the ignored blank edit nor the successful save may show any toast.
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun deleteExpenseAfterConfirming() {
        open()
        row(0).findViewById<View>(R.id.btnExpRowDelete).performClick()
        val d = dialog()
        // The confirmation must name the item and its $12.50 amount before anything is deleted.
        assertTrue(texts(d).contains("Delete 'Fuel for delivery' ($12.50)?"))
        tap(d, "Delete")
        // Waits for both the server-side removal and the reloaded hero total, because the screen
        // refreshes after the delete.
        idleUntil("deleted") { expenses().none { it.i("id") == 1 } && tv(R.id.tvExpTotalHero).text == total(month) }
        assertNull(viewWithText(a.findViewById(R.id.llExpBreakdownList), "Fuel for delivery"))
    }

    @Test
    fun addCashAccountNeedsANameAndThenSavesIt() {
        open()
        tv(R.id.btnAddCashAccount).performClick()
        var f = fields(dialog())
        // An account with an amount but no name must not be saved, so the count stays at the two
        // existing accounts.
        f[1].setText("50")
        tap(dialog(), "Save")
        assertEquals(2, accounts().size)
        tv(R.id.btnAddCashAccount).performClick()
        f = fields(dialog())
        f[0].setText("Wing wallet"); f[1].setText("50")
        tap(dialog(), "Save")
        idleUntil("saved account") { accounts().any { it.s("name") == "Wing wallet" } && shows(a, "Wing wallet") }
        assertEquals(3, accounts().size)
        // Adding an account leaves the existing ones alone; ABA account keeps its amount of
        // 1310.5.
        assertEquals(1310.5, accounts().first { it.s("name") == "ABA account" }.d("amount"), 0.0)
    }

    @Test
    fun editCashAccountFromTheAccountsTab() {
        open()
        tv(R.id.tabExpAccounts).performClick()
        tap(a.findViewById(R.id.llExpSectionAccounts), "ABA account")
        val f = fields(dialog())
        // Editing an existing account disables the name field; only the amount changes and no new
        // account is created.
        assertTrue(!f[0].isEnabled)
        f[1].setText("1400")
        tap(dialog(), "Save")
        idleUntil("edited account") { accounts().firstOrNull { it.s("name") == "ABA account" }?.d("amount") == 1400.0 }
        assertEquals(2, accounts().size)
    }

    @Test
    fun summaryTabListsCategoriesByTotal() {
        open()
        tv(R.id.tabExpSummary).performClick()
        val s = a.findViewById<LinearLayout>(R.id.llExpSectionSummary)
        assertEquals(View.VISIBLE, s.visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.llExpSectionExpenses).visibility)
        val data = call { getMonthlyExpenses(month.toString(), "main") }.expenses
        // Expected summary: expenses grouped by category, each group's totalPrice summed, sorted
        // largest first; every summary row must show exactly the category name and its amount in
        // US currency format.
        val want = data.groupBy { it.category }.mapValues { e -> e.value.sumOf { it.totalPrice } }.toList().sortedByDescending { it.second }
        val got = (0 until s.childCount).map { texts(s.getChildAt(it)) }
        assertEquals(want.map { listOf(it.first, "$" + String.format(Locale.US, "%,.2f", it.second)) }, got)
    }
}
