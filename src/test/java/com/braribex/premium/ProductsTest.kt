/*
 * Robolectric tests that sign in against the test server and drive the product catalog, the
 * product detail screen and the price list through their views. Helpers lay a RecyclerView out at
 * 1080×20000 so its rows are bound, then read each row's texts. Typing sets a field's text and
 * then idles the main looper 400 ms. Sheet rows are tapped by finding their text and climbing to a
 * clickable ancestor. Catalog tests start from catalog(), which waits for all eight products, and
 * compare SKU lists after searches, sorts and filters. Other tests check detail tabs, a JPG saved
 * to MediaStore and a price copied to the clipboard.
 */
package com.braribex.premium

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.ui.LiquidGlassDialog
import com.braribex.premium.ui.LoginActivity
import com.braribex.premium.ui.PriceListActivity
import com.braribex.premium.ui.ProductDetailActivity
import com.braribex.premium.ui.ProductsActivity
import com.braribex.premium.ui.SalesOrderDetailActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

class ProductsTest : ServerTest() {

    /** Lays the list out tall enough to bind every row, then gives each row's texts. */
    private fun rows(a: Activity, id: Int): List<List<String>> {
        val rv = a.findViewById<RecyclerView>(id)
        // Exact specs give the list a fixed 1080 px width and a 20000 px height to fill, so it
        // creates a child for each row that fits in that space.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        // Only bound children are read, so a row beyond the laid-out height would be missing from
        // the result.
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)) }
    }

    /**
     * The second text of each product row is its SKU, which is what the assertions below compare.
     */
    private fun skus(a: ProductsActivity) = rows(a, R.id.rvProducts).map { it[1] }

    private fun type(a: Activity, id: Int, text: String) {
        a.findViewById<TextView>(id).text = text
        // Idles 400 ms of main-looper time so that work the field schedules after a text change
        // gets to run before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /** Taps the row of the latest dialog whose text starts with [label]; [apply] then taps the sheet's Apply. */
    private fun pick(label: String, apply: Boolean = true) {
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // Searches depth-first and takes the first match; the match ignores case and needs only a
        // prefix, so a longer label that starts with the given text also matches.
        fun find(v: View): View? = if (v is TextView && v.text.startsWith(label, true)) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v = find(root)!!
        // The matched text is usually a label inside a row, so the loop climbs through its parents
        // to the view that handles the click.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
        // With apply = false, the tap alone is the action, for rows that open another sheet or act
        // by themselves.
        if (apply) viewWithText(root, "Apply")!!.performClick()
        // Runs posted work so the sheet's result reaches the screen before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun catalog(): ProductsActivity {
        signIn()
        val a = launch(ProductsActivity::class.java)
        // Eight products is the full catalog; later steps wait for this count again after clearing
        // a filter.
        idleUntil("catalog") { skus(a).size == 8 }
        return a
    }

    @Test
    fun catalogSearchesAndSorts() {
        val a = catalog()
        type(a, R.id.etProductSearch, "paper cup")
        // The search matches both cups, listed as CUP-08 and then CUP-12.
        idleUntil("search") { skus(a) == listOf("CUP-08", "CUP-12") }
        a.findViewById<View>(R.id.btnProdMore).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's listener directly with the menu item whose id is 3; afterwards the two
        // cups must appear in reverse order.
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(3))
        assertEquals(listOf("CUP-12", "CUP-08"), skus(a))
        type(a, R.id.etProductSearch, "nothing like this")
        // A search with no hits must make tvEmptyProducts visible.
        idleUntil("empty") { a.findViewById<View>(R.id.tvEmptyProducts).visibility == View.VISIBLE }
    }

    @Test
    fun catalogKeepsTheNewerSearchWhenTheOlderReplyComesLast() {
        val a = catalog()
        // The no-hit search is typed first, and its reply is made to arrive after the cup search's
        // reply; the list must still show the cups in the end.
        olderAnswersLast({ type(a, R.id.etProductSearch, "nothing like this") }, { type(a, R.id.etProductSearch, "paper cup") }) { skus(a) == listOf("CUP-08", "CUP-12") }
        // Checked again after the late reply, so a list overwritten by that reply would fail here.
        assertEquals(listOf("CUP-08", "CUP-12"), skus(a))
    }

    @Test
    fun sheetReportsItsChoiceToAListenerlessButtonAndShowsAnUntitledReset() {
        val a = catalog()
        var picked = -1
        // The positive button has a null listener, yet tapping it below must still report the
        // checked index through the choice listener.
        LiquidGlassDialog.builder(a).setTitle("Pick").setSingleChoiceItems(arrayOf("One", "Two"), 0) { _, w -> picked = w }
            .setPositiveButton("Use", null).show()
        // Checks row "Two", which is index 1, without pressing any button yet.
        pick("Two", apply = false)
        viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, "Use")!!.performClick()
        assertEquals(1, picked)
        var reset = false
        // A sheet with no title and a neutral button; its Reset entry must still be shown and must
        // call its listener when tapped.
        LiquidGlassDialog.builder(a).setItems(arrayOf("Item")) { _, _ -> }.setNeutralButton("Reset") { _, _ -> reset = true }.show()
        pick("Reset", apply = false)
        assertTrue(reset)
    }

    @Test
    fun catalogFiltersByCategoryStockPriceGroupAndWarehouse() {
        val a = catalog()
        // Opens the filter sheet and taps the filter's row without Apply, then taps the choice in
        // the sheet that opens and applies it.
        fun filter(item: String, choice: String) {
            a.findViewById<View>(R.id.btnProdFilters).performClick()
            pick(item, false)
            pick(choice)
        }
        filter("Category", "Food Boxes")
        idleUntil("category") { skus(a) == listOf("BOX-1000", "BOX-750") }
        filter("Category", "All Categories")
        idleUntil("all categories") { skus(a).size == 8 }
        filter("Stock Level", "Out of Stock")
        // Out of Stock leaves only STR-6.
        idleUntil("out of stock") { skus(a) == listOf("STR-6") }
        filter("Warehouse", "Toul Kork Store")
        // The warehouse filter combines with Out of Stock and leaves one row, whose availability
        // at that store is -200 pcs.
        idleUntil("warehouse") { rows(a, R.id.rvProducts).singleOrNull()?.contains("Available: -200 pcs.") == true }
        // Two filters are active here, stock level and warehouse; choosing All Categories earlier
        // kept category out of the count.
        assertEquals("2", a.findViewById<TextView>(R.id.tvFilterCount).text.toString())
        filter("Stock Level", "All Stock Levels")
        idleUntil("all stock levels") { skus(a).size == 8 }
        filter("Price Group", "VIP")
        // The VIP group changes the CUP-08 price shown to $0.0280 per piece; row order is not
        // checked.
        idleUntil("VIP prices") { rows(a, R.id.rvProducts).any { it[1] == "CUP-08" && it.contains("$0.0280 / pcs.") } }
        a.findViewById<View>(R.id.btnProdFilters).performClick()
        pick("Reset", false)
        // Reset clears every filter and the price group at once, so all eight products come back
        // along with the $0.0350 price.
        idleUntil("reset") { skus(a).size == 8 && rows(a, R.id.rvProducts).any { it.contains("$0.0350 / pcs.") } }
        // With no filter active, the count badge is hidden rather than shown as 0.
        assertEquals(View.GONE, a.findViewById<View>(R.id.tvFilterCount).visibility)
    }

    @Test
    fun expiredSessionSendsCatalogToSignIn() {
        signIn()
        // Replaces the session token with one the test server does not accept, so the catalog's
        // first load fails.
        session.token = "stale"
        val a = launch(ProductsActivity::class.java)
        // The catalog must finish itself, start LoginActivity and leave the session logged out.
        idleUntil("sign-in") { a.isFinishing }
        assertEquals(LoginActivity::class.java.name, nextStarted(a)!!.component!!.className)
        assertTrue(!session.isLoggedIn)
    }

    @Test
    fun productDetailShowsItsTabsAndFiltersHistory() {
        val a = catalog()
        // Opens the fourth bound row; its detail totals 59,000 on hand.
        a.findViewById<RecyclerView>(R.id.rvProducts).getChildAt(3).performClick()
        val d = launch(ProductDetailActivity::class.java, nextStarted(a))
        // The total on hand serves as the sign that the detail has loaded; the other sections are
        // checked without further waiting.
        idleUntil("detail") { d.findViewById<TextView>(R.id.tvTotalOnHand).text.toString() == "59,000" }
        assertTrue(shows(d, "Toul Kork Store") && shows(d, "1 case = 1,000 pcs."))
        // The container for tab content; on the order history tab its first child is a search
        // field.
        val tab = d.findViewById<ViewGroup>(R.id.llSectionTabContent)
        d.findViewById<View>(R.id.tabKit).performClick()
        assertTrue(shows(d, "This product has no kit components."))
        d.findViewById<View>(R.id.tabVendors).performClick()
        assertTrue(shows(d, "Golden Paper Supply"))
        d.findViewById<View>(R.id.tabMovementHistory).performClick()
        assertTrue(shows(d, "PURCHASE  PO-00501"))
        d.findViewById<View>(R.id.tabOrderHistory).performClick()
        assertTrue(shows(d, "3 sales order(s)"))
        // Filtering follows the text change at once: results are asserted without idling the
        // looper.
        val search = tab.getChildAt(0) as TextView
        search.text = "zzz"
        assertTrue(shows(d, "No matching orders."))
        search.text = "walk-in"
        // "walk-in" matches one of the three orders, with 500 units.
        assertTrue(shows(d, "1 sales order(s)  •  500 units"))
        d.findViewById<View>(R.id.tabPurchaseHistory).performClick()
        assertTrue(shows(d, "PO-00501  •  Golden Paper Supply"))
    }

    @Test
    fun priceTableIsSavedAsJpgToPictures() {
        signIn()
        val d = launch(ProductDetailActivity::class.java, Intent(app, ProductDetailActivity::class.java).putExtra("extra_product_id", 1))
        // Waits for a real width as well as visibility, because the table must be laid out before
        // it can be drawn into an image.
        idleUntil("price table") { d.findViewById<View>(R.id.cardPriceTable).let { it.visibility == View.VISIBLE && it.width > 0 } }
        // The table lists rows for pcs. and for 50 pcs., but none for case.
        assertTrue(shows(d, "pcs. (PCS)") && shows(d, "50 pcs. (PCS)") && !shows(d, "case (PCS)"))
        d.findViewById<View>(R.id.btnSavePriceJpg).performClick()
        idleUntil("saved") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Saved JPG to Pictures/inFlow Premium", ShadowToast.getTextOfLatestToast())
        // Looks the saved image up in MediaStore; its display name must start with PriceTable_
        // followed by the product's SKU.
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!.use {
            assertTrue(it.moveToFirst() && it.getString(0).startsWith("PriceTable_CUP-08_"))
        }
    }

    @Test
    fun priceListBySchemeUomCategoryAndSearchCopiesAPrice() {
        signIn()
        val a = launch(PriceListActivity::class.java)
        fun first() = rows(a, R.id.rvPriceList)[0]
        // Eight rows at the default scheme, one per product.
        idleUntil("price list") { rows(a, R.id.rvPriceList).size == 8 }
        assertTrue(first().contains("6.50 $"))
        a.findViewById<View>(R.id.btnPlScheme).performClick()
        pick("VIP")
        // The VIP scheme lowers the first row's price from 6.50 $ to 5.50 $.
        assertTrue(first().contains("5.50 $"))
        // One tap switches the unit mode to Piece, labelled with the pack's own unit name.
        a.findViewById<TextView>(R.id.btnPlUomMode).let { it.performClick(); assertEquals("UOM: Piece (ប្រអប់)", it.text.toString()) }
        viewWithText(a.findViewById(R.id.llPriceCatChips), "Food Boxes (2)")!!.performClick()
        // The result is discarded; the call only lays the list out again after the chip tap, so
        // the children read next are the filtered rows.
        rows(a, R.id.rvPriceList)
        val rv = a.findViewById<RecyclerView>(R.id.rvPriceList)
        assertEquals(listOf("BOX-1000", "BOX-750"), (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tvPlItemSku).text.toString() })
        type(a, R.id.etPlSearch, "1000ml")
        // The badge counts filtered products, and one product matches 1000ml.
        assertEquals("1 Products", a.findViewById<TextView>(R.id.tvPlFilteredBadge).text.toString())
        val row = a.findViewById<RecyclerView>(R.id.rvPriceList).getChildAt(0)
        // Piece mode counts the first tier's 50 pieces as its one pack of 50.
        assertEquals("1", ((row.findViewById<ViewGroup>(R.id.llPlTierRows).getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text.toString())
        row.findViewById<View>(R.id.btnPlCopy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied text gives SKU and name, then the tier: 50 units for $7.00, which works out
        // to 7.00 / 50 = 0.140 $ per PCS.
        assertTrue(clip, clip.startsWith("BOX-1000 — Kraft Food Box 1000ml\n50 ប្រអប់ = $7.00 (0.140 $/PCS)"))
        row.findViewById<View>(R.id.btnPlDetail).performClick()
        // Detail opens with the row's product id, which is 4 for BOX-1000.
        assertEquals(4, nextStarted(a)!!.getIntExtra("extra_product_id", 0))
        type(a, R.id.etPlSearch, "no such thing")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tvEmptyPriceList).visibility)
    }
}
