package com.braribex.premium.data

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ConnectionPool
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class ApiClient(private val session: SessionManager) {

    companion object {
        /**
         * One client for all instances, so every ApiClient shares the same connection pool. It
         * keeps up to 4 idle connections for 90 seconds.
         */
        private val sharedClient = OkHttpClient.Builder()
            .connectionPool(ConnectionPool(4, 90L, TimeUnit.SECONDS))
            .connectTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .build()

        fun evictIdleConnections() {
            try {
                sharedClient.connectionPool.evictAll()
            } catch (e: Throwable) {
                // Best effort; failures are ignored.
            }
        }
    }

    private val jsonMedia = "application/json; charset=utf-8".toMediaType()

    private suspend fun requestJson(
        method: String,
        path: String,
        query: Map<String, String> = emptyMap(),
        body: JSONObject? = null
    ): JSONObject = withContext(Dispatchers.IO) {
        val base = session.baseUrl
        // The path is joined to the base URL as plain text. If the result doesn't parse, an
        // ApiException is thrown.
        val httpUrl = (base + path).toHttpUrlOrNull()
            ?: throw ApiException("Invalid server URL: $base")
        val urlBuilder = httpUrl.newBuilder()
        query.forEach { (k, v) -> urlBuilder.addQueryParameter(k, v) }

        val reqBuilder = Request.Builder().url(urlBuilder.build())
        val token = session.token
        if (token.isNotBlank()) reqBuilder.addHeader("Authorization", "Bearer $token")
        reqBuilder.addHeader("Accept", "application/json")

        // Only POST sends a body, defaulting to "{}". Every other method goes out as GET.
        if (method == "POST") {
            val payload = (body ?: JSONObject()).toString()
            reqBuilder.post(payload.toRequestBody(jsonMedia))
        } else {
            reqBuilder.get()
        }

        val http = getClient()
        http.newCall(reqBuilder.build()).execute().use { resp ->
            val text = resp.body?.string() ?: "{}"
            // A body that isn't JSON, such as an HTML error page, becomes an ApiException carrying
            // the status code. A missing body is read as "{}".
            val json = try {
                JSONObject(text)
            } catch (e: Exception) {
                throw ApiException("Server error (${resp.code})", resp.code)
            }
            // A 2xx reply whose body says "success": false still throws. Without that field, the
            // HTTP status alone decides.
            val success = json.optBoolean("success", resp.isSuccessful)
            if (!resp.isSuccessful || !success) {
                // The message comes from "error", then "message", then a generic text with the
                // status code.
                val msg = json.optString("error").ifBlank {
                    json.optString("message").ifBlank { "Request failed (${resp.code})" }
                }
                throw ApiException(msg, resp.code)
            }
            return@withContext json
        }
    }

    // ---- Auth ----
    suspend fun login(username: String, password: String): JSONObject {
        val resp = requestJson(
            "POST", "/api/mobile/login",
            body = JSONObject().put("username", username).put("password", password)
        )
        // A reply with no token stores an empty string, so later requests send no Authorization
        // header.
        session.token = resp.optString("token", "")
        session.saveBootstrap(resp)
        return resp
    }

    suspend fun bootstrap(): JSONObject {
        val resp = requestJson("GET", "/api/mobile/bootstrap")
        session.saveBootstrap(resp)
        return resp
    }

    // ---- Sales orders ----
    suspend fun getSalesOrders(
        branch: String, status: String, dateFilter: String, search: String, page: Int
    ): SalesListResponse {
        val q = mutableMapOf(
            "branch" to branch, "status" to status, "date_filter" to dateFilter,
            "page" to page.toString(), "per_page" to "40"
        )
        // A blank search is left out of the query entirely.
        if (search.isNotBlank()) q["search"] = search
        val resp = requestJson("GET", "/api/mobile/sales", q)
        val arr = resp.optJSONArray("orders") ?: org.json.JSONArray()
        val orders = mutableListOf<SalesOrderSummary>()
        for (i in 0 until arr.length()) orders.add(parseOrderSummary(arr.getJSONObject(i)))
        val c = resp.optJSONObject("counts")
        val counts = if (c != null) OrderCounts(
            c.optInt("total", 0), c.optInt("open", 0), c.optInt("paid", 0), c.optInt("cancelled", 0)
        ) else OrderCounts()
        return SalesListResponse(
            orders, counts,
            effectiveStatus = resp.optString("effective_status", status),
            hasMore = resp.optBoolean("has_more", false)
        )
    }

    private fun parseDoubleMap(obj: JSONObject?): Map<String, Double> {
        if (obj == null) return emptyMap()
        val m = mutableMapOf<String, Double>()
        val it = obj.keys()
        while (it.hasNext()) {
            val k = it.next()
            // A value that isn't a number becomes 0.0.
            m[k] = obj.optDouble(k, 0.0)
        }
        return m
    }

}
