/*
 * Robolectric tests for the invoice print screen, reached from the order 1001 screen by one of
 * four buttons: preview, delivery label, share and JPG export. Each test taps a button on the
 * order screen, takes the intent that tap starts and builds InvoicePrintActivity from it. It then
 * checks the loaded URL, the page served at that URL, the toolbar title and what the screen's main
 * action does. RecordingPrintManager replaces PrintManager.print, so print requests land in a
 * shared list of job names instead of reaching the system print service.
 */
package com.braribex.premium

import android.content.Intent
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.braribex.premium.ui.InvoicePrintActivity
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/** Records the print jobs the screen hands to the system print service. */
@Implements(PrintManager::class)
class RecordingPrintManager {
    /**
     * Only the job name is kept: adapter and attributes are ignored and no PrintJob is created, so
     * the caller gets null.
     */
    @Implementation
    fun print(name: String, adapter: PrintDocumentAdapter?, attributes: PrintAttributes?): PrintJob? {
        jobs += name
        return null
    }

    /**
     * One list for the whole test process that outlives each test, so every test that asserts on
     * it clears it first.
     */
    companion object { val jobs = mutableListOf<String>() }
}

@Config(shadows = [RecordingPrintManager::class])
class InvoicePrintTest : SalesScreens() {

    /** Opens order 1001, taps [button] and starts the invoice screen with the intent it sends; last, the order screen's KHR total. */
    private fun printScreen(button: Int): Triple<InvoicePrintActivity, Intent, String> {
        val a = order(1001)
        a.findViewById<View>(button).performClick()
        val intent = nextStarted(a)!!
        // The order screen shows its KHR total after a leading "≈ "; stripping that prefix gives
        // the bare amount the tests then look for inside the printed page.
        val khr = tv(a, R.id.tvSummaryTotalKhr).text.removePrefix("≈ ").toString()
        // setup() drives the activity through create, start and resume, so the WebView has already
        // been given its URL when the triple is returned.
        return Triple(Robolectric.buildActivity(InvoicePrintActivity::class.java, intent).setup().get(), intent, khr)
    }

    /** The page the screen loads, as the stand-in serves it. */
    private fun page(p: InvoicePrintActivity) = URL(shadowOf(web(p)).lastLoadedUrl).readText()

    private fun web(p: InvoicePrintActivity) = p.findViewById<WebView>(R.id.webInvoice)

    /** Robolectric's WebView loads nothing: tells the page client the page has finished. */
    private fun finishLoading(p: InvoicePrintActivity) = web(p).let { shadowOf(it).webViewClient.onPageFinished(it, shadowOf(it).lastLoadedUrl) }

    @Test
    fun previewLoadsTheInvoiceAndPrintsIt() {
        // Clears job names left by earlier tests, since the list is shared.
        RecordingPrintManager.jobs.clear()
        val (p, intent, khr) = printScreen(R.id.btnDockPreview)
        // The screen loads exactly the URL the order screen put into extra_print_url.
        assertEquals(intent.getStringExtra("extra_print_url"), shadowOf(web(p)).lastLoadedUrl)
        // The page must carry the 5,000 KHR delivery fee and, in parentheses, the same KHR total
        // the order screen showed.
        assertTrue(page(p).let { it.contains("Delivery fee: 5,000 KHR") && it.contains("($khr)") })
        assertEquals("Invoice SO-01001", p.findViewById<Toolbar>(R.id.toolbar).title)
        // Printing before onPageFinished only shows a toast and records no job.
        tap(p.window.decorView, "Print")
        assertEquals("Page is still loading", ShadowToast.getTextOfLatestToast())
        // Marks the load as finished through the WebView's client; after this, Print hands a job
        // to PrintManager.
        finishLoading(p)
        tap(p.window.decorView, "Print")
        // Exactly one job, named after the invoice number, shows that the earlier tap printed
        // nothing.
        assertEquals(listOf("Invoice SO-01001"), RecordingPrintManager.jobs)
    }

    @Test
    fun deliveryLabelShowsItsTitleAndPrintsAsALabel() {
        RecordingPrintManager.jobs.clear()
        val (p, _, khr) = printScreen(R.id.btnPrintDeliveryLabel)
        // The label URL is the order's print path with type=label on the test server's base URL.
        assertEquals("${server.baseUrl}/sales/1001/print?type=label", shadowOf(web(p)).lastLoadedUrl)
        // The "<" right after the total checks that the total ends its HTML element, after the
        // delivery fee and a middle dot.
        assertTrue(page(p).contains("Delivery fee: 5,000 KHR &middot; Total: $khr<"))
        assertEquals("Delivery Label • SO-01001", p.findViewById<Toolbar>(R.id.toolbar).title)
        finishLoading(p)
        // The label screen's button reads "Print Label" and names its job "Label SO-01001".
        tap(p.window.decorView, "Print Label")
        assertEquals(listOf("Label SO-01001"), RecordingPrintManager.jobs)
    }

    @Test
    fun shareOpensTheTelegramLink() {
        val (p, intent) = printScreen(R.id.btnActionShare)
        assertEquals("Share • SO-01001", p.findViewById<Toolbar>(R.id.toolbar).title)
        tap(p.window.decorView, "Share")
        // Share starts an ACTION_VIEW intent whose data is the extra_telegram_url the order screen
        // passed in.
        val open = nextStarted(p)!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(intent.getStringExtra("extra_telegram_url"), open.dataString)
    }

    /** Robolectric's WebView draws nothing (0x0), so the export ends in "still loading"; what counts is that it starts once, after the load. */
    @Test
    fun jpgExportStartsByItselfOnceThePageHasLoaded() {
        val (p, _) = printScreen(R.id.btnDockExportJpg)
        // The export title shows at once, before any load has finished.
        assertEquals("Exporting • SO-01001", p.findViewById<Toolbar>(R.id.toolbar).title)
        // Idles 600 ms while the page is still loading; no toast may appear, so the export must
        // wait for onPageFinished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertNull(ShadowToast.getTextOfLatestToast())
        finishLoading(p)
        // The same 600 ms after the load; the count goes from zero to exactly one toast, so the
        // export started once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
