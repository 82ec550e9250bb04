/*
 * Checks a server for a newer build and offers it to the user. If accepted, it downloads the APK
 * into the app cache behind a progress dialog, checks that the package name and signing
 * certificates match the installed app, and hands the file to the system package installer.
 * checkIfNeededOnce is the automatic entry point and checkForUpdate also serves manual checks;
 * startInAppDownload then feeds launchPackageInstaller. When the app may not install packages, the
 * downloaded file and a flag are parked in the object's fields so resumePendingInstall can launch
 * the installer once the user grants that permission. Because this is a singleton object, that
 * state lasts for the whole process.
 */
package com.braribex.premium.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat

import com.braribex.premium.data.ApiClient
import com.braribex.premium.data.AppUpdateInfo
import com.braribex.premium.data.SessionManager

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

object InAppUpdater {

    /**
     * Set by the first automatic check and never reset here, so automatic checks run at most once
     * per process.
     */
    private var sessionCheckedOnce = false
    /**
     * Set together with awaitingInstallPermission in launchPackageInstaller, and cleared together
     * by resumePendingInstall or the Cancel button.
     */
    private var pendingApkFile: File? = null
    private var awaitingInstallPermission = false

    /**
     * OkHttp's read timeout applies to each socket read, not the whole download, so a large APK
     * can take longer than 120 seconds in total.
     */
    private val downloadClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .build()

    fun checkIfNeededOnce(
        activity: Activity,
        session: SessionManager,
        api: ApiClient,
        scope: CoroutineScope
    ) {
        // Cleanup runs before the gates below, so stale files are pruned even when automatic
        // updates are off or the check already ran.
        cleanupCachedUpdates(activity)
        if (!session.autoOtaUpdate) return
        if (sessionCheckedOnce) return
        // The flag is set before the asynchronous check starts, so a failed check is not retried
        // in the same process.
        sessionCheckedOnce = true
        checkForUpdate(activity, session, api, scope, quietIfLatest = true)
    }

