package com.braribex.premium.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.braribex.premium.databinding.ActivityInvoicePrintBinding

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Shows an invoice or delivery label page; prints it, shares it or saves it as a JPG. */
class InvoicePrintActivity : AppCompatActivity() {

    private lateinit var binding: ActivityInvoicePrintBinding
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private var orderNumber = ""
    private var telegramUrl = ""
    private var shareCaption = ""
    private var pageLoaded = false
    private var autoActionDone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets draw() render the whole page, not only the visible part, for the JPG.
        WebView.enableSlowWholeDocumentDraw()
        binding = ActivityInvoicePrintBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EdgeToEdgeHelper.applySimpleLightStatus(this, binding.root)

        orderNumber = intent.getStringExtra("extra_order_number").orEmpty()
        telegramUrl = intent.getStringExtra("extra_telegram_url").orEmpty()
        shareCaption = intent.getStringExtra("extra_share_caption").orEmpty()
        val autoExport = intent.getBooleanExtra("extra_auto_export_jpg", false)
        val autoShare = intent.getBooleanExtra("extra_auto_share_jpg", false)

        binding.toolbar.title = intent.getStringExtra("extra_title")?.takeIf { it.isNotBlank() } ?: "Invoice $orderNumber"
        binding.toolbar.setNavigationOnClickListener { finish() }
        intent.getStringExtra("extra_print_btn_text")?.takeIf { it.isNotBlank() }?.let { binding.btnPrintInvoice.text = it }

        binding.webInvoice.settings.javaScriptEnabled = true
        binding.webInvoice.settings.domStorageEnabled = true
        binding.webInvoice.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                pageLoaded = true
                if (autoActionDone || !(autoExport || autoShare)) return
                autoActionDone = true
                // Gives the page a moment to lay out before it is drawn.
                uiScope.launch {
                    delay(500)
                    if (autoExport) exportJpg() else shareJpg()
                }
            }
        }

        binding.btnPrintInvoice.setOnClickListener { printPage() }
        binding.btnShareInvoice.setOnClickListener {
            if (telegramUrl.isNotBlank()) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl)))
            } else {
                shareJpg()
            }
        }

        binding.webInvoice.loadUrl(intent.getStringExtra("extra_print_url").orEmpty())
    }

    private fun printPage() {
        if (!pageLoaded) {
            Toast.makeText(this, "Page is still loading", Toast.LENGTH_SHORT).show()
            return
        }
        val jobName = "${docKind()} $orderNumber".trim()
        val printManager = getSystemService(Context.PRINT_SERVICE) as PrintManager
        printManager.print(jobName, binding.webInvoice.createPrintDocumentAdapter(jobName), PrintAttributes.Builder().build())
    }

    /** Only the delivery label is opened with its own print button text. */
    private fun docKind() = if (intent.hasExtra("extra_print_btn_text")) "Label" else "Invoice"

    private fun jpgName(): String =
        "${docKind()}_${orderNumber.ifBlank { System.currentTimeMillis().toString() }}".replace(Regex("[^A-Za-z0-9_-]"), "_") + ".jpg"

    /** Draws the loaded page (its full height) into a bitmap, or null when nothing is laid out yet. */
    private fun renderPage(): Bitmap? {
        val web = binding.webInvoice
        val height = maxOf(web.height, (web.contentHeight * resources.displayMetrics.density).toInt())
        if (!pageLoaded || web.width <= 0 || height <= 0) return null
        val bitmap = Bitmap.createBitmap(web.width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        web.draw(canvas)
        return bitmap
    }

    private fun exportJpg() {
        val bitmap = renderPage() ?: run {
            Toast.makeText(this, "Page is still loading", Toast.LENGTH_SHORT).show()
            return
        }
        uiScope.launch {
            val uri = withContext(Dispatchers.IO) { writeJpgToGallery(bitmap, jpgName()) }
            bitmap.recycle()
            if (uri != null) {
                Toast.makeText(this@InvoicePrintActivity, "Saved JPG to Pictures/inFlow Premium", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(this@InvoicePrintActivity, "Failed to save JPG", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun shareJpg() {
        val bitmap = renderPage() ?: run {
            Toast.makeText(this, "Page is still loading", Toast.LENGTH_SHORT).show()
            return
        }
        uiScope.launch {
            try {
                val file = withContext(Dispatchers.IO) {
                    val dir = File(cacheDir, "share").apply { mkdirs() }
                    File(dir, jpgName()).also { f -> f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 92, it) } }
                }
                val uri = FileProvider.getUriForFile(this@InvoicePrintActivity, "${packageName}.fileprovider", file)
                val send = Intent(Intent.ACTION_SEND)
                    .setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .putExtra(Intent.EXTRA_TEXT, shareCaption)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(Intent.createChooser(send, "Share JPG"))
            } catch (e: Exception) {
                Toast.makeText(this@InvoicePrintActivity, e.message ?: "Failed to share JPG", Toast.LENGTH_SHORT).show()
            } finally {
                bitmap.recycle()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        uiScope.cancel()
    }
}
