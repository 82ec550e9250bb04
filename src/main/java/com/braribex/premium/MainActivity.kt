package com.braribex.premium

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

import com.braribex.premium.databinding.ActivityMainBinding
import com.braribex.premium.ui.EdgeToEdgeHelper

/** The web portal: opens extra_url in a WebView. */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    private var failedUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        EdgeToEdgeHelper.applySimpleLightStatus(this, binding.root)

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                failedUrl = null
                binding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                binding.progressBar.visibility = View.GONE
                binding.swipeRefreshLayout.isRefreshing = false
                binding.layoutError.visibility = if (failedUrl != null) View.VISIBLE else View.GONE
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only a failed main page shows the error panel; failed images or scripts don't.
                if (!request.isForMainFrame) return
                failedUrl = request.url.toString()
                binding.progressBar.visibility = View.GONE
                binding.swipeRefreshLayout.isRefreshing = false
                binding.layoutError.visibility = View.VISIBLE
            }
        }
        // The default chrome client shows the pages' alert/confirm dialogs.
        binding.webView.webChromeClient = WebChromeClient()

        binding.swipeRefreshLayout.setOnRefreshListener { binding.webView.reload() }
        binding.btnRetry.setOnClickListener {
            binding.layoutError.visibility = View.GONE
            val url = failedUrl
            if (url != null) binding.webView.loadUrl(url) else binding.webView.reload()
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.webView.canGoBack()) binding.webView.goBack() else finish()
            }
        })

        binding.webView.loadUrl(intent.getStringExtra("extra_url").orEmpty())
    }
}