    fun checkForUpdate(
        activity: Activity,
        session: SessionManager,
        api: ApiClient,
        scope: CoroutineScope,
        quietIfLatest: Boolean
    ) {
        scope.launch {
            try {
                val info = api.checkAppUpdate()
                // The activity may have finished while the suspending network call ran, so it is
                // rechecked before any dialog uses it.
                if (activity.isFinishing || activity.isDestroyed) return@launch

                val pm = activity.packageManager
                val pInfo = pm.getPackageInfo(activity.packageName, 0)
                // The long version code is narrowed to Int so it can be compared with
                // info.versionCode.
                val currentVersionCode = PackageInfoCompat.getLongVersionCode(pInfo).toInt()
                val currentVersionName = pInfo.versionName ?: "1.0.0"

                if (info.apkAvailable && info.versionCode > currentVersionCode) {
                    // A version postponed with "Later" stays silent on automatic checks only. With
                    // 42 dismissed, a server offering 42 is skipped, while 43 prompts again;
                    // manual checks always prompt.
                    if (quietIfLatest && session.dismissedOtaVersionCode == info.versionCode) return@launch

                    val msg = buildString {
                        append("A new version v${info.versionName} (${info.apkSizeMb}) is ready to update directly in-app.")
                        append("\n\n")
                        append("Installed: v$currentVersionName")
                        if (info.releaseNotes.isNotBlank()) {
                            append("\n\nWhat's new:\n${info.releaseNotes}")
                        }
                    }

                    LiquidGlassDialog.builder(activity)
                        .setTitle("OTA Update Available")
                        .setMessage(msg)
                        .setPositiveButton("Update Now") { _, _ ->
                            startInAppDownload(activity, session, info, scope)
                        }
                        .setNegativeButton("Later") { _, _ ->
                            session.dismissedOtaVersionCode = info.versionCode
                        }
                        .show()
                } else if (!quietIfLatest) {
                    LiquidGlassDialog.builder(activity)
                        .setTitle("Up to Date")
                        .setMessage("You are already on the latest version (v$currentVersionName).")
                        .setPositiveButton("OK", null)
                        .show()
                }
            } catch (e: Exception) {
                // Failures stay silent on automatic checks; manual checks show the exception
                // message.
                if (!quietIfLatest && !activity.isFinishing && !activity.isDestroyed) {
                    Toast.makeText(activity, e.message ?: "Update check failed", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    private fun startInAppDownload(
        activity: Activity,
        session: SessionManager,
        info: AppUpdateInfo,
        scope: CoroutineScope
    ) {
        // Converts dp to pixels by truncation; at density 2.75, dp(20) gives 55.
        val dp = { value: Int -> (value * activity.resources.displayMetrics.density).toInt() }
        
        // Download progress dialog with status text and progress bar
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(12), dp(20), dp(12))
        }
        val statusText = TextView(activity).apply {
            text = "Connecting to server..."
            setTextColor(Color.parseColor("#0F172A"))
            textSize = 13.5f
        }
        val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
            max = 100
            progress = 0
            // The bar stays indeterminate until a first percentage is known, and stays that way
            // for the whole download if no total size is available.
            isIndeterminate = true
            setPadding(0, dp(12), 0, 0)
        }
        layout.addView(statusText)
        layout.addView(progressBar)

        val downloadDialog = LiquidGlassDialog.builder(activity)
            .setTitle("Updating to v${info.versionName}")
            .setView(layout)
            .setCancelable(false)
            .create()
        downloadDialog.show()

        scope.launch {
            try {
                // Network and file work runs on the IO dispatcher and yields only a file that
                // passed both checks below.
                val apkFile = withContext(Dispatchers.IO) {
                    val base = session.baseUrl.trimEnd('/')
                    // A relative apkUrl is appended to the base URL. Trailing slashes are trimmed
                    // from the base, so a base ending in "/" and a path starting with "/" join
                    // with a single slash.
                    val url = if (info.apkUrl.startsWith("http")) info.apkUrl else base + info.apkUrl
                    val request = Request.Builder().url(url).get().build()
                    
                    downloadClient.newCall(request).execute().use { resp ->
                        if (!resp.isSuccessful) throw IllegalStateException("Download failed (HTTP ${resp.code})")
                        val body = resp.body ?: throw IllegalStateException("Empty update package")
                        // contentLength is -1 when the server sends no length, so the size from
                        // the update info is used instead. If that is also not positive, no
                        // percentages are shown.
                        val totalBytes = body.contentLength().let { if (it > 0) it else info.apkSizeBytes }

                        val dir = File(activity.cacheDir, "updates").apply { mkdirs() }
                        val outFile = File(dir, "inFlow-Premium-update.apk")
                        // The fixed file name means each download replaces the previous one.
                        if (outFile.exists()) outFile.delete()

                        body.byteStream().use { input ->
                            FileOutputStream(outFile).use { output ->
                                val buffer = ByteArray(16 * 1024)
                                var downloaded = 0L
                                var lastPercent = -1
                                while (true) {
                                    val read = input.read(buffer)
                                    // read returns -1 at end of stream; a zero-length read also
                                    // ends the loop.
                                    if (read <= 0) break
                                    output.write(buffer, 0, read)
                                    downloaded += read
                                    if (totalBytes > 0) {
                                        // For example, 5,242,880 of 20,971,520 bytes gives 25. The
                                        // clamp keeps the value at 100 if more bytes arrive than
                                        // expected.
                                        val percent = ((downloaded * 100) / totalBytes).toInt().coerceIn(0, 100)
                                        // The main thread is called only when the whole-number
                                        // percentage changes, so there are at most 101 UI updates
                                        // however small the reads are.
                                        if (percent != lastPercent) {
                                            lastPercent = percent
                                            val dlMb = downloaded.toDouble() / (1024 * 1024)
                                            val totalMb = totalBytes.toDouble() / (1024 * 1024)
                                            withContext(Dispatchers.Main) {
                                                // Skips UI updates if the dialog is already gone.
                                                if (downloadDialog.isShowing) {
                                                    progressBar.isIndeterminate = false
                                                    progressBar.progress = percent
                                                    statusText.text = "Downloading in-app update... %d%% (%.1f / %.1f MB)".format(percent, dlMb, totalMb)
                                                }
                                            }
                                        }
                                    }
                                }
                                output.flush()
                            }
                        }
                        // A file under 100,000 bytes is treated as truncated.
                        if (outFile.length() < 100_000L) {
                            throw IllegalStateException("Downloaded package appears incomplete")
                        }
                        // An unverified file is deleted, so it never reaches the installer.
                        if (!isSignedLikeInstalledApp(activity, outFile)) {
                            outFile.delete()
                            throw IllegalStateException("Downloaded package could not be verified")
                        }
                        outFile
                    }
                }

                if (downloadDialog.isShowing) downloadDialog.dismiss()
                // The dialog is dismissed first in either case; the installer is launched only if
                // the activity is still alive.
                if (activity.isFinishing || activity.isDestroyed) return@launch
                launchPackageInstaller(activity, apkFile)
            } catch (e: Exception) {
                if (downloadDialog.isShowing) downloadDialog.dismiss()
                if (!activity.isFinishing && !activity.isDestroyed) {
                    LiquidGlassDialog.builder(activity)
                        .setTitle("Update Failed")
                        .setMessage(e.message ?: "Could not complete direct update.")
                        .setPositiveButton("Close", null)
                        .show()
                }
            }
        }
    }

    /**
     * Meant for when the user returns from the settings screen. If permission is still missing, it
     * returns without clearing the pending state, so a later call can try again.
     */
    fun resumePendingInstall(activity: Activity) {
        val file = pendingApkFile ?: return
        if (!awaitingInstallPermission) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !activity.packageManager.canRequestPackageInstalls()
        ) {
            return
        }
        awaitingInstallPermission = false
        pendingApkFile = null
        launchPackageInstaller(activity, file)
    }

    private fun launchPackageInstaller(activity: Activity, apkFile: File) {
        // canRequestPackageInstalls exists only from API 26; on older versions the installer
        // intent is sent directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !activity.packageManager.canRequestPackageInstalls()
        ) {
            pendingApkFile = apkFile
            awaitingInstallPermission = true
            LiquidGlassDialog.builder(activity)
                .setTitle("Allow In-App Updates")
                .setMessage("Enable \"Allow from this source\" once so inFlow Premium can install Over-the-Air updates directly.")
                .setPositiveButton("Allow") { _, _ ->
                    val settingsIntent = Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:${activity.packageName}")
                    )
                    // The installer is not started here; it runs later through
                    // resumePendingInstall once permission is granted.
                    activity.startActivity(settingsIntent)
                }
                .setNegativeButton("Cancel") { _, _ ->
                    awaitingInstallPermission = false
                    pendingApkFile = null
                }
                .show()
            return
        }

