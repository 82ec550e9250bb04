/*
 * Saves the bytes to downloads through the activity, then writes a cached copy under share and
 * returns it.
 */
package com.braribex.premium.ui

import java.io.File

internal fun cachedPoFile(
    activity: PurchaseOrderDetailActivity,
    filename: String,
    bytes: ByteArray
): File {
    activity.saveExcelToDownloads(filename, bytes)
    val shareDir = File(activity.cacheDir, "share").apply { mkdirs() }
    val file = File(shareDir, filename)
    // Overwrites any earlier cached file of that name.
    file.outputStream().use { it.write(bytes) }
    return file
}
