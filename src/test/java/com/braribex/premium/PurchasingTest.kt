/*
 * Robolectric tests for purchasing that cover the purchase order list, a purchase order's detail
 * screen and the vendor list, each run after signIn against the test server. Dialog helpers act on
 * the latest dialog: tap finds a row by text prefix and clicks its clickable ancestor, fields
 * collects the dialog's EditTexts in tree order, and toast reads the latest toast. Tests drive the
 * screens the way a user would. They then check what the screens show and, through inStore, what
 * the test server saved: a new order's vendor and location ids, stock raised by receiving, and a
 * new vendor's city.
 */
package com.braribex.premium

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.ui.PurchaseOrderDetailActivity
import com.braribex.premium.ui.PurchaseOrdersActivity
import com.braribex.premium.ui.VendorsActivity
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class PurchasingTest : ServerTest() {

    private fun rows(a: Activity, id: Int): List<List<String>> {
        val rv = a.findViewById<RecyclerView>(id)
        // Exact 1080×20000 specs make the list bind children for the rows that fit, and their
        // texts are then read in order.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)) }
    }

    private fun type(v: TextView, text: String) {
        v.text = text
        // 400 ms of main-looper time lets work scheduled after the text change, such as a search,
        // run before the test checks the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    private fun dialogRoot() = ShadowDialog.getLatestDialog().window!!.decorView

    /** Taps the clickable row of the latest dialog that holds a text starting with [label]. */
    private fun tap(label: String) {
        // Matches by case-insensitive prefix and returns the first hit in depth-first order, so a
        // label must be distinct at its start.
        fun find(v: View): View? = if (v is TextView && v.text.startsWith(label, true)) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(dialogRoot())!!
        // Climbs from the text to the nearest clickable ancestor, since the click is handled by
        // the row and not by its label.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        // Runs what the click posts, such as closing the dialog or updating the screen, before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The text fields of the latest dialog, in order. */
    private fun fields(): List<EditText> {
        val out = mutableListOf<EditText>()
        // Walks the tree depth-first, which is the order callers index into, so [0] is the first
        // field.
        fun walk(v: View) { if (v is EditText) out += v; if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(dialogRoot())
        return out
    }

    /**
     * Null when no toast has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    private fun poDetail(id: Int): PurchaseOrderDetailActivity {
        val d = launch(PurchaseOrderDetailActivity::class.java, Intent(app, PurchaseOrderDetailActivity::class.java).putExtra("extra_po_id", id))
        // The progress bar going away marks the order as loaded.
        idleUntil("PO $id") { d.findViewById<View>(R.id.progressPoDetail).visibility == View.GONE }
        return d
    }

    @Test
    fun purchaseOrdersListByStatusAndSearch() {
        signIn()
        val a = launch(PurchaseOrdersActivity::class.java)
        fun numbers() = rows(a, R.id.rvPurchaseOrders).map { it[0] }
        // Newest first: PO-00502 comes before PO-00501.
        idleUntil("list") { numbers() == listOf("PO-00502", "PO-00501") }
        assertEquals("(2)", a.findViewById<TextView>(R.id.tvPoCountBadge).text.toString())
        a.findViewById<View>(R.id.btnPoStatusPill).performClick()
        // The status is picked in the sheet; the Apply tap that follows applies it.
        tap("Fulfilled")
        tap("Apply")
        idleUntil("fulfilled") { numbers() == listOf("PO-00501") }
        a.findViewById<View>(R.id.btnPoStatusPill).performClick()
        tap("All")
        tap("Apply")
        idleUntil("all") { numbers() == listOf("PO-00502", "PO-00501") }
        type(a.findViewById(R.id.etPoSearch), "kraft")
        idleUntil("search") { numbers() == listOf("PO-00502") }
        // Opens the one remaining row; the started intent carries its id, 502.
        a.findViewById<RecyclerView>(R.id.rvPurchaseOrders).getChildAt(0).performClick()
        val next = nextStarted(a)!!
        assertEquals(502, next.getIntExtra("extra_po_id", 0))
        type(a.findViewById(R.id.etPoSearch), "no such vendor")
        idleUntil("empty") { a.findViewById<View>(R.id.tvEmptyPo).visibility == View.VISIBLE }
    }

    @Test
    fun purchaseOrdersKeepTheNewerSearchWhenTheOlderReplyComesLast() {
        signIn()
        val a = launch(PurchaseOrdersActivity::class.java)
        fun numbers() = rows(a, R.id.rvPurchaseOrders).map { it[0] }
        idleUntil("list") { numbers() == listOf("PO-00502", "PO-00501") }
        // The no-hit search is typed first, and its reply arrives after the kraft search's reply;
        // the list must keep the newer result.
        olderAnswersLast({ type(a.findViewById(R.id.etPoSearch), "no such vendor") }, { type(a.findViewById(R.id.etPoSearch), "kraft") }) { numbers() == listOf("PO-00502") }
        assertEquals(listOf("PO-00502"), numbers())
    }

    @Test
    fun newPurchaseOrderIsCreatedWithLinesFromTheSearch() {
        signIn()
        val list = launch(PurchaseOrdersActivity::class.java)
        list.findViewById<View>(R.id.btnPoAdd).performClick()
        val d = launch(PurchaseOrderDetailActivity::class.java, nextStarted(list))
        // A new order starts with no vendor, so the name view shows the Select vendor prompt.
        idleUntil("blank PO") { d.findViewById<TextView>(R.id.tvPoVendorName).text.startsWith("Select vendor") }
        assertTrue(shows(d, "Head Office Admin") && shows(d, "📍 Main Warehouse ⌄") && shows(d, "Items (0)"))
        val save = d.findViewById<View>(R.id.btnPoPayReceive)
        // Saving checks the vendor before the lines: first the vendor toast, then, once a vendor
        // and location are set, the empty-lines toast.
        save.performClick()
        assertEquals("Select a vendor first", toast())
        d.findViewById<View>(R.id.tvPoVendorName).performClick()
        tap("Mekong Plastics")
        tap("Apply")
        d.findViewById<View>(R.id.tvPoLocationBox).performClick()
        tap("HQ Showroom")
        tap("Apply")
        save.performClick()
        assertEquals("Add at least one product first", toast())
        d.findViewById<View>(R.id.btnPoAddItem).performClick()
        type(fields()[0], "BAG-M")
        // The dialog's first field is its search box; the wait ends only when the hit is shown and
        // a non-matching product is gone, so the list has been filtered and not just loaded.
        idleUntil("search hit") { viewWithText(dialogRoot(), "T-Shirt Bag Medium") != null && viewWithText(dialogRoot(), "Paper Cup 8oz") == null }
        // Each hit shows its cost, here $0.008.
        assertTrue(texts(dialogRoot()).any { it.endsWith("Cost: $0.008") })
        tap("T-Shirt Bag Medium")
        assertTrue(shows(d, "Items (1)"))
        d.findViewById<View>(R.id.tvPoLineUnitCost).performClick()
        // The cost editor opens with the cost the line took from the product.
        assertEquals("0.008", fields()[0].text.toString())
        tap("Apply")
        assertTrue(shows(d, "@ $0.008"))
        d.findViewById<View>(R.id.tvPoLineQty).performClick()
        // A quantity of zero is rejected with a toast.
        fields()[0].setText("0")
        tap("Apply")
        assertEquals("Enter a valid number", toast())
        d.findViewById<View>(R.id.tvPoLineQty).performClick()
        fields()[0].setText("5000")
        tap("Apply")
        // 5000 is shown with grouping, as 5,000 pcs.
        assertTrue(shows(d, "5,000 pcs."))
        save.performClick()
        // The saved order takes the next number after PO-00502, and the screen shows it.
        idleUntil("saved") { d.findViewById<TextView>(R.id.tvPoDetailNumber).text.toString() == "PO-00503" }
        assertEquals("Purchase order PO-00503 saved", toast())
        val po = inStore { JSONObject(find("purchase_orders", 503, "PO").toString()) }
        // The stored order holds the chosen vendor and location as ids 3 and 101.
        assertEquals(listOf(3, 101), listOf(po.getInt("vendor_id"), po.getInt("location_id")))
        assertEquals(5000.0, po.getJSONArray("lines").getJSONObject(0).getDouble("quantity"), 0.0)
    }

    @Test
    fun payingAndReceivingAPurchaseOrderPutsItsLinesIntoStock() {
        signIn()
        // Stock of product 4 under key "100" before receiving, read from the server's store.
        val before = inStore { prod(4).getJSONObject("stock").getDouble("100") }
        val d = poDetail(502)
        d.findViewById<View>(R.id.btnPoPayReceive).performClick()
        // One action both pays for and receives the order.
        tap("Pay & Receive")
        idleUntil("received") { d.findViewById<TextView>(R.id.tvPoDetailFulfillBadge).text.toString() == "✓ RECEIVED" }
        assertTrue(shows(d, "✓ PAID") && shows(d, "Paid in full"))
        // Receiving must raise that stock by exactly 20 × 300 = 6,000.
        assertEquals(before + 20 * 300, inStore { prod(4).getJSONObject("stock").getDouble("100") }, 0.0)
    }

    @Test
    fun purchaseOrderExportsExcelAndPdf() {
        signIn()
        val d = poDetail(501)
        d.findViewById<View>(R.id.btnPoExport).performClick()
        tap("Excel")
        // The Excel export starts its intent only after some work, so the test waits until an
        // intent has been started.
        idleUntil("excel") { shadowOf(d).peekNextStartedActivity() != null }
        // The started intent wraps the send intent in EXTRA_INTENT, and the file travels as that
        // inner intent's EXTRA_STREAM.
        val send = nextStarted(d)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        val bytes = app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        // An .xlsx file is a ZIP archive, and ZIP data begins with the bytes "PK".
        assertEquals("PK", String(bytes, 0, 2))
        d.findViewById<View>(R.id.btnPoExport).performClick()
        tap("PDF")
        val pdf = nextStarted(d)!!
        assertEquals(Intent.ACTION_VIEW, pdf.action)
        // PDF opens the server's export URL for order 501 with ACTION_VIEW; startsWith allows a
        // query after the path.
        assertTrue(pdf.dataString!!.startsWith(server.baseUrl + "/api/mobile/purchases/501/export/pdf"))
    }

    @Test
    fun vendorsListFiltersAndSearches() {
        signIn()
        val a = launch(VendorsActivity::class.java, Intent(app, VendorsActivity::class.java))
        // The second text of each vendor row is the name; the first holds initials, as the
        // new-vendor check shows.
        fun names() = rows(a, R.id.rvVendors).map { it[1] }
        idleUntil("vendors") { names().size == 3 }
        // The header shows $1,560.00 and "1 Due" across the three vendors.
        assertTrue(shows(a, "$1,560.00") && shows(a, "1 Due"))
        a.findViewById<View>(R.id.pillVenPayable).performClick()
        // The payable pill leaves only Kraft Pack Cambodia.
        idleUntil("payable") { names() == listOf("Kraft Pack Cambodia") }
        // The row's button opens the purchase order list.
        a.findViewById<RecyclerView>(R.id.rvVendors).getChildAt(0).findViewById<View>(R.id.btnVenDetailsOrPay).performClick()
        assertEquals(PurchaseOrdersActivity::class.java.name, nextStarted(a)!!.component!!.className)
        a.findViewById<View>(R.id.pillVenCambodia).performClick()
        // After the Cambodia pill the payable filter no longer holds, and two vendors show.
        idleUntil("cambodia") { names() == listOf("Kraft Pack Cambodia", "Mekong Plastics") }
        type(a.findViewById(R.id.etVenSearch), "kandal")
        // Only Mekong Plastics matches "kandal".
        idleUntil("search") { names() == listOf("Mekong Plastics") }
        type(a.findViewById(R.id.etVenSearch), "nobody")
        idleUntil("none") { a.findViewById<View>(R.id.tvEmptyVendors).visibility == View.VISIBLE }
    }

    @Test
    fun vendorsKeepTheNewerSearchWhenTheOlderReplyComesLast() {
        signIn()
        val a = launch(VendorsActivity::class.java, Intent(app, VendorsActivity::class.java))
        fun names() = rows(a, R.id.rvVendors).map { it[1] }
        idleUntil("vendors") { names().size == 3 }
        // The no-hit search is answered last, yet the newer "kandal" result must stay.
        olderAnswersLast({ type(a.findViewById(R.id.etVenSearch), "nobody") }, { type(a.findViewById(R.id.etVenSearch), "kandal") }) { names() == listOf("Mekong Plastics") }
        assertEquals(listOf("Mekong Plastics"), names())
    }

    @Test
    fun addVendorNeedsANameAndShowsTheNewVendor() {
        signIn()
        val a = launch(VendorsActivity::class.java, Intent(app, VendorsActivity::class.java))
        idleUntil("vendors") { rows(a, R.id.rvVendors).size == 3 }
        a.findViewById<View>(R.id.btnAddVendor).performClick()
        // Create with an empty name shows a toast instead of adding a vendor.
        tap("Create")
        assertEquals("Vendor name required", toast())
        a.findViewById<View>(R.id.btnAddVendor).performClick()
        val f = fields()
        f[0].setText("Angkor Straws")
        // The fifth field is saved as the vendor's city, as the last assertion checks.
        f[4].setText("Siem Reap")
        tap("Create")
        idleUntil("created") { rows(a, R.id.rvVendors).size == 4 }
        assertEquals("Vendor Angkor Straws created", toast())
        // The new vendor becomes the first row, with initials AS and Cambodia as its country,
        // which was not typed.
        assertEquals(listOf("AS", "Angkor Straws", "Cambodia"), rows(a, R.id.rvVendors)[0].take(3))
        // The store's last vendor is the new one, and it keeps the city typed into the fifth
        // field.
        assertEquals("Siem Reap", inStore { list("vendors").last().getString("city") })
    }
}