        // getUriForFile throws if no FileProvider with this authority is declared for a path that
        // covers the cache "updates" directory.
        val uri = FileProvider.getUriForFile(
            activity,
            "${activity.packageName}.fileprovider",
            apkFile
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI without file access of its
            // own.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        activity.startActivity(intent)
    }

    @Suppress("DEPRECATION")
    private fun isSignedLikeInstalledApp(activity: Activity, apkFile: File): Boolean {
        val pm = activity.packageManager
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val archive = pm.getPackageArchiveInfo(apkFile.path, PackageManager.GET_SIGNING_CERTIFICATES) ?: return false
            if (archive.packageName != activity.packageName) return false
            val archiveInfo = archive.signingInfo ?: return false
            val installed = pm.getPackageInfo(activity.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            val installedSigners = installed.signingInfo?.apkContentsSigners ?: return false
            // A single-signer archive is compared through its certificate history, so an APK
            // signed with a rotated key still passes when the installed certificate is in its
            // lineage.
            val archiveSigners = (if (archiveInfo.hasMultipleSigners()) archiveInfo.apkContentsSigners
            else archiveInfo.signingCertificateHistory) ?: return false
            // Every installed signer must appear among the archive's signers. Installed {A} with
            // archive history {A, B} passes; an empty installed list fails.
            installedSigners.isNotEmpty() && archiveSigners.toSet().containsAll(installedSigners.toList())
        } else {
            val archive = pm.getPackageArchiveInfo(apkFile.path, PackageManager.GET_SIGNATURES) ?: return false
            if (archive.packageName != activity.packageName) return false
            val archiveSigners = archive.signatures ?: return false
            val installedSigners = pm.getPackageInfo(activity.packageName, PackageManager.GET_SIGNATURES).signatures
                ?: return false
            // Before API 28, the two sets of signatures must be exactly equal.
            installedSigners.isNotEmpty() && archiveSigners.toSet() == installedSigners.toSet()
        }
    }

    /**
     * Deletes any file in the updates directory last modified more than 24 hours (86,400,000 ms)
     * ago; a file touched 25 hours ago goes, one from an hour ago stays. Errors are swallowed so
     * cleanup never interrupts the caller.
     */
    private fun cleanupCachedUpdates(activity: Activity) {
        try {
            val dir = File(activity.cacheDir, "updates")
            if (!dir.exists()) return
            dir.listFiles()?.forEach { file ->
                if (System.currentTimeMillis() - file.lastModified() > 24 * 60 * 60 * 1000L) {
                    file.delete()
                }
            }
        } catch (_: Exception) {}
    }
}
