package com.braribex.premium

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.braribex.premium.ui.StockAdjustmentDetailActivity
import com.braribex.premium.ui.StockAdjustmentsActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

class AdjustmentsTest : StockScreens() {
    private fun openList(): Activity {
        signIn()
        val a = launch(StockAdjustmentsActivity::class.java)
        idleUntil("adjustments") { shows(a, "ADJ-00002") && shows(a, "2 records") }
        return a
    }

    private fun openDetail(id: Int): Activity {
        signIn()
        val a = launch(StockAdjustmentDetailActivity::class.java, Intent(app, StockAdjustmentDetailActivity::class.java).putExtra("extra_adjustment_id", id))
        idleUntil("adjustment $id") { shows(a, "ADJ-0000$id") && shows(a, "ITEMIZED BREAKDOWN") }
        return a
    }

    private fun line(a: Activity, i: Int): View = a.findViewById<ViewGroup>(R.id.containerAdjLines).getChildAt(i)
    private fun lineNames(a: Activity) = (0 until a.findViewById<ViewGroup>(R.id.containerAdjLines).childCount)
        .map { line(a, it).findViewById<TextView>(R.id.tvAdjLineName).text.toString() }
    private fun stockAt(pid: Int, key: String, loc: Int) = inStore { prod(pid).getJSONObject(key).getDouble("$loc") }

    @Test
    fun listFiltersByStatusWarehouseAndSearch() {
        val a = openList()
        click(a, R.id.tabAdjDraft)
        idleUntil("drafts") { !shows(a, "ADJ-00001") }
        click(a, R.id.tabAdjAll)
        idleUntil("all") { shows(a, "ADJ-00001") && shows(a, "ADJ-00002") }
        click(a, R.id.btnAdjWarehouseFilter)
        tap(dialog(), "Main Warehouse")
        tap(dialog(), "Apply")
        idleUntil("warehouse filter") { shows(a, "ADJ-00001") && !shows(a, "ADJ-00002") }
        click(a, R.id.tvAdjActiveWarehouse)
        idleUntil("every warehouse") { shows(a, "ADJ-00002") }
        type(a, R.id.etAdjSearch, "Monthly")
        idleUntil("search") { shows(a, "ADJ-00002") && !shows(a, "ADJ-00001") }
        type(a, R.id.etAdjSearch, "no such count")
        idleUntil("no match") { a.findViewById<View>(R.id.tvEmptyAdjustments).visibility == View.VISIBLE }
    }

    @Test
    fun listKeepsTheNewerSearchWhenTheOlderReplyComesLast() {
        val a = openList()
        olderAnswersLast({ type(a, R.id.etAdjSearch, "no such count") }, { type(a, R.id.etAdjSearch, "Monthly") }) { shows(a, "ADJ-00002") && !shows(a, "ADJ-00001") }
        assertTrue(shows(a, "ADJ-00002"))
    }

    @Test
    fun deleteDraftFromTheList() {
        val a = openList()
        var row: View = viewWithText(a.window.decorView, "ADJ-00002")!!
        while (row.id != R.id.cardAdjRow) row = row.parent as View
        row.performLongClick()
        tap(dialog(), "Delete")
        idleUntil("deleted") { toast() == "Adjustment deleted" && !shows(a, "ADJ-00002") }
        assertEquals(listOf(1), inStore { list("adjustments").map { it.getInt("id") } })
    }

