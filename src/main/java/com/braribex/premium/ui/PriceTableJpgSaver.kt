/*
 * Writes a price-table bitmap to the gallery on the IO dispatcher, then back on the calling
 * context recycles the bitmap, re-enables the save button and shows a toast depending on whether a
 * URI was returned.
 */
package com.braribex.premium.ui

import android.graphics.Bitmap
import android.widget.Toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProductDetailActivity.savePriceTableJpgAndNotify(bitmap: Bitmap, fileName: String) {
    val uri = withContext(Dispatchers.IO) {
        writeJpgToGallery(bitmap, fileName)
    }
    bitmap.recycle()
    binding.btnSavePriceJpg.isEnabled = true
    if (uri != null) {
        Toast.makeText(this, "Saved JPG to Pictures/inFlow Premium", Toast.LENGTH_LONG).show()
    } else {
        Toast.makeText(this, "Failed to save Price Table JPG", Toast.LENGTH_SHORT).show()
    }
}
