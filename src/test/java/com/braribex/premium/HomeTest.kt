/*
 * Robolectric tests cover the home dashboard: KPI figures, charts and legend, branch switching,
 * quick customer creation, navigation from cards and tabs, the automatic update check and a
 * rejected token. home signs in, launches the activity and waits until its uiScope has no child
 * jobs left, so every load Home started is done before any assertion. Expected values come from
 * the server, either through call on the API or by summing stored records inside inStore. Private
 * state is read by reflection: field reads chart data and uiScope, and resetUpdateCheck clears
 * InAppUpdater's once-per-session flag.
 */
package com.braribex.premium

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.braribex.premium.data.CategoryStockSlice
import com.braribex.premium.data.MonthlyChartPoint
import com.braribex.premium.ui.AppSettingsActivity
import com.braribex.premium.ui.CurrentStockActivity
import com.braribex.premium.ui.CustomersActivity
import com.braribex.premium.ui.HomeActivity
import com.braribex.premium.ui.InAppUpdater
import com.braribex.premium.ui.LoginActivity
import com.braribex.premium.ui.MonthlyExpensesActivity
import com.braribex.premium.ui.PriceListActivity
import com.braribex.premium.ui.ProductsActivity
import com.braribex.premium.ui.PurchaseOrderDetailActivity
import com.braribex.premium.ui.PurchaseOrdersActivity
import com.braribex.premium.ui.ReportActivity
import com.braribex.premium.ui.SalesOrderDetailActivity
import com.braribex.premium.ui.SalesOrdersActivity
import com.braribex.premium.ui.StockAdjustmentsActivity
import com.braribex.premium.ui.StockTransfersActivity
import java.text.DecimalFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.bid
import stubs.server.s

