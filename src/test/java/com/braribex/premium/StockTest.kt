/*
 * Tests the current-stock screen against a fresh test server, and holds the helpers that the other
 * stock screens' tests share. The helpers click views found by text or id and then run the main
 * looper, so work posted by a click runs before the next step; type advances the looper clock for
 * search fields. Row counts come from the RecyclerView adapter. The load-more test points the
 * session at a server that has been stopped, to make one page request fail, then back again.
 */
package com.braribex.premium

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.braribex.premium.ui.CurrentStockActivity
import com.braribex.premium.ui.ProductDetailActivity
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer

/** Helpers shared by the stock screens' tests (current stock, transfers, adjustments). */
abstract class StockScreens : ServerTest() {
    /** Clicks the view showing [text], or its nearest clickable ancestor. */
    protected fun tap(root: View, text: String) {
        var v: View = viewWithText(root, text) ?: throw AssertionError("no \"$text\" on screen")
        // Climbs to the nearest ancestor with a click listener, stopping at none.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // Runs what the click posted, such as opening a dialog, before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun click(a: Activity, id: Int) {
        a.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    protected fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Types into a search field and lets its debounce run out. */
    protected fun type(a: Activity, id: Int, text: String) {
        a.findViewById<EditText>(id).setText(text)
        // Moves the looper clock on 400 ms, so a delayed task posted for less than that runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }

    /** The first text field inside [root]. */
    protected fun field(root: View): EditText? = when (root) {
        is EditText -> root
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { field(root.getChildAt(it)) }
        else -> null
    }

    /**
     * Counts adapter items rather than views on screen, so rows scrolled out of view count too.
     */
    protected fun rows(a: Activity, id: Int) = a.findViewById<RecyclerView>(id).adapter!!.itemCount
}

class StockTest : StockScreens() {
    @Test
    fun matrixFiltersByCategoryAndSearchAndOpensAProduct() {
        signIn()
        val a = launch(CurrentStockActivity::class.java)
        // Waits for both the header count and a row, since the header and the list may fill at
        // different times.
        idleUntil("stock matrix") { shows(a, "8 SKUs") && shows(a, "Paper Cup 8oz") }
        assertTrue(shows(a, "4 Warehouses"))
        assertTrue(shows(a, "1 Items Negative Stock"))
        // The category chip narrows the matrix to two SKUs.
        tap(a.window.decorView, "Food Boxes")
        idleUntil("category filter") { shows(a, "2 SKUs") }
        assertEquals(2, rows(a, R.id.rvStockMatrix))
        assertFalse(shows(a, "Paper Cup 8oz"))
        // The search "1000" leaves one SKU within the category.
        type(a, R.id.etStockSearch, "1000")
        idleUntil("search") { shows(a, "1 SKUs") }
        assertTrue(shows(a, "Kraft Food Box 1000ml"))
        tap(a.window.decorView, "Kraft Food Box 1000ml")
        // The row opens ProductDetailActivity with extra_product_id 4.
        assertEquals(4, nextStarted(a)!!.apply { assertEquals(ProductDetailActivity::class.java.name, component!!.className) }
            .getIntExtra("extra_product_id", 0))
        type(a, R.id.etStockSearch, "no such thing")
        idleUntil("empty state") { a.findViewById<View>(R.id.tvEmptyStock).visibility == View.VISIBLE }
        assertEquals(0, rows(a, R.id.rvStockMatrix))
    }

    @Test
    fun loadMoreAppendsTheNextPage() {
        // Adds 30 products to the 8 already there: 38 in all, of which the first page shows 30
        // rows.
        inStore { repeat(30) { list("products").add(JSONObject().put("id", 100 + it).put("sku", "X-$it").put("name", "Extra $it").put("uom", "pcs.")) } }
        signIn()
        val a = launch(CurrentStockActivity::class.java)
        idleUntil("first page") { shows(a, "38 SKUs") }
        assertEquals(30, rows(a, R.id.rvStockMatrix))
        // A page that fails is asked for again by the next tap.
        val base = session.baseUrl
        // A server started and stopped at once leaves an address nobody answers on, so the next
        // page request fails.
        session.baseUrl = StandInServer.start().apply { stop() }.baseUrl
        click(a, R.id.btnLoadMoreStock)
        // The failure shows as a toast.
        idleUntil("the failed page") { toast() != null }
        session.baseUrl = base
        click(a, R.id.btnLoadMoreStock)
        idleUntil("second page") { rows(a, R.id.rvStockMatrix) == 38 }
        // Once all 38 rows are loaded the load-more button is hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.btnLoadMoreStock).visibility)
    }
}