    @Test
    fun newAdjustmentGetsALineItsQuantitiesAndIsSavedAsDraft() {
        val list = openList()
        click(list, R.id.btnNewAdjustment)
        val intent = nextStarted(list)!!
        assertEquals(0, intent.getIntExtra("extra_adjustment_id", -1))
        val a = launch(StockAdjustmentDetailActivity::class.java, intent)
        idleUntil("blank adjustment") { shows(a, "ADJ-00003") && shows(a, "Main Warehouse") }
        click(a, R.id.btnAdjSaveDraft)
        assertEquals("Add at least one product first", toast())
        click(a, R.id.btnAdjAddItem)
        idleUntil("catalog") { viewWithText(dialog(), "Kraft Food Box 750ml") != null }
        tap(dialog(), "Kraft Food Box 750ml")
        field(dialog())!!.setText("8990")
        tap(dialog(), "Apply")
        assertEquals("-10", line(a, 0).findViewById<TextView>(R.id.tvAdjLineChange).text.toString())
        line(a, 0).findViewById<View>(R.id.btnStepPlus1).performClick()
        assertEquals("-9", line(a, 0).findViewById<TextView>(R.id.tvAdjLineChange).text.toString())
        click(a, R.id.btnAdjSaveDraft)
        idleUntil("saved") { toast() == "Adjustment saved as draft" && shows(a, "✏️ DRAFT") }
        val saved = inStore { JSONObject(find("adjustments", 3, "Adjustment").toString()) }
        assertEquals("DRAFT", saved.getString("status"))
        assertEquals(8991.0, saved.getJSONArray("lines").getJSONObject(0).getDouble("final_qty"), 0.0)
        assertEquals(9000.0, stockAt(3, "stock", 100), 0.0)
        // A change set in cases and taken back in pieces shows as 0 and is cleaned away.
        fun tapLine(id: Int) = line(a, 0).findViewById<View>(id).performClick()
        tapLine(R.id.tvAdjLineUom)
        tapLine(R.id.boxAdjChange)
        field(dialog())!!.setText("0.07")
        tap(dialog(), "Apply")
        tapLine(R.id.tvAdjLineUom)
        repeat(2) { tapLine(R.id.btnStepMinus10) }
        tapLine(R.id.btnStepMinus1)
        assertEquals("0", line(a, 0).findViewById<TextView>(R.id.tvAdjLineChange).text.toString())
        click(a, R.id.btnCleanZeros)
        assertEquals("Removed 1 unchanged (0) item(s)", toast())
    }

    @Test
    fun draftIsFilledByCategoryArrangedCleanedAndCompleted() {
        val a = openDetail(2)
        click(a, R.id.btnAddByCategory)
        tap(dialog(), "Paper Cups (3)")
        tap(dialog(), "Add Selected")
        idleUntil("category added") { toast() == "Added 3 product(s)" }
        click(a, R.id.btnAdjSortLines)
        tap(dialog(), "Highest Stock First")
        tap(dialog(), "Apply")
        assertEquals(listOf("Paper Cup 8oz", "Paper Cup 12oz", "Cafe Starter Set", "Paper Straw 6mm"), lineNames(a))
        click(a, R.id.btnCleanZeros)
        assertEquals("Removed 3 unchanged (0) item(s)", toast())
        click(a, R.id.btnCleanZeros)
        assertEquals("No 0-change items to clean", toast())
        line(a, 0).findViewById<EditText>(R.id.etAdjLineReserved).setText("5")
        click(a, R.id.btnAdjComplete)
        tap(dialog(), "Adjust stock")
        idleUntil("completed") { toast() == "Stock adjusted" && shows(a, "✓ COMPLETED") }
        assertEquals(5.0, stockAt(6, "stock", 102), 0.0)
        assertEquals(5.0, stockAt(6, "reserved", 102), 0.0)
        assertEquals(View.GONE, a.findViewById<View>(R.id.cardAdjActionsDock).visibility)
    }

    @Test
    fun draftIsDeletedFromItsMenu() {
        val a = openDetail(2)
        click(a, R.id.btnAdjDetMore)
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.first { it.title == "Delete Draft" }
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(item)
        tap(dialog(), "Delete")
        idleUntil("deleted") { a.isFinishing }
        assertEquals("Draft deleted", toast())
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertTrue(inStore { list("adjustments").none { it.getInt("id") == 2 } })
    }
}
