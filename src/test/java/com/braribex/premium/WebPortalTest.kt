package com.braribex.premium

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.braribex.premium.ui.AppSettingsActivity
import com.braribex.premium.ui.CustomersActivity
import com.braribex.premium.ui.HomeActivity
import com.braribex.premium.ui.ProductDetailActivity
import com.braribex.premium.ui.PurchaseOrderDetailActivity
import com.braribex.premium.ui.ReportActivity
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class WebPortalTest : ServerTest() {
    private fun page(url: String): String {
        val c = URL(url).openConnection() as HttpURLConnection
        assertEquals(url, 200, c.responseCode)
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    private fun failure(url: String, mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private val refused = object : WebResourceError() {
        override fun getErrorCode() = android.webkit.WebViewClient.ERROR_CONNECT
        override fun getDescription() = "net::ERR_CONNECTION_REFUSED"
    }

    @Test
    fun openersPassThePortalUrlTheServerAnswers() {
        signIn()
        val handoff = "${server.baseUrl}/api/mobile/web-handoff?token=${session.token}&next="
        fun opens(cls: Class<out Activity>, url: String, extra: Pair<String, Int>? = null, click: (Activity) -> Unit) {
            val a = launch(cls, extra?.let { Intent(app, cls).putExtra(it.first, it.second) })
            click(a)
            val open = nextStarted(a)!!
            assertEquals(MainActivity::class.java.name, open.component!!.className)
            assertEquals(cls.simpleName, url, open.getStringExtra("extra_url"))
            val path = Uri.decode(url.substringAfter("next=", url.removePrefix(server.baseUrl)))
            assertTrue(cls.simpleName, page(url).contains("Page: $path<"))
        }
        fun button(id: Int): (Activity) -> Unit = { it.findViewById<View>(id).performClick() }
        opens(ReportActivity::class.java, "$handoff%2Freports", click = button(R.id.btnReportWebSource))
        opens(HomeActivity::class.java, "$handoff%2Fbranches", click = button(R.id.cardBranchPerformance))
        opens(AppSettingsActivity::class.java, "$handoff%2F", click = button(R.id.btnOpenWebPortal))
        opens(CustomersActivity::class.java, "${server.baseUrl}/customers/new", click = button(R.id.btnCustAdd))
        opens(ProductDetailActivity::class.java, "$handoff%2Fproducts%2F1", "extra_product_id" to 1, button(R.id.btnEditProduct))
        opens(PurchaseOrderDetailActivity::class.java, "$handoff%2Fpurchases%2F501", "extra_po_id" to 501, button(R.id.btnPoOpenWeb))
        opens(AppSettingsActivity::class.java, "$handoff%2Fsettings%2Fmigration") { a ->
            var row = viewWithText(a.window.decorView, "inFlow SQL Migration")!!
            while (!row.hasOnClickListeners()) row = row.parent as View
            row.performClick()
        }
    }

    @Test
    fun portalLoadsTheUrlShowsProgressRefreshesAndGoesBackFirst() {
        signIn()
        val url = api.buildWebPortalUrl("/reports")
        val a = launch(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("extra_url", url))
        val web = a.findViewById<WebView>(R.id.webView)
        val shadow = shadowOf(web)
        assertEquals(url, shadow.lastLoadedUrl)
        val client = shadow.webViewClient
        val progress = a.findViewById<View>(R.id.progressBar)
        client.onPageStarted(web, url, null)
        assertEquals(View.VISIBLE, progress.visibility)
        client.onPageFinished(web, url)
        assertEquals(View.GONE, progress.visibility)
        val swipe = a.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipe.isRefreshing = true
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        assertEquals(1, shadow.reloadInvocations)
        client.onPageFinished(web, url)
        assertFalse(swipe.isRefreshing)
        shadow.setCanGoBack(true)
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadow.goBackInvocations)
        assertFalse(a.isFinishing)
        shadow.setCanGoBack(false)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun failedMainPageShowsErrorPanelAndRetryLoadsIt() {
        signIn()
        val url = api.buildWebPortalUrl("/reports")
        val a = launch(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("extra_url", url))
        val web = a.findViewById<WebView>(R.id.webView)
        val client = shadowOf(web).webViewClient
        val panel = a.findViewById<View>(R.id.layoutError)
        val failed = "${server.baseUrl}/reports"
        client.onPageStarted(web, failed, null)
        client.onReceivedError(web, failure("${server.baseUrl}/static/img/x.png", false), refused)
        client.onPageFinished(web, failed)
        assertEquals(View.GONE, panel.visibility)
        client.onPageStarted(web, failed, null)
        client.onReceivedError(web, failure(failed, true), refused)
        client.onPageFinished(web, failed)
        assertEquals(View.VISIBLE, panel.visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.progressBar).visibility)
        a.findViewById<View>(R.id.btnRetry).performClick()
        assertEquals(View.GONE, panel.visibility)
        assertEquals(failed, shadowOf(web).lastLoadedUrl)
    }
}
