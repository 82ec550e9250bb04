package com.braribex.premium.data

import android.net.Uri
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import org.json.JSONObject

class ApiClient(private val session: SessionManager) {

    companion object {
        /**
         * One client serves every ApiClient instance, so all requests share a single pool that
         * keeps at most 4 idle connections for 90 seconds each.
         */
        private val sharedClient: OkHttpClient =
            OkHttpClient.Builder()
                .connectionPool(ConnectionPool(4, 90, TimeUnit.SECONDS))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()

        /** Drops all idle connections from the shared pool, ignoring any failure. */
        fun evictIdleConnections() {
            runCatching { sharedClient.connectionPool.evictAll() }
        }
    }

    /**
     * This always returns the shared client, so evictIdleConnections affects requests from every
     * instance.
     */
    private val client: OkHttpClient get() = sharedClient

    data class SalesListResponse(
        val orders: List<SalesOrderSummary>,
        val counts: OrderCounts,
        val effectiveStatus: String,
        val hasMore: Boolean
    )

    suspend fun saveCompanySettings(data: CompanySettingsData): String {
        val body = JSONObject().apply {
            put("name", data.name)
            put("phone", data.phone)
            put("email", data.email)
            put("website", data.website)
            put("address1", data.address1)
            put("city", data.city)
            put("country", data.country)
            put("tax_number", data.taxNumber)
        }
        /**
         * "Saved" is returned when the server reply has no "message".
         */
        return requestJson("POST", "/api/mobile/settings/company", body = body).optString("message", "Saved")
    }

    suspend fun savePricingSettings(currencyCode: String, currencySymbol: String, khrRate: Double, enableKhrTotal: Boolean, defaultSchemeId: Int?): String {
        val body = JSONObject().apply {
            put("currency_code", currencyCode)
            put("currency_symbol", currencySymbol)
            put("khr_exchange_rate", khrRate)
            put("enable_khr_total", enableKhrTotal)
            // Only a positive id is sent; null, zero or negative leaves the key out of the body.
            if (defaultSchemeId != null && defaultSchemeId > 0) put("default_scheme_id", defaultSchemeId)
        }
        return requestJson("POST", "/api/mobile/settings/pricing", body = body).optString("message", "Saved")
    }

    suspend fun saveDecimalSettings(price: Int, cost: Int, qty: Int, markup: Int, total: Int, measurement: Int): String {
        val body = JSONObject().apply {
            put("decimal_places_price", price)
            put("decimal_places_cost", cost)
            put("decimal_places_qty", qty)
            put("decimal_places_markup", markup)
            put("decimal_places_total", total)
            put("decimal_places_measurement", measurement)
        }
        return requestJson("POST", "/api/mobile/settings/decimals", body = body).optString("message", "Saved")
    }

    suspend fun saveInvoiceSettings(inv: InvoiceSettingsData): String {
        val body = JSONObject().apply {
            put("shop_name_kh", inv.shopNameKh)
            put("shop_name_en", inv.shopNameEn)
            put("invoice_title_kh", inv.invoiceTitleKh)
            put("invoice_title_en", inv.invoiceTitleEn)
            put("phone", inv.phone)
            put("vat_tin", inv.vatTin)
            put("bank_name", inv.bankName)
            put("account_name", inv.accountName)
            put("account_number", inv.accountNumber)
            put("payment_terms", inv.paymentTerms)
            put("footer_notes_en", inv.footerNotesEn)
            put("show_sku", inv.showSku)
            put("show_tax", inv.showTax)
            put("show_signature", inv.showSignature)
        }
        return requestJson("POST", "/api/mobile/settings/invoice", body = body).optString("message", "Saved")
    }

    suspend fun toggleUserActive(uid: Int): Pair<Boolean, String> {
        // An empty JSON object is still sent as the POST body.
        val json = requestJson("POST", "/api/mobile/settings/users/$uid/toggle", body = JSONObject())
        // If the reply has no "is_active", the user is reported as active.
        return Pair(json.optBoolean("is_active", true), json.optString("message", "Updated"))
    }

    suspend fun createCloudBackup(): String {
        val json = requestJson("POST", "/api/mobile/settings/backup/create", body = JSONObject())
        return json.optString("message", "Backup created")
    }

    /**
     * Fetches the latest app version info from the server.
     */
    suspend fun checkAppUpdate(): AppUpdateInfo {
        // Each missing field falls back to a default. The APK URL default is a relative path, not
        // a full URL.
        val json = requestJson("GET", "/api/mobile/app-update")
        return AppUpdateInfo(
            versionCode = json.optInt("version_code", 1),
            versionName = json.optString("version_name", "1.0.0"),
            apkAvailable = json.optBoolean("apk_available", false),
            apkUrl = json.optString("apk_url", "/static/downloads/inFlow-Premium.apk"),
            apkSizeBytes = json.optLong("apk_size_bytes", 0),
            apkSizeMb = json.optString("apk_size_mb", "0.0 MB"),
            releaseNotes = json.optString("release_notes", "")
        )
    }

    /**
     * A non-blank token sends the user through the handoff endpoint, with both the token and
     * nextPath URL-encoded, so "/sales?x=1" travels as next=%2Fsales%3Fx%3D1. A blank token
     * appends nextPath raw to the base URL, so it should start with "/".
     */
    fun buildWebPortalUrl(nextPath: String = "/"): String {
        val token = session.getToken()
        return if (token.isNotBlank()) {
            session.getBaseUrl() +
                "/api/mobile/web-handoff?token=${Uri.encode(token)}" +
                "&next=${Uri.encode(nextPath)}"
        } else {
            session.getBaseUrl() + nextPath
        }
    }
}