class HomeTest : ServerTest() {
    /**
     * Groups thousands and keeps two decimals, so 1234.5 becomes "1,234.50", matching the
     * dashboard's money labels.
     */
    private val money = DecimalFormat("#,##0.00")

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o) as T

    private fun tv(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Waits until everything Home started (dashboard, logo, update check) has finished. */
    private fun settle(a: HomeActivity) =
        idleUntil("Home settled") { field<CoroutineScope>(a, "uiScope").coroutineContext[Job]!!.children.none() }

    private fun home(user: String = "admin", password: String = "admin123"): HomeActivity {
        signIn(user, password)
        return launch(HomeActivity::class.java).also { settle(it) }
    }

    /**
     * Returns the newest AlertDialog only while it is showing, so an earlier dismissed dialog
     * reads as null.
     */
    private fun dialog(): AlertDialog? = (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing }

    private fun tap(root: View, text: String) {
        var v: View = viewWithText(root, text) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    /** Receivables of a branch (null: HQ) as the server's orders add up. */
    private fun receivables(branch: Int?) = "$" + money.format(inStore { list("sales_orders")
        .filter { it.s("status") == "OPEN" && it.bid() == branch }.sumOf { total(it) } })

    private fun resetUpdateCheck() =
        InAppUpdater::class.java.getDeclaredField("sessionCheckedOnce").apply { isAccessible = true }.setBoolean(InAppUpdater, false)

    @Test
    fun dashboardShowsTheBranchFigures() {
        val a = home()
        val d = call { getDashboard("main") }
        // HQ is the main store's code, yet the code view itself must stay hidden because a logo is
        // shown.
        assertEquals("HQ", tv(a, R.id.tvHomeBranchCode))
        // The HQ logo came from the server: it shows instead of the badge.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.ivHomeBranchLogo).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvHomeBranchCode).visibility)
        assertEquals(receivables(null), tv(a, R.id.tvKpiReceivables))
        assertEquals("$" + money.format(d.monthSalesTotal), tv(a, R.id.tvKpiMonthSales))
        assertEquals("${d.lowStockCount}", tv(a, R.id.tvKpiLowStock))
        // Pending POs count every purchase order whose status is not FULFILLED.
        assertEquals("${inStore { list("purchase_orders").count { it.s("status") != "FULFILLED" } }} POs", tv(a, R.id.tvKpiPendingPos))
        assertEquals("${inStore { list("products").size }} items", tv(a, R.id.tvKpiProducts))
    }

    @Test
    fun chartsAndLegendGetTheDashboardData() {
        val a = home()
        val d = call { getDashboard("main") }
        assertEquals(6, d.monthlyChart.size)
        // Compares the data handed to the chart views through their private fields; drawn output
        // is not inspected.
        assertEquals(d.monthlyChart, field<List<MonthlyChartPoint>>(a.findViewById(R.id.chartMonthlySales), "points"))
        assertEquals(d.categoryStock, field<List<CategoryStockSlice>>(a.findViewById(R.id.chartCategoryDonut), "slices"))
        val legend = a.findViewById<LinearLayout>(R.id.llCategoryLegend)
        assertTrue(d.categoryStock.isNotEmpty())
        assertEquals(d.categoryStock.size, legend.childCount)
        val first = d.categoryStock[0]
        // Each legend row shows the category name and its percentage rounded to a whole number, so
        // 37.6 would read "(38%)".
        assertEquals("${first.name} (${Math.round(first.pct)}%)", texts(legend.getChildAt(0)).single())
    }

    @Test
    fun mainAdminSwitchesBranchAndTheFiguresReload() {
        val a = home()
        a.findViewById<View>(R.id.btnHomeBranchSwitch).performClick()
        val d = dialog()!!.window!!.decorView
        assertTrue(texts(d).containsAll(listOf("Select Store / Branch", "Main Store (HQ)", "Toul Kork Branch", "Siem Reap Branch")))
        // Switching needs both the row tap and Apply; afterwards the session holds the branch id
        // as the string "1".
        tap(d, "Toul Kork Branch"); tap(d, "Apply")
        assertEquals("1", session.selectedBranch)
        // Figures must reload for branch 1, with receivables matching branch 1's open orders and
        // the code showing TOU; the next line makes sure branch and HQ totals really differ, so
        // the check cannot pass by chance.
        idleUntil("branch figures") { tv(a, R.id.tvKpiReceivables) == receivables(1) && tv(a, R.id.tvHomeBranchCode) == "TOU" }
        assertTrue(receivables(1) != receivables(null))
    }

    @Test
    fun switchingBackToMainKeepsItsFiguresWhenTheBranchReplyComesLast() {
        val a = home()
        fun switchTo(name: String) {
            a.findViewById<View>(R.id.btnHomeBranchSwitch).performClick()
            val d = dialog()!!.window!!.decorView
            tap(d, name); tap(d, "Apply")
        }
        // Switching to Toul Kork first and back to main second, with the Toul Kork reply arriving
        // last, must still leave HQ's receivables and code on screen.
        olderAnswersLast({ switchTo("Toul Kork Branch") }, { switchTo("Main Store (HQ)") }) { session.selectedBranch == "main" }
        assertEquals(receivables(null), tv(a, R.id.tvKpiReceivables))
        assertEquals("HQ", tv(a, R.id.tvHomeBranchCode))
    }

    @Test
    fun branchUserIsPinnedToItsBranchAndCannotSwitch() {
        // The session starts on main, yet signing in as a branch user must move it to branch 1,
        // and the switch button must then open no dialog.
        session.selectedBranch = "main"
        val a = home("branch1", "branch123")
        assertEquals("1", session.selectedBranch)
        assertEquals(receivables(1), tv(a, R.id.tvKpiReceivables))
        a.findViewById<View>(R.id.btnHomeBranchSwitch).performClick()
        assertNull(dialog())
    }

    @Test
    fun quickAddCustomerRefusesABlankNameAndCreatesOnTheServer() {
        // Branch 2 is selected before launch, and the new customer must be stored under that
        // branch.
        session.selectedBranch = "2"
        val a = home()
        a.findViewById<View>(R.id.btnActionNewCustomer).performClick()
        idleUntil("quick add dialog") { dialog() != null }
        val d = dialog()!!
        val create = d.getButton(AlertDialog.BUTTON_POSITIVE)
        // With a blank name the positive button only shows a toast and the dialog stays open.
        create.performClick()
        assertEquals("Customer name is required", ShadowToast.getTextOfLatestToast())
        assertTrue(d.isShowing)
        // The surrounding spaces are trimmed, so both the toast and the stored record use "Lucky
        // Cafe".
        d.findViewById<EditText>(R.id.etQcName)!!.setText("  Lucky Cafe ")
        d.findViewById<EditText>(R.id.etQcPhone)!!.setText("099 123 456")
        create.performClick()
        idleUntil("customer added") { ShadowToast.getTextOfLatestToast() == "Customer added: Lucky Cafe" }
        assertFalse(d.isShowing)
        val c = inStore { JSONObject(list("customers").single { it.s("name") == "Lucky Cafe" }.toString()) }
        assertEquals("099 123 456", c.s("phone"))
        assertEquals(2, c.bid())
    }

    @Test
    fun shortcutCardsAndNewOrderButtonsOpenTheirScreens() {
        val a = home()
        // Builds the web hand-off URL that the portal cards pass to MainActivity, made of the
        // session token and the URI-encoded target path.
        val portal = { path: String -> server.baseUrl + "/api/mobile/web-handoff?token=" + session.token + "&next=" + android.net.Uri.encode(path) }
        val cases = listOf(
            Triple(R.id.wfSalesOrder, SalesOrdersActivity::class.java, null), Triple(R.id.wfPo, PurchaseOrdersActivity::class.java, null),
            Triple(R.id.wfInventory, ProductsActivity::class.java, null), Triple(R.id.wfPriceList, PriceListActivity::class.java, null),
            Triple(R.id.wfCustomer, CustomersActivity::class.java, null), Triple(R.id.wfExpenses, MonthlyExpensesActivity::class.java, null),
            Triple(R.id.wfReports, ReportActivity::class.java, null), Triple(R.id.wfTransfer, StockTransfersActivity::class.java, null),
            Triple(R.id.wfStockAdjust, StockAdjustmentsActivity::class.java, null),
            Triple(R.id.cardKpiMonthSales, SalesOrdersActivity::class.java, null), Triple(R.id.cardKpiReceivables, SalesOrdersActivity::class.java, null),
            Triple(R.id.cardKpiProducts, ProductsActivity::class.java, null), Triple(R.id.cardKpiLowStock, CurrentStockActivity::class.java, null),
            Triple(R.id.cardKpiPendingPos, MainActivity::class.java, mapOf("extra_url" to portal("/purchase-orders"))),
            Triple(R.id.cardBranchPerformance, MainActivity::class.java, mapOf("extra_url" to portal("/branches"))),
            Triple(R.id.btnActionNewSo, SalesOrderDetailActivity::class.java, mapOf("extra_order_id" to 0)),
            Triple(R.id.btnActionNewPo, PurchaseOrderDetailActivity::class.java, mapOf("extra_po_id" to 0, "extra_po_number" to "New PO")),
        )
        // For each control, the started intent's class must match and every listed extra must
        // equal its value; the resource entry name labels any failure.
        for ((id, cls, extras) in cases) {
            a.findViewById<View>(id).performClick()
            val i = nextStarted(a)!!
            val name = a.resources.getResourceEntryName(id)
            assertEquals(name, cls.name, i.component!!.className)
            extras?.forEach { (k, v) -> assertEquals("$name $k", v, i.extras!!.get(k)) }
        }
    }

    @Test
    fun bottomNavigationTabsOpenTheirScreens() {
        val a = home()
        val nav = a.findViewById<View>(R.id.bottomNav)
        for ((id, cls) in listOf(R.id.navTabSettings to AppSettingsActivity::class.java, R.id.navTabReport to ReportActivity::class.java,
                R.id.navTabSo to SalesOrdersActivity::class.java, R.id.navTabProduct to ProductsActivity::class.java)) {
            nav.findViewById<View>(id).performClick()
            assertEquals(cls.name, nextStarted(a)!!.component!!.className)
        }
        // Home is the current screen, so tapping its tab starts nothing.
        nav.findViewById<View>(R.id.navTabHome).performClick()
        assertNull(nextStarted(a))
    }

    @Test
    fun automaticUpdateCheckShowsNothingWhenUpToDate() {
        // With the server's default update settings no newer version is offered, so no dialog
        // appears.
        resetUpdateCheck()
        home()
        assertNull(dialog())
    }

    @Test
    fun automaticUpdateCheckOffersANewerVersionOncePerProcess() {
        // Raises the server's version code to 99 with an APK available, so the check sees a newer
        // build.
        inStore { settings.getJSONObject("app_update").put("version_code", 99).put("version_name", "3.6.0").put("apk_available", true) }
        resetUpdateCheck()
        home()
        val offer = dialog()!!
        assertTrue(texts(offer.window!!.decorView).any { it.contains("A new version v3.6.0") })
        offer.dismiss()
        // A second Home launch in the same process must not show a new offer; the latest dialog is
        // still the dismissed one.
        launch(HomeActivity::class.java).also { settle(it) }
        assertSame(offer, ShadowDialog.getLatestDialog())
    }

    @Test
    fun rejectedSessionSendsHomeToSignIn() {
        signIn()
        // A token the server rejects must make Home finish, open the sign-in screen and end the
        // logged-in session.
        session.token = "bad"
        val a = launch(HomeActivity::class.java)
        idleUntil("sign-in opened") { a.isFinishing }
        assertEquals(LoginActivity::class.java.name, nextStarted(a)!!.component!!.className)
        assertFalse(session.isLoggedIn)
    }
}
