package com.braribex.premium.ui

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import com.braribex.premium.data.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Loads a server image (a full URL or a path relative to baseUrl) into an ImageView off the main
 * thread. A blank URL or a failed fetch shows the fallback view instead.
 */
object ImageLoader {
    fun load(scope: CoroutineScope, baseUrl: String, url: String, image: ImageView, fallback: View? = null) {
        // Recycled rows can start a newer load into the same view; only the latest one is shown.
        image.tag = url
        if (url.isBlank()) {
            showFallback(image, fallback)
            return
        }
        val full = if (url.startsWith("http://") || url.startsWith("https://")) url
            else baseUrl.trimEnd('/') + "/" + url.trimStart('/')
        scope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                try {
                    ApiClient.sharedClient.newCall(Request.Builder().url(full).build()).execute().use { resp ->
                        if (resp.isSuccessful) resp.body?.byteStream()?.let { BitmapFactory.decodeStream(it) } else null
                    }
                } catch (e: Exception) {
                    null
                }
            }
            if (image.tag != url) return@launch
            if (bitmap == null) {
                showFallback(image, fallback)
            } else {
                image.setImageBitmap(bitmap)
                image.visibility = View.VISIBLE
                fallback?.visibility = View.GONE
            }
        }
    }

    private fun showFallback(image: ImageView, fallback: View?) {
        if (fallback == null) return
        image.visibility = View.GONE
        fallback.visibility = View.VISIBLE
    }
}
