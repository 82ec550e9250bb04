/*
 * Immutable app-version record: version code and name, APK availability, URL, size in bytes and as
 * text, and release notes.
 */
package com.braribex.premium.data

data class AppUpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val apkAvailable: Boolean,
    val apkUrl: String,
    val apkSizeBytes: Long,
    val apkSizeMb: String,
    val releaseNotes: String
)
