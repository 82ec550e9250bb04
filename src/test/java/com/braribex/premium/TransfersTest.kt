/*
 * Tests the stock-transfer list and detail screens against a fresh test server, using the
 * StockScreens helpers to click, pick from dialogs and type into search fields. openList signs in
 * and waits until both transfers are shown before a test acts. After each action the tests check
 * the screen and then the server's store or its stock matrix, which is how deletion, draft saving
 * and stock movement are confirmed.
 */
package com.braribex.premium

import android.app.Activity
import android.view.View
import com.braribex.premium.ui.StockTransferDetailActivity
import com.braribex.premium.ui.StockTransfersActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TransfersTest : StockScreens() {
    private fun openList(): Activity {
        signIn()
        val a = launch(StockTransfersActivity::class.java)
        // Waits for both a row and the "All (2)" count, so the list and its filter pills have both
        // loaded.
        idleUntil("transfers") { shows(a, "TRF-00002") && shows(a, "All (2)") }
        return a
    }

    /**
     * Reads one product's quantity at one location from the first page of the unfiltered stock
     * matrix.
     */
    private fun qty(pid: Int, loc: Int) = call { getStockMatrix("", null, 1) }.items.first { it.id == pid }.warehouses.first { it.id == loc }.qty

    @Test
    fun listFiltersByStatusWarehouseAndSearch() {
        val a = openList()
        // The completed pill hides the draft TRF-00002; All brings it back.
        click(a, R.id.pillTrfCompleted)
        idleUntil("completed only") { !shows(a, "TRF-00002") }
        assertTrue(shows(a, "TRF-00001"))
        click(a, R.id.pillTrfAll)
        idleUntil("all again") { shows(a, "TRF-00002") }
        click(a, R.id.btnWarehouseFilter)
        // The warehouse picker is a dialog; the choice takes effect on Apply, leaving one row.
        tap(dialog(), "Siem Reap Store")
        tap(dialog(), "Apply")
        idleUntil("warehouse filter") { !shows(a, "TRF-00001") }
        assertEquals(1, rows(a, R.id.rvTransfers))
        // "Weekly" matches no remaining transfer, so the empty state shows.
        type(a, R.id.etTrfSearch, "Weekly")
        idleUntil("no match") { a.findViewById<View>(R.id.tvEmptyTransfers).visibility == View.VISIBLE }
        assertEquals(0, rows(a, R.id.rvTransfers))
    }

    @Test
    fun deleteDraftFromTheList() {
        val a = openList()
        // findViewById returns the first delete button in the list.
        a.findViewById<View>(R.id.btnTrfDeleteDraft).performClick()
        tap(dialog(), "Delete")
        idleUntil("deleted") { toast() == "Transfer deleted" && !shows(a, "TRF-00002") }
        // Only transfer 1 remains in the store.
        assertEquals(listOf(1), inStore { list("transfers").map { it.getInt("id") } })
    }

    @Test
    fun newTransferIsCreatedWithALineAndSavedAsDraft() {
        val list = openList()
        click(list, R.id.btnNewTransfer)
        val intent = nextStarted(list)!!
        // Id 0 asks the detail screen for a new transfer.
        assertEquals(0, intent.getIntExtra("extra_transfer_id", -1))
        val a = launch(StockTransferDetailActivity::class.java, intent)
        // A new transfer gets the next number, TRF-00003, and shows Main Warehouse.
        idleUntil("blank transfer") { shows(a, "TRF-00003") && shows(a, "Main Warehouse") }
        assertTrue(shows(a, "NEW"))
        click(a, R.id.btnTrfSaveDraft)
        // Saving with no lines is refused at once with a toast.
        assertEquals("Add at least one product first", toast())
        click(a, R.id.btnTrfToWarehouse)
        tap(dialog(), "Toul Kork Store")
        tap(dialog(), "Apply")
        click(a, R.id.btnTrfAddFromCatalog)
        idleUntil("catalog") { viewWithText(dialog(), "Paper Cup 12oz") != null }
        tap(dialog(), "Paper Cup 12oz")
        // The quantity goes into the first text field of the line dialog.
        field(dialog())!!.setText("3")
        tap(dialog(), "Apply")
        assertTrue(shows(a, "3 pcs."))
        click(a, R.id.btnTrfSaveDraft)
        idleUntil("saved") { toast() == "Transfer saved as draft" && shows(a, "✏️ DRAFT") }
        val t = inStore { JSONObject(find("transfers", 3, "Transfer").toString()) }
        assertEquals("DRAFT", t.getString("status"))
        // The chosen Toul Kork Store is saved as location 102, and the line keeps quantity 3.
        assertEquals(102, t.getInt("to_location_id"))
        assertEquals(3.0, t.getJSONArray("lines").getJSONObject(0).getDouble("quantity"), 0.0)
        // The detail activity sets RESULT_OK after the save.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
    }

    @Test
    fun completingADraftMovesTheStock() {
        val list = openList()
        // Tapping the row starts the detail screen with the intent launched below.
        tap(list.window.decorView, "TRF-00002")
        val a = launch(StockTransferDetailActivity::class.java, nextStarted(list)!!)
        idleUntil("draft") { shows(a, "Siem Reap Store") && shows(a, "Paper Cup 12oz") }
        click(a, R.id.btnTrfComplete)
        tap(dialog(), "Complete")
        idleUntil("completed") { toast() == "Transfer completed" && shows(a, "✓ DONE") }
        // A completed transfer hides its bottom actions.
        assertEquals(View.GONE, a.findViewById<View>(R.id.llTrfBottomActions).visibility)
        // After completion the store reports 28000 of product 2 at location 100, 2000 of product 2
        // and 4000 of product 7 at location 103.
        assertEquals(28000.0, qty(2, 100), 0.0)
        assertEquals(2000.0, qty(2, 103), 0.0)
        assertEquals(4000.0, qty(7, 103), 0.0)
    }
}
