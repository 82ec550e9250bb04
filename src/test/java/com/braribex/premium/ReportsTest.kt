/*
 * Drives the report screens against the test server and checks what they show. Each test signs in
 * and opens ReportActivity. Most then switch its period sheet to Today before reading the summary
 * or opening a detail report through one of its cards. The helpers read views by id, click views
 * found by their text and join each row's texts into one string, so assertions compare plain
 * strings. Typed searches advance the main looper by 400 ms, and checks poll with idleUntil until
 * the screen shows the server's reply.
 */
package com.braribex.premium

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.braribex.premium.ui.LoginActivity
import com.braribex.premium.ui.ReportActivity
import com.braribex.premium.ui.ReportDetailActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ReportsTest : ServerTest() {
    /**
     * Returns the text of the TextView with [id] as a String, so assertions can compare it to
     * literals.
     */
    private fun tv(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun tap(root: View, text: String) {
        var v: View = viewWithText(root, text) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        // Climbs from the matched view through its parents to the first one with a click listener,
        // because the listener may sit on a container rather than on the text view itself.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
    }

    private fun dialog(): View {
        // Waits until the most recent dialog is showing, then returns its decor view so taps
        // search only that dialog's views.
        idleUntil("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()!!.window!!.decorView
    }

    /** Picks [period] in the period sheet that [button] opens. */
    private fun period(a: Activity, button: Int, period: String) {
        a.findViewById<View>(button).performClick()
        val d = dialog()
        // Picking a period does not apply it on its own; Apply must follow in the same sheet.
        tap(d, period); tap(d, "Apply")
    }

    private fun rows(a: Activity): List<String> {
        val ll = a.findViewById<LinearLayout>(R.id.llRepDetailRows)
        // Each child of the rows container becomes one string of its texts joined by " | ". An
        // empty result shows as the single row "No records for Today".
        return (0 until ll.childCount).map { texts(ll.getChildAt(it)).joinToString(" | ") }
    }

    /**
     * Holds the overview activity that detail last launched, so a test can still check the
     * overview after it gets the detail back, as the branch test does.
     */
    private lateinit var r: ReportActivity

    /** The report overview [r] for today, then the detail that its card [card] opens. */
    private fun detail(card: String, count: String): ReportDetailActivity {
        r = launch(ReportActivity::class.java)
        // Waits for the initial This Month load before switching, so the Today badge checked next
        // comes from the switch.
        idleUntil("this month's overview") { tv(r, R.id.tvReportPeriodBadge) == "• This Month" }
        period(r, R.id.btnReportFilter, "Today")
        idleUntil("today's overview") { tv(r, R.id.tvReportPeriodBadge) == "• Today" }
        assertEquals(count, tv(r, R.id.tvReportModuleCount))
        // Cards are matched by their title plus two spaces and a chevron. The started intent must
        // carry the chosen period.
        tap(r.findViewById(R.id.llReportCards), "$card  ›")
        val open = nextStarted(r)!!
        assertEquals("Today", open.getStringExtra("extra_period"))
        // Robolectric does not start the next activity by itself, so the detail is built from the
        // captured intent.
        val a = Robolectric.buildActivity(ReportDetailActivity::class.java, open).setup().get()
        idleUntil("report") { !a.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing }
        return a
    }

    private fun search(a: Activity, q: String) {
        a.findViewById<EditText>(R.id.etRepDetSearch).setText(q)
        // Advances the main looper clock by 400 ms, so a search that the screen delays after a
        // text change gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    @Test
    fun summaryFollowsThePeriodAndRefreshes() {
        signIn()
        val a = launch(ReportActivity::class.java)
        assertEquals("Main Store (HQ)", tv(a, R.id.tvExecScope))
        idleUntil("this month's overview") { tv(a, R.id.tvReportPeriodBadge) == "• This Month" }
        period(a, R.id.btnReportFilter, "Today")
        idleUntil("today's overview") { tv(a, R.id.tvReportPeriodBadge) == "• Today" }
        assertEquals("Today ⌄", tv(a, R.id.btnReportFilter))
        assertEquals(listOf("$124.50", "1 paid", "$90.00", "1 orders", "2 total"),
            listOf(R.id.tvExecGrossSales, R.id.tvExecPaidSub, R.id.tvExecPendingVal, R.id.tvExecOpenSub, R.id.tvExecOrderCount).map { tv(a, it) })
        // Cancels order 1002 straight on the server, and the screen sees the change only after
        // Refresh. Gross falls from $124.50 to $90.00, a drop of $34.50, and paid falls from 1 to
        // 0, so 1002 was today's one paid order.
        call { cancelOrder(1002) }
        a.findViewById<View>(R.id.btnReportRefresh).performClick()
        idleUntil("refreshed overview") { tv(a, R.id.tvExecGrossSales) == "$90.00" }
        assertEquals("0 paid", tv(a, R.id.tvExecPaidSub))
    }

    @Test
    fun profitReportSearchesAndSwitchesPeriod() {
        signIn()
        val a = detail("Sales reports", "6 Core Modules")
        assertEquals("Sales & Profit Report", tv(a, R.id.tvRepDetTitle))
        // Profit is sales minus cost: $124.50 − $81.00 = $43.50. The margin is profit over sales:
        // 43.50 / 124.50 ≈ 34.94%.
        assertEquals(listOf("$43.50", "34.94% margin", "$124.50", "$81.00", "2 orders • 1 paid"),
            listOf(R.id.tvRepHeroValue, R.id.tvRepHeroBadge, R.id.tvRepSub1Val, R.id.tvRepSub2Val, R.id.tvRepSectionCount).map { tv(a, it) })
        search(a, "green")
        idleUntil("search result") { rows(a).size == 1 && rows(a)[0].startsWith("SO-01002 • Green Leaf Mart") }
        // A row's profit is its sales minus its cost: $34.50 − $27.00 = $7.50.
        assertTrue(rows(a)[0].endsWith("Sales $34.50 • Cost $27.00 • Profit $7.50"))
        search(a, "zzz")
        idleUntil("no match") { rows(a) == listOf("No records for Today") }
        search(a, "")
        idleUntil("search cleared") { rows(a).size == 2 }
        period(a, R.id.btnRepDetFilter, "All")
        idleUntil("all orders") { tv(a, R.id.tvRepSectionCount).startsWith("6 orders") }
        assertEquals("All ⌄", tv(a, R.id.btnRepDetFilter))
    }

    @Test
    fun profitReportKeepsTheNewerSearchWhenTheOlderReplyComesLast() {
        signIn()
        val a = detail("Sales reports", "6 Core Modules")
        // Runs the "zzz" search and then the "green" one. The list must end on the "green" result
        // even though the "zzz" reply arrives later.
        olderAnswersLast({ search(a, "zzz") }, { search(a, "green") }) { rows(a).size == 1 && rows(a)[0].startsWith("SO-01002") }
        assertTrue(rows(a)[0].startsWith("SO-01002"))
    }

    @Test
    fun deliveryReportAssignsAndClearsTheDeliveryMan() {
        signIn()
        val a = detail("Delivery Person Assign", "6 Core Modules")
        assertEquals(listOf("1", "1"), listOf(tv(a, R.id.tvRepSub1Val), tv(a, R.id.tvRepSub2Val)))
        // Reads order 1002's delivery_man from the server store on every call, so it sees each
        // later change.
        val order = { inStore { find("sales_orders", 1002, "").optString("delivery_man") } }
        tap(a.findViewById(R.id.llRepDetailRows), "SO-01002 • Green Leaf Mart")
        dialog().let { tap(it, "Dara"); tap(it, "Apply") }
        // Assigning moves the first sub value from 1 to 2, and Clear moves it back to 1. The
        // stored delivery_man follows, ending as an empty string.
        idleUntil("assigned") { tv(a, R.id.tvRepSub1Val) == "2" }
        assertEquals("Assigned to Dara", ShadowToast.getTextOfLatestToast())
        assertEquals("Dara", order())
        assertTrue(rows(a).toString(), rows(a).any { it.startsWith("SO-01002") && it.endsWith("🚚 Dara") })
        tap(a.findViewById(R.id.llRepDetailRows), "SO-01002 • Green Leaf Mart")
        tap(dialog(), "Clear")
        idleUntil("cleared") { tv(a, R.id.tvRepSub1Val) == "1" }
        assertEquals("Delivery man cleared", ShadowToast.getTextOfLatestToast())
        assertEquals("", order())
    }

    @Test
    fun branchLoginSeesItsBranchSummaryButNoHqModule() {
        signIn("branch1", "branch123")
        // A branch login sees one module fewer, 5 instead of 6. The overview scope names its
        // branch instead of the HQ store.
        val a = detail("Branch sales summary", "5 Core Modules")
        assertEquals("Toul Kork Branch", tv(r, R.id.tvExecScope))
        assertFalse(shows(r, "HQ branch earnings"))
        period(a, R.id.btnRepDetFilter, "All")
        idleUntil("branch items") { tv(a, R.id.tvRepSectionCount) == "3 items" }
        assertEquals("Branch Sales Summary", tv(a, R.id.tvRepDetTitle))
        assertEquals("Branch Profit", tv(a, R.id.tvRepHeroLabel))
        assertEquals("$-5.85", tv(a, R.id.tvRepHeroValue))
        assertTrue(rows(a)[0], rows(a)[0].startsWith("Paper Cup 12oz | CUP-12 • Paper Cups | Qty 3,000 • Sales $111.15"))
    }

    @Test
    fun hqEarningsShowTheFormulaPerProductAndSearch() {
        signIn()
        val a = detail("HQ branch earnings", "6 Core Modules")
        assertEquals(listOf("HQ Branch Earnings", "HQ Earnings", "$32.00", "3,300 qty sold"),
            listOf(R.id.tvRepDetTitle, R.id.tvRepHeroLabel, R.id.tvRepHeroValue, R.id.tvRepHeroBadge).map { tv(a, it) })
        search(a, "lid")
        idleUntil("lid only") { tv(a, R.id.tvRepSectionCount) == "1 items" }
        // The HQ row spells out its formula: quantity times the gap between two per-unit prices.
        assertEquals("Cup Lid 90mm | LID-90 • Straws & Lids | Qty 1,000 × ($17.00 − $12.00) = $5.00", rows(a).single())
    }

    @Test
    fun expiredSessionSendsReportsToSignIn() {
        signIn()
        // The token is replaced after sign-in, so the server rejects the screen's first call. The
        // screen must then finish, start LoginActivity and leave the session logged out.
        session.token = "expired"
        val a = launch(ReportActivity::class.java)
        idleUntil("sign-in") { a.isFinishing }
        assertEquals(LoginActivity::class.java.name, nextStarted(a)!!.component!!.className)
        assertFalse(session.isLoggedIn)
    }
}
