/*
 * Wraps the mobile HTTP API behind one suspend method per server action, each built on the same
 * three steps. First it builds a query map or a JSON body. Then it calls requestJson, which runs
 * the request on the IO dispatcher through the shared OkHttp client and turns any failure into an
 * ApiException. Last it maps the returned root object into the app's model classes. SessionManager
 * is the only shared mutable state: requestJson reads baseUrl and token on every call, and login
 * writes the token. The login token is therefore what authorizes all later calls. Two methods only
 * build URLs from that same session state, and one downloads a binary file without going through
 * requestJson.
 */
package com.braribex.premium.data

import android.net.Uri
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ConnectionPool
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the mobile API's JSON responses into app models. Nearly every field is read with a
 * fallback, so a missing or non-numeric key yields the default instead of an exception. Only a
 * non-object response root, a non-object array element or a missing required object throws.
 */
class ApiClient(private val session: SessionManager) {

    /**
     * Holds what does not depend on an instance: the pooled OkHttp client and a row parser that
     * reads only its argument. Any number of ApiClient objects can exist and still send traffic
     * through one set of connections.
     */
    companion object {
        /**
         * One client for all instances, so every ApiClient shares the same connection pool. It
         * keeps up to 4 idle connections for 90 seconds. ImageLoader fetches through it too.
         */
        internal val sharedClient = OkHttpClient.Builder()
            .connectionPool(ConnectionPool(4, 90L, TimeUnit.SECONDS))
            .connectTimeout(20L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .build()

        /**
         * Drops every idle connection in sharedClient's pool. Because the pool is shared, this
         * affects every ApiClient instance and every other caller of sharedClient at once. The
         * next request after it opens a new connection.
         */
        fun evictIdleConnections() {
            try {
                sharedClient.connectionPool.evictAll()
            } catch (e: Throwable) {
                // Best effort; failures are ignored.
            }
        }

        /**
         * Turns the array stored under key into ProductOrderHistoryRow items. getProductDetail
         * calls it twice, once with "order_history" and once with "purchase_history", so both
         * histories share one row shape. A missing or non-array key gives an empty list. An
         * element that is not an object makes getJSONObject throw JSONException. Keys read without
         * a fallback become 0 or an empty string when absent. For example, a row with only
         * "order_number" gets orderId 0 and an empty status.
         */
        private fun parseOrders(json: JSONObject, key: String): List<ProductOrderHistoryRow> {
            val arr = json.optJSONArray(key) ?: org.json.JSONArray()
            val list = mutableListOf<ProductOrderHistoryRow>()
            for (i in 0 until arr.length()) {
                val item = arr.getJSONObject(i)
                // Missing quantity and total_amount become 0.0, and uom falls back to "pcs.", so a
                // sparse row still yields a complete history line.
                list += ProductOrderHistoryRow(
                    orderId = item.optInt("order_id"),
                    orderNumber = item.optString("order_number"),
                    orderDate = item.optString("order_date"),
                    status = item.optString("status"),
                    partyName = item.optString("party_name"),
                    quantity = item.optDouble("quantity", 0.0),
                    uom = item.optString("uom", "pcs."),
                    totalAmount = item.optDouble("total_amount", 0.0),
                    partyPhone = item.optString("party_phone", "")
                )
            }
            return list
        }
    }

    /**
     * Media type for every POST body that requestJson builds. OkHttp takes the utf-8 charset from
     * it when it encodes the string produced by JSONObject.toString into bytes.
     */
    private val jsonMedia = "application/json; charset=utf-8".toMediaType()

    /**
     * Single path for all JSON calls. It builds the URL from the session base and the path, adds
     * the query and the bearer header, runs the call blocking on Dispatchers.IO, and returns the
     * parsed root object. It throws ApiException for a bad URL, a body that is not a JSON object,
     * a non-2xx status, or a success flag set to false. Callers therefore only see objects that
     * passed both the status check and the flag check.
     */
    private suspend fun requestJson(
        method: String,
        path: String,
        params: Map<String, String?>? = null,
        body: JSONObject? = null
    ): JSONObject = withContext(Dispatchers.IO) {
        // baseUrl is read on every call, so a change in the session applies to the next request
        // without rebuilding anything. If the concatenated string cannot be parsed (for example, a
        // base with no http or https scheme), toHttpUrlOrNull gives null and the call fails before
        // any network traffic.
        val base = session.baseUrl
        val httpUrl = (base + path).toHttpUrlOrNull()
            ?: throw ApiException("Invalid server URL: $base")
        // addQueryParameter percent-encodes each key and value. A search such as "a&b" therefore
        // stays one value and does not split into two parameters.
        val urlBuilder = httpUrl.newBuilder()
        // Null values are left out of the query.
        params?.forEach { (k, v) -> if (v != null) urlBuilder.addQueryParameter(k, v) }

        val reqBuilder = Request.Builder().url(urlBuilder.build())
        // The token is read fresh each time. A blank token sends no Authorization header at all,
        // so requests made before login, or after login stored an empty token, go out without
        // credentials.
        val token = session.token
        if (token.isNotBlank()) reqBuilder.addHeader("Authorization", "Bearer $token")
        // Only Accept is set here. The Content-Type for POST comes from jsonMedia through the
        // request body.
        reqBuilder.addHeader("Accept", "application/json")

        // The method string is compared exactly: only "POST" sends a body, and anything else,
        // including "post", is sent as GET. A POST with a null body still sends the two-character
        // object "{}".
        if (method == "POST") {
            val payload = (body ?: JSONObject()).toString()
            reqBuilder.post(payload.toRequestBody(jsonMedia))
        } else {
            reqBuilder.get()
        }

        // execute blocks the IO thread until the response arrives or a timeout set on sharedClient
        // expires. use closes the response after the body is read, which frees the connection for
        // the pool even when one of the throws below runs.
        client.newCall(reqBuilder.build()).execute().use { resp ->
            val text = resp.body?.string() ?: "{}"
            // Any text that is not a JSON object, such as an HTML error page, an empty body or an
            // array root, ends up here. The parse error is dropped, and only the status code
            // reaches the caller: a 502 page becomes ApiException("Server error (502)", 502).
            val json = try {
                JSONObject(text)
            } catch (e: Exception) {
                throw ApiException("Server error (${resp.code})", resp.code)
            }
            // The body's success flag can only turn a call into a failure, never rescue one. If
            // the key is absent, the HTTP status decides. A 200 response with {"success": false}
            // fails, and a 500 response with {"success": true} still fails on the status test
            // below.
            val success = json.optBoolean("success", resp.isSuccessful)
            if (!resp.isSuccessful || !success) {
                // Error text is chosen in order: "error", then "message", then a generic text with
                // the code. optString gives "" for a missing key, so ifBlank falls through. For
                // example, a 403 response with {"message":"Forbidden"} throws
                // ApiException("Forbidden", 403).
                val msg = json.optString("error").ifBlank {
                    json.optString("message").ifBlank { "Request failed (${resp.code})" }
                }
                throw ApiException(msg, resp.code)
            }
            // The whole root object is returned. Every caller then picks its fields with per-key
            // fallbacks.
            return@withContext json
        }
    }

    // ---- Auth ----
    suspend fun login(username: String, password: String): JSONObject {
        // If the credentials are rejected, requestJson throws before the token is touched, so the
        // previous session token stays in place.
        val resp = requestJson(
            "POST", "/api/mobile/login",
            body = JSONObject().put("username", username).put("password", password)
        )
        // On success the token is always overwritten. A response without "token" stores "", and
        // requestJson then sends every later request without an Authorization header.
        session.token = resp.optString("token", "")
        // The bootstrap data is stored after the token. The same response is also returned, so the
        // caller can read fields that saveBootstrap does not keep.
        session.saveBootstrap(resp)
        return resp
    }

    /**
     * Uses whatever token the session already holds. If the call fails, requestJson throws before
     * saveBootstrap runs, so the stored snapshot is left unchanged.
     */
    suspend fun bootstrap(): JSONObject {
        val resp = requestJson("GET", "/api/mobile/bootstrap")
        session.saveBootstrap(resp)
        return resp
    }

    // ---- Sales orders ----
    suspend fun getSalesOrders(
        branch: String, status: String, dateFilter: String, search: String, page: Int
    ): SalesListResponse {
        // Page size is fixed at 40. branch, status and date_filter are always sent, even when
        // empty (for example "status="), while search is added only when it is not blank. page
        // goes out exactly as given.
        val q = mutableMapOf(
            "branch" to branch, "status" to status, "date_filter" to dateFilter,
            "page" to page.toString(), "per_page" to "40"
        )
        if (search.isNotBlank()) q["search"] = search
        val resp = requestJson("GET", "/api/mobile/sales", q)
        // A missing "orders" key gives an empty list. Each element goes through parseOrderSummary,
        // which is also used by getDashboard, so both screens get the same summary shape.
        val arr = resp.optJSONArray("orders") ?: org.json.JSONArray()
        val orders = mutableListOf<SalesOrderSummary>()
        for (i in 0 until arr.length()) orders.add(parseOrderSummary(arr.getJSONObject(i)))
        // There are two fallbacks. A missing "counts" object gives OrderCounts() defaults, and a
        // present object with missing keys gives 0 for each missing count.
        val c = resp.optJSONObject("counts")
        val counts = if (c != null) OrderCounts(
            c.optInt("total", 0), c.optInt("open", 0), c.optInt("paid", 0), c.optInt("cancelled", 0)
        ) else OrderCounts()
        // effectiveStatus falls back to the status that was requested, and hasMore is false when
        // absent. A response without paging data therefore reports a single page under the
        // caller's own filter.
        return SalesListResponse(
            orders, counts,
            effectiveStatus = resp.optString("effective_status", status),
            hasMore = resp.optBoolean("has_more", false)
        )
    }

    /**
     * Copies every key of obj into a map of doubles. A null object gives an empty map, so callers
     * can pass optJSONObject results directly.
     */
    private fun parseDoubleMap(obj: JSONObject?): Map<String, Double> {
        if (obj == null) return emptyMap()
        val m = mutableMapOf<String, Double>()
        val it = obj.keys()
        while (it.hasNext()) {
            val k = it.next()
            // optDouble also parses numeric strings, and anything else becomes 0.0. For example,
            // {"100": 1.5, "101": "2", "102": "x"} becomes {100=1.5, 101=2.0, 102=0.0}. Keys are
            // kept as strings.
            m[k] = obj.optDouble(k, 0.0)
        }
        return m
    }

    /**
     * The root must hold an "order" object. Without one, getJSONObject throws JSONException, not
     * ApiException, so callers that catch only ApiException will not catch it. "lines" sits at the
     * root, next to "order", not inside it.
     */
    suspend fun getSalesOrderDetail(orderId: Int): SalesOrderDetail {
        val root = requestJson("GET", "/api/mobile/sales/$orderId")
        val o = root.getJSONObject("order")
        val lines = root.optJSONArray("lines") ?: JSONArray()
        val itemList = mutableListOf<OrderLineItem>()
        // Each line needs to be an object, because a non-object element throws. Fields left out of
        // a line fall back to defaults: quantity 1.0, unit price 0.0, sales UOM ratio 1.0, pricing
        // scheme 100, and the "pcs." unit. A line with only a product_id therefore still builds.
        for (i in 0 until lines.length()) {
            val l = lines.getJSONObject(i)
            itemList.add(
                OrderLineItem(
                    id = l.optInt("id", 0),
                    productId = l.optInt("product_id"),
                    sku = l.optString("product_sku", ""),
                    productName = l.optString("product_name", ""),
                    description = l.optString("description", ""),
                    quantity = l.optDouble("quantity", 1.0),
                    uom = l.optString("uom", "pcs."),
                    baseUom = l.optString("base_uom", "pcs."),
                    salesUom = l.optString("sales_uom", ""),
                    salesUomRatioStd = l.optDouble("sales_uom_ratio_std", 1.0),
                    unitPrice = l.optDouble("unit_price", 0.0),
                    discountPercent = l.optDouble("discount_percent", 0.0),
                    pricingSchemeId = l.optInt("pricing_scheme_id", 100),
                    schemePricesPcs = parseDoubleMap(l.optJSONObject("scheme_prices_pcs"))
                )
            )
        }
        // Most fields come from "order", but is_paid, khr_rate and the print, label, share and
        // telegram values are read from the root. customerId and branchId become null when the key
        // is missing or JSON null. Any other value goes through optInt. paymentMethod uses its
        // fallback both when the key is missing and when it is present but blank.
        return SalesOrderDetail(
            id = o.optInt("id"),
            orderNumber = o.optString("order_number", ""),
            orderDate = o.optString("order_date", ""),
            status = o.optString("status", "OPEN"),
            paymentStatus = o.optString("payment_status", "UNPAID"),
            isPaid = root.optBoolean("is_paid", false),
            customerId = if (o.isNull("customer_id")) null else o.optInt("customer_id"),
            customerName = o.optString("customer_name", ""),
            customerContact = o.optString("customer_contact", ""),
            customerPhone = o.optString("customer_phone", ""),
            customerAddress = o.optString("customer_address", ""),
            branchId = if (o.isNull("branch_id")) null else o.optInt("branch_id"),
            branchName = o.optString("branch_name", "Main Store (HQ)"),
            locationId = o.optInt("location_id", 100),
            locationName = o.optString("location_name", "Main Warehouse"),
            pricingSchemeId = o.optInt("pricing_scheme_id", 100),
            paymentMethod = o.optString("payment_method", "ABA Bank").ifBlank { "ABA Bank" },
            deliveryMan = o.optString("delivery_man", ""),
            deliveryFeeKhr = o.optDouble("delivery_fee_khr", 0.0),
            notes = o.optString("notes", ""),
            totalAmount = o.optDouble("total_amount", 0.0),
            paidAmount = o.optDouble("paid_amount", 0.0),
            balanceDue = o.optDouble("balance_due", 0.0),
            khrRate = root.optDouble("khr_rate", 4100.0),
            printUrl = root.optString("print_url", ""),
            labelPrintUrl = root.optString("label_print_url", ""),
            telegramUrl = root.optString("telegram_url", ""),
            shareCaption = root.optString("share_caption", ""),
            lines = itemList
        )
    }

    suspend fun saveSalesOrder(
        orderId: Int,
        customerId: Int,
        branchId: Int?,
        locationId: Int,
        orderDate: String,
        pricingSchemeId: Int,
        contact: String,
        phone: String,
        address: String,
        deliveryMan: String,
        deliveryFeeKhr: Double,
        paymentMethod: String,
        notes: String,
        lines: List<OrderLineItem>,
        markCompletePay: Boolean = false
    ): JSONObject {
        // Only seven fields of each line are sent. The line's own id, sku, name, base and sales
        // UOM fields and scheme price map are not included. Lines are sent in list order.
        val linesArr = JSONArray()
        lines.forEach {
            linesArr.put(
                JSONObject()
                    .put("product_id", it.productId)
                    .put("description", it.description)
                    .put("quantity", it.quantity)
                    .put("unit_price", it.unitPrice)
                    .put("discount_percent", it.discountPercent)
                    .put("uom", it.uom)
                    .put("pricing_scheme_id", it.pricingSchemeId)
            )
        }
        // A null branchId is sent as an empty string rather than omitted, and the complete-and-pay
        // flag is sent as the string "1" or "0". With markCompletePay true, the body carries
        // "mark_complete_pay":"1".
        val body = JSONObject()
            .put("customer_id", customerId)
            .put("branch_id", branchId?.toString() ?: "")
            .put("location_id", locationId)
            .put("order_date", orderDate)
            .put("pricing_scheme_id", pricingSchemeId)
            .put("customer_contact", contact)
            .put("customer_phone", phone)
            .put("customer_address", address)
            .put("delivery_man", deliveryMan)
            .put("delivery_fee_khr", deliveryFeeKhr)
            .put("payment_method", paymentMethod)
            .put("notes", notes)
            .put("lines", linesArr)
            .put("mark_complete_pay", if (markCompletePay) "1" else "0")
        // A positive orderId targets that order's save route, and 0 or a negative id targets the
        // create route. For example, orderId 42 posts to /api/mobile/sales/42/save, and orderId 0
        // posts to /api/mobile/sales/save.
        val path = if (orderId > 0) "/api/mobile/sales/$orderId/save" else "/api/mobile/sales/save"
        // The raw response is returned, so any id or message the server sends back is left for the
        // caller to read.
        return requestJson("POST", path, body = body)
    }

    /**
     * Only the payment method is posted. The order is named in the path, and the response is
     * returned unparsed.
     */
    suspend fun completePay(orderId: Int, paymentMethod: String): JSONObject {
        val body = JSONObject().put("payment_method", paymentMethod)
        return requestJson("POST", "/api/mobile/sales/$orderId/complete_pay", body = body)
    }

    /**
     * The explicit empty object produces the same "{}" body that requestJson would send for a null
     * body.
     */
    suspend fun reopenOrder(orderId: Int): JSONObject =
        requestJson("POST", "/api/mobile/sales/$orderId/reopen", body = JSONObject())

    /**
     * Same shape as reopenOrder: the order id goes in the path, the body is empty, and failures
     * arrive as ApiException.
     */
    suspend fun cancelOrder(orderId: Int): JSONObject =
        requestJson("POST", "/api/mobile/sales/$orderId/cancel", body = JSONObject())

    suspend fun searchCustomers(query: String?, branch: String?): List<CustomerItem> {
        // The result count is always capped at 50. A null query or branch is left out.
        val root = requestJson("GET", "/api/mobile/customers", params = mapOf("q" to query, "branch" to branch, "limit" to "50"))
        // A missing array gives an empty list. For each customer, branchId is null when the key is
        // missing or JSON null, and defaultPricingSchemeId falls back to 100.
        val arr = root.optJSONArray("customers") ?: JSONArray()
        val customers = mutableListOf<CustomerItem>()
        for (i in 0 until arr.length()) {
            val c = arr.getJSONObject(i)
            customers.add(CustomerItem(
                id = c.optInt("id"),
                name = c.optString("name", ""),
                contactName = c.optString("contact_name", ""),
                phone = c.optString("phone", ""),
                address = c.optString("address", ""),
                defaultPricingSchemeId = c.optInt("default_pricing_scheme_id", 100),
                branchId = if (c.isNull("branch_id")) null else c.optInt("branch_id")
            ))
        }
        return customers
    }

    suspend fun quickAddCustomer(
        name: String,
        contactName: String,
        phone: String,
        address: String,
        branchId: Int?
    ): CustomerItem {
        // A null branchId is sent as an empty string rather than being left out.
        val body = JSONObject()
            .put("name", name)
            .put("contact_name", contactName)
            .put("phone", phone)
            .put("address", address)
            .put("branch_id", branchId?.toString() ?: "")
        val root = requestJson("POST", "/api/mobile/customers/quick-add", body = body)
        // The created customer must come back under "customer". If it is absent, getJSONObject
        // throws JSONException after the customer may already have been created on the server. The
        // fields are mapped the same way searchCustomers maps them.
        val c = root.getJSONObject("customer")
        return CustomerItem(
            id = c.optInt("id"),
            name = c.optString("name", ""),
            contactName = c.optString("contact_name", ""),
            phone = c.optString("phone", ""),
            address = c.optString("address", ""),
            defaultPricingSchemeId = c.optInt("default_pricing_scheme_id", 100),
            branchId = if (c.isNull("branch_id")) null else c.optInt("branch_id")
        )
    }

    /**
     * Thin wrapper over searchProductsCatalog with the default category (0) and stock level
     * ("all"). It keeps only the product list and drops the total count and categories.
     */
    suspend fun searchProducts(query: String, schemeId: Int, locationId: Int): List<ProductItem> =
        searchProductsCatalog(query, schemeId, locationId).products

    suspend fun searchProductsCatalog(
        query: String,
        schemeId: Int,
        locationId: Int,
        categoryId: Int = 0,
        stockLevel: String = "all"
    ): ProductCatalogResult {
        val url = "/api/mobile/products"
        // q, scheme_id and location_id are always sent, so a blank query goes out as "q=". The
        // result is capped at 60 by limit. totalCount can tell the caller how many matched in all.
        val params = mutableMapOf(
            "q" to query,
            "scheme_id" to schemeId.toString(),
            "location_id" to locationId.toString(),
            "limit" to "60"
        )
        // A category filter is added only for ids above 0, so 0 means all categories.
        if (categoryId > 0) params["category_id"] = categoryId.toString()
        // stock_level is added only for a real filter. For example, "all" or "" adds nothing,
        // while "low" adds stock_level=low.
        if (stockLevel != "all" && stockLevel.isNotBlank()) params["stock_level"] = stockLevel
        
        val res = requestJson("GET", url, params)
        val productsArr = res.optJSONArray("products") ?: JSONArray()
        val products = mutableListOf<ProductItem>()
        for (i in 0 until productsArr.length()) {
            val o = productsArr.getJSONObject(i)
            // Each product carries two price maps, "scheme_prices" and "scheme_prices_pcs". Both
            // are read through parseDoubleMap, so each is an empty map when its key is missing.
            val schemePrices = parseDoubleMap(o.optJSONObject("scheme_prices"))
            val schemePricesPcs = parseDoubleMap(o.optJSONObject("scheme_prices_pcs"))
            // pricePerPcs falls back in a chain: price_per_pcs, then unit_price, then 0.0. A
            // product sent with only {"unit_price": 2.5} gets pricePerPcs 2.5.
            // purchasingUomRatioStd follows the same pattern: purchasing ratio, then sales ratio,
            // then 1.0.
            products.add(ProductItem(
                id = o.optInt("id"),
                sku = o.optString("sku", ""),
                name = o.optString("name", ""),
                uom = o.optString("uom", "pcs."),
                salesUom = o.optString("sales_uom", ""),
                salesUomRatioStd = o.optDouble("sales_uom_ratio_std", 1.0),
                unitPrice = o.optDouble("unit_price", 0.0),
                defaultPrice = o.optDouble("default_price", 0.0),
                schemePrices = schemePrices,
                schemePricesPcs = schemePricesPcs,
                stockAvailable = o.optDouble("stock_available", 0.0),
                imageUrl = o.optString("image_url", ""),
                barcode = o.optString("barcode", ""),
                categoryName = o.optString("category_name", ""),
                pricePerPcs = o.optDouble("price_per_pcs", o.optDouble("unit_price", 0.0)),
                isKit = o.optBoolean("is_kit", false),
                bomCount = o.optInt("bom_count", 0),
                purchasingUom = o.optString("purchasing_uom", ""),
                purchasingUomRatioStd = o.optDouble("purchasing_uom_ratio_std", o.optDouble("sales_uom_ratio_std", 1.0)),
                standardCost = o.optDouble("standard_cost", 0.0)
            ))
        }

        // The category options come in the same response as the products, so the filter list and
        // the results always match one request.
        val categoriesArr = res.optJSONArray("categories") ?: JSONArray()
        val categories = mutableListOf<ProductCategoryOption>()
        for (idx in 0 until categoriesArr.length()) {
            val co = categoriesArr.getJSONObject(idx)
            categories.add(ProductCategoryOption(
                id = co.optInt("id"),
                name = co.optString("name", "")
            ))
        }

        // totalCount falls back to the number of products parsed. Without the key, the caller
        // cannot tell that the limit of 60 cut the list.
        return ProductCatalogResult(
            products = products,
            totalCount = res.optInt("total_count", products.size),
            categories = categories
        )
    }

    /**
     * The response must contain a "product" object. Every section below (inventory, tiers, price
     * table, BOM, vendors, histories and movements) is read from inside that object, and each
     * missing array becomes an empty list.
     */
    suspend fun getProductDetail(productId: Int): ProductDetail {
        val url = "/api/mobile/products/$productId"
        val res = requestJson("GET", url)
        val productObj = res.getJSONObject("product")
        
        // A non-object inventory entry throws. A missing locationName becomes "Warehouse", and
        // missing quantities become 0.0.
        val invArr = productObj.optJSONArray("inventory") ?: JSONArray()
        val inventory = mutableListOf<ProductInventoryLocation>()
        for (i in 0 until invArr.length()) {
            val o = invArr.getJSONObject(i)
            inventory.add(ProductInventoryLocation(
                locationId = o.optInt("location_id"),
                locationName = o.optString("location_name", "Warehouse"),
                available = o.optDouble("available", 0.0),
                onHand = o.optDouble("on_hand", 0.0),
                reserved = o.optDouble("reserved", 0.0)
            ))
        }

        // Each pricing tier needs to be an object. A missing name falls back to "Tier", and
        // missing prices and margin become 0.0.
        val tiersArr = productObj.optJSONArray("pricing_tiers") ?: JSONArray()
        val tiers = mutableListOf<ProductPricingTier>()
        for (j in 0 until tiersArr.length()) {
            val t = tiersArr.getJSONObject(j)
            tiers.add(ProductPricingTier(
                schemeId = t.optInt("scheme_id"),
                schemeName = t.optString("scheme_name", "Tier"),
                unitPrice = t.optDouble("unit_price", 0.0),
                casePrice = t.optDouble("case_price", 0.0),
                marginPct = t.optDouble("margin_pct", 0.0)
            ))
        }

        // priceTable is null when "price_table" is absent, so callers must handle a product with
        // no table.
        val priceTableObj = productObj.optJSONObject("price_table")
        val priceTable = if (priceTableObj != null) {
            val dLinesArr = priceTableObj.optJSONArray("detail_lines") ?: JSONArray()
            val dLines = mutableListOf<String>()
            // optString turns any element into text, so a number in detail_lines shows up as its
            // string form rather than failing.
            for (k in 0 until dLinesArr.length()) dLines.add(dLinesArr.optString(k))
            
            val specRowsArr = priceTableObj.optJSONArray("spec_rows") ?: JSONArray()
            val specRows = mutableListOf<ProductPriceSpecRow>()
            for (k in 0 until specRowsArr.length()) {
                // A spec row that is not an object is skipped. Other arrays in this method throw
                // on such elements instead.
                val sr = specRowsArr.optJSONObject(k) ?: continue
                specRows.add(ProductPriceSpecRow(
                    main = sr.optString("main", ""),
                    sub = sr.optString("sub", ""),
                    icon = sr.optString("icon", "size")
                ))
            }

            // The tier quantities default to 100, 400 and 800, which differ from the 100, 200 and
            // 400 that getPriceList uses. The card unit and standard UOM labels use their built-in
            // text both when the key is missing and when it is blank.
            ProductPriceTable(
                catColor = priceTableObj.optString("cat_color", "#00A3E0"),
                dimStr = priceTableObj.optString("dim_str", ""),
                detailLines = dLines,
                tierQty1 = priceTableObj.optInt("tier_qty_1", 100),
                tierQty2 = priceTableObj.optInt("tier_qty_2", 400),
                tierQty3 = priceTableObj.optInt("tier_qty_3", 800),
                uPrice1 = priceTableObj.optDouble("u_price_1", 0.0),
                uPrice2 = priceTableObj.optDouble("u_price_2", 0.0),
                uPrice3 = priceTableObj.optDouble("u_price_3", 0.0),
                totPrice1 = priceTableObj.optDouble("tot_price_1", 0.0),
                totPrice2 = priceTableObj.optDouble("tot_price_2", 0.0),
                totPrice3 = priceTableObj.optDouble("tot_price_3", 0.0),
                cardUnit = priceTableObj.optString("card_unit", "ប្រអប់").ifBlank { "ប្រអប់" },
                stdUomDisplay = priceTableObj.optString("standard_uom_display", "PCS").ifBlank { "PCS" },
                notes = priceTableObj.optString("notes", ""),
                specRows = specRows
            )
        } else null

        // Each BOM entry must be an object. sku and name are read without a fallback, so they are
        // empty strings when absent, and quantity and unit cost become 0.0.
        val bomsArr = productObj.optJSONArray("boms") ?: JSONArray()
        val boms = mutableListOf<ProductBomComponent>()
        for (l in 0 until bomsArr.length()) {
            val b = bomsArr.getJSONObject(l)
            boms.add(ProductBomComponent(
                id = b.optInt("id"),
                componentId = b.optInt("component_id"),
                sku = b.optString("sku"),
                name = b.optString("name"),
                uom = b.optString("uom", "pcs."),
                quantity = b.optDouble("quantity", 0.0),
                unitCost = b.optDouble("unit_cost", 0.0)
            ))
        }

        // Each vendor needs to be an object. Text fields read without a fallback become "", and
        // cost becomes 0.0.
        val vendorsArr = productObj.optJSONArray("vendors") ?: JSONArray()
        val vendors = mutableListOf<ProductVendorItem>()
        for (m in 0 until vendorsArr.length()) {
            val v = vendorsArr.getJSONObject(m)
            vendors.add(ProductVendorItem(
                id = v.optInt("id"),
                name = v.optString("name"),
                phone = v.optString("phone"),
                itemCode = v.optString("item_code"),
                cost = v.optDouble("cost", 0.0)
            ))
        }

        // Each movement needs to be an object. Missing text fields become empty strings, and a
        // missing quantity becomes 0.0.
        val movementsArr = productObj.optJSONArray("movement_history") ?: JSONArray()
        val movements = mutableListOf<ProductMovementRow>()
        for (n in 0 until movementsArr.length()) {
            val mi = movementsArr.getJSONObject(n)
            movements.add(ProductMovementRow(
                id = mi.optInt("id"),
                movementType = mi.optString("movement_type"),
                quantity = mi.optDouble("quantity", 0.0),
                createdAt = mi.optString("created_at"),
                referenceNumber = mi.optString("reference_number"),
                fromLocation = mi.optString("from_location"),
                toLocation = mi.optString("to_location")
            ))
        }

        // totalAvailable falls back first to total_on_hand and then to 0.0. A product sent with
        // total_on_hand 12 and no total_available therefore shows 12 available. isActive defaults
        // to true, so a product without the flag reads as active.
        return ProductDetail(
            id = productObj.optInt("id"),
            sku = productObj.optString("sku", ""),
            name = productObj.optString("name", ""),
            description = productObj.optString("description", ""),
            barcode = productObj.optString("barcode", ""),
            categoryName = productObj.optString("category_name", "Uncategorized"),
            isActive = productObj.optBoolean("is_active", true),
            imageUrl = productObj.optString("image_url", ""),
            uom = productObj.optString("uom", "pcs."),
            salesUom = productObj.optString("sales_uom", ""),
            salesUomRatioStd = productObj.optDouble("sales_uom_ratio_std", 1.0),
            purchasingUom = productObj.optString("purchasing_uom", ""),
            defaultPrice = productObj.optDouble("default_price", 0.0),
            standardCost = productObj.optDouble("standard_cost", 0.0),
            defaultLocationName = productObj.optString("default_location_name", "Main Warehouse"),
            sublocation = productObj.optString("sublocation", "Unassigned"),
            reorderPoint = productObj.optDouble("reorder_point", 0.0),
            reorderQty = productObj.optDouble("reorder_qty", 0.0),
            length = productObj.optDouble("length", 0.0),
            width = productObj.optDouble("width", 0.0),
            height = productObj.optDouble("height", 0.0),
            totalOnHand = productObj.optDouble("total_on_hand", 0.0),
            totalReserved = productObj.optDouble("total_reserved", 0.0),
            totalAvailable = productObj.optDouble("total_available", productObj.optDouble("total_on_hand", 0.0)),
            isKit = productObj.optBoolean("is_kit", false),
            buildableQty = productObj.optDouble("buildable_qty", 0.0),
            inventory = inventory,
            pricingTiers = tiers,
            priceTable = priceTable,
            boms = boms,
            vendors = vendors,
            orderHistory = parseOrders(productObj, "order_history"),
            purchaseHistory = parseOrders(productObj, "purchase_history"),
            movementHistory = movements
        )
    }

    // --- Purchase Orders ---

    suspend fun getPurchaseOrders(query: String?, statusFilter: String?): PurchaseOrderListResult {
        // q and status may be null, and requestJson then leaves them out of the query. The limit
        // of 50 is always sent.
        val params = mutableMapOf<String, String?>("q" to query, "status" to statusFilter)
        params["limit"] = "50"
        // The orders array sits at the root. A missing array gives an empty list, and a non-object
        // element throws.
        val json = requestJson("GET", "/api/mobile/purchases", params)
        val arr = json.optJSONArray("orders") ?: org.json.JSONArray()
        val list = mutableListOf<PurchaseOrderListItem>()
        for (i in 0 until arr.length()) {
            val item = arr.getJSONObject(i)
            list += PurchaseOrderListItem(
                id = item.optInt("id", 0),
                orderNumber = item.optString("order_number", ""),
                orderDate = item.optString("order_date", ""),
                status = item.optString("status", "ISSUED"),
                paymentStatus = item.optString("payment_status", "UNPAID"),
                total = item.optDouble("total", 0.0),
                vendorName = item.optString("vendor_name", "Vendor"),
                isFulfilled = item.optBoolean("is_fulfilled", false),
                isPaid = item.optBoolean("is_paid", false)
            )
        }
        // total_count can exceed the returned list, which is capped by the limit above. If it is
        // absent, the list size is used.
        val totalCount = json.optInt("total_count", list.size)
        return PurchaseOrderListResult(list, totalCount)
    }

    suspend fun getPurchaseOrderDetail(poId: Int): PurchaseOrderDetail {
        // Passing null params and a null body is the same as using the defaults: a plain GET with
        // no query.
        val resp = requestJson("GET", "/api/mobile/purchases/$poId", null, null)
        // A missing "order" object throws JSONException instead of falling back to a default.
        val orderObj = resp.getJSONObject("order")
        
        // Purchase order lines sit inside "order", unlike the sales detail, where "lines" sits at
        // the root. Missing numbers fall back to 0.0, and each ratio falls back to 1.0.
        val linesArr = orderObj.optJSONArray("lines") ?: org.json.JSONArray()
        val linesList = mutableListOf<PurchaseOrderLine>()
        for (i in 0 until linesArr.length()) {
            val item = linesArr.getJSONObject(i)
            linesList += PurchaseOrderLine(
                id = item.optInt("id", 0),
                productId = item.optInt("product_id", 0),
                sku = item.optString("sku", ""),
                productName = item.optString("product_name", ""),
                imageUrl = item.optString("image_url", ""),
                quantity = item.optDouble("quantity", 0.0),
                uom = item.optString("uom", "pcs."),
                unitPrice = item.optDouble("unit_price", 0.0),
                subtotal = item.optDouble("subtotal", 0.0),
                baseUom = item.optString("base_uom", "pcs."),
                salesUom = item.optString("sales_uom", ""),
                purchasingUom = item.optString("purchasing_uom", ""),
                salesRatio = item.optDouble("sales_ratio", 1.0),
                purchasingRatio = item.optDouble("purchasing_ratio", 1.0),
                standardCost = item.optDouble("standard_cost", 0.0)
            )
        }
        
        // "vendors" and "locations" are read from the root, not from "order". A missing list of
        // either is simply empty.
        val vendorsArr = resp.optJSONArray("vendors") ?: org.json.JSONArray()
        val vendorsList = mutableListOf<VendorOption>()
        for (i in 0 until vendorsArr.length()) {
            val item = vendorsArr.getJSONObject(i)
            vendorsList += VendorOption(
                id = item.optInt("id", 0),
                name = item.optString("name", "Vendor"),
                phone = item.optString("phone", "")
            )
        }
        
        val locsArr = resp.optJSONArray("locations") ?: org.json.JSONArray()
        val locsList = mutableListOf<TransferLocationOption>()
        for (i in 0 until locsArr.length()) {
            val item = locsArr.getJSONObject(i)
            locsList += TransferLocationOption(
                id = item.optInt("id", 0),
                name = item.optString("name", "Warehouse"),
                isDefault = item.optBoolean("is_default", false)
            )
        }
        
        // vendorId becomes 0 and locationId becomes 100 when absent. status and paymentStatus fall
        // back to "ISSUED" and "UNPAID".
        return PurchaseOrderDetail(
            id = orderObj.optInt("id", 0),
            orderNumber = orderObj.optString("order_number", ""),
            orderDate = orderObj.optString("order_date", ""),
            orderDateIso = orderObj.optString("order_date_iso", ""),
            status = orderObj.optString("status", "ISSUED"),
            paymentStatus = orderObj.optString("payment_status", "UNPAID"),
            isFulfilled = orderObj.optBoolean("is_fulfilled", false),
            isPaid = orderObj.optBoolean("is_paid", false),
            vendorId = orderObj.optInt("vendor_id", 0),
            vendorName = orderObj.optString("vendor_name", "Vendor"),
            locationId = orderObj.optInt("location_id", 100),
            locationName = orderObj.optString("location_name", "Main Warehouse"),
            assignedTo = orderObj.optString("assigned_to", "Admin"),
            totalAmount = orderObj.optDouble("total_amount", 0.0),
            paidAmount = orderObj.optDouble("paid_amount", 0.0),
            balanceDue = orderObj.optDouble("balance_due", 0.0),
            notes = orderObj.optString("notes", ""),
            lines = linesList,
            vendors = vendorsList,
            locations = locsList
        )
    }

    suspend fun savePurchaseOrder(
        poId: Int,
        orderNumber: String?,
        vendorId: Int,
        locationId: Int,
        orderDateIso: String?,
        status: String?,
        paymentStatus: String?,
        paidAmount: Double,
        notes: String?,
        lines: List<PurchaseOrderLine>
    ): Pair<Int, String> {
        // Each line's unitPrice goes out under the key "unit_cost". Only product id, name,
        // quantity, cost and uom are sent.
        val linesArr = org.json.JSONArray()
        for (line in lines) {
            val item = JSONObject()
            item.put("product_id", line.productId)
            item.put("product_name", line.productName)
            item.put("quantity", line.quantity)
            item.put("unit_cost", line.unitPrice)
            item.put("uom", line.uom)
            linesArr.put(item)
        }
        val body = JSONObject()
        // po_id is included only for an existing order. When it is left out, the same save route
        // receives no id.
        if (poId > 0) {
            body.put("po_id", poId)
        }
        // JSONObject.put with a null value removes the key, so a null orderNumber, orderDateIso,
        // status, paymentStatus or notes is left out of the body entirely. orderDateIso is sent
        // under "order_date".
        body.put("order_number", orderNumber)
        body.put("vendor_id", vendorId)
        body.put("location_id", locationId)
        body.put("order_date", orderDateIso)
        body.put("status", status)
        body.put("payment_status", paymentStatus)
        body.put("paid_amount", paidAmount)
        body.put("notes", notes)
        body.put("lines", linesArr)
        
        val resp = requestJson("POST", "/api/mobile/purchases/save", null, body)
        // The id falls back to the one passed in. A new order (poId 0) answered with {"po_id": 57}
        // returns (57, "Purchase order saved") when no message is sent. If po_id is missing, a new
        // order returns id 0.
        return Pair(resp.optInt("po_id", poId), resp.optString("message", "Purchase order saved"))
    }

    fun buildPurchaseExportPdfUrl(poId: Int): String {
        // No request is made here; the method only builds a URL string. The token goes in the
        // query, encoded by Uri.encode (for example "a+b" becomes "a%2Bb"). A blank token produces
        // "token=" with no value.
        val tokenEnc = Uri.encode(session.token)
        return session.baseUrl + "/api/mobile/purchases/" + poId + "/export/pdf?token=" + tokenEnc
    }

    /**
     * Fetches the Excel export as raw bytes, bypassing requestJson because the response is not
     * JSON. It returns a file name built from fallbackOrderNum together with the bytes.
     */
    suspend fun downloadPurchaseOrderExcel(poId: Int, fallbackOrderNum: String): Pair<String, ByteArray> = withContext(Dispatchers.IO) {
        // The URL is built by plain concatenation rather than through HttpUrl. An unparseable base
        // therefore surfaces from Request.Builder.url as an IllegalArgumentException, not as
        // ApiException.
        val url = session.baseUrl + "/api/mobile/purchases/" + poId + "/export/excel"
        val builder = Request.Builder().url(url).get()
        if (session.token.isNotBlank()) {
            builder.addHeader("Authorization", "Bearer ${session.token}")
        }
        val request = builder.build()
        // The error body is never read. Any non-2xx status throws with only its code, and a
        // success loads the whole file into memory through bytes().
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw ApiException("Excel export failed (${response.code})", response.code)
            }
            val bytes = response.body?.bytes() ?: throw ApiException("Empty Excel file")
            // Replace characters that are unsafe in file names
            val safeName = Regex("[^A-Za-z0-9._-]").replace(fallbackOrderNum, "_")
            // Because every rejected character becomes "_", a non-empty name can never turn blank
            // here. The PO fallback is used only when fallbackOrderNum is empty. For example, "PO
            // 12/A" gives "PO_12_A_packing_list.xlsx", and "" with poId 7 gives
            // "PO-7_packing_list.xlsx".
            val fileName = "${safeName.ifBlank { "PO-$poId" }}_packing_list.xlsx"
            return@withContext Pair(fileName, bytes)
        }
    }

    suspend fun getCustomersCatalog(query: String? = null, branchParam: String? = null): CustomerCatalogResult {
        // Uses the same endpoint as searchCustomers, but with a limit of 60 and a richer item that
        // includes active state and open balance, without branchId. A null q or branch is left out
        // of the query.
        val params = mapOf(
            "q" to query,
            "branch" to branchParam,
            "limit" to "60"
        )
        val json = requestJson("GET", "/api/mobile/customers", params)
        val customersArray = json.optJSONArray("customers") ?: JSONArray()
        val customers = mutableListOf<CustomerCatalogItem>()
        for (i in 0 until customersArray.length()) {
            val item = customersArray.getJSONObject(i)
            customers.add(
                CustomerCatalogItem(
                    id = item.optInt("id"),
                    name = item.optString("name", ""),
                    contactName = item.optString("contact_name", ""),
                    phone = item.optString("phone", ""),
                    address = item.optString("address", ""),
                    defaultPricingSchemeId = item.optInt("default_pricing_scheme_id", 100),
                    isActive = item.optBoolean("is_active", true),
                    openBalance = item.optDouble("open_balance", 0.0)
                )
            )
        }
        // totalCount falls back to the number of rows parsed. totalDue is taken from the server
        // and is not summed from the rows.
        return CustomerCatalogResult(
            customers = customers,
            totalCount = json.optInt("total_count", customers.size),
            totalDue = json.optDouble("total_due", 0.0)
        )
    }

    suspend fun getCustomerDetail(customerId: Int): CustomerDetail {
        // The response must hold a "customer" object, or getJSONObject throws JSONException. The
        // order history is nested inside that object, not at the root.
        val json = requestJson("GET", "/api/mobile/customers/$customerId")
        val c = json.getJSONObject("customer")
        // Each order needs to be an object. Missing amounts become 0.0, and status and payment
        // status fall back to "OPEN" and "UNPAID".
        val ordersArray = c.optJSONArray("orders") ?: JSONArray()
        val orders = mutableListOf<CustomerOrderHistoryItem>()
        for (i in 0 until ordersArray.length()) {
            val item = ordersArray.getJSONObject(i)
            orders.add(
                CustomerOrderHistoryItem(
                    id = item.optInt("id"),
                    orderNumber = item.optString("order_number", ""),
                    orderDate = item.optString("order_date", ""),
                    status = item.optString("status", "OPEN"),
                    paymentStatus = item.optString("payment_status", "UNPAID"),
                    totalAmount = item.optDouble("total_amount", 0.0),
                    paidAmount = item.optDouble("paid_amount", 0.0),
                    balanceDue = item.optDouble("balance_due", 0.0),
                    locationName = item.optString("location_name", "Main Warehouse"),
                    itemsSummary = item.optString("items_summary", ""),
                    totalQty = item.optDouble("total_qty", 0.0)
                )
            )
        }
        // Each field has its own fallback, so a sparse customer still builds. isActive defaults to
        // true, and totalSpent and openBalance default to 0.0.
        return CustomerDetail(
            id = c.optInt("id"),
            name = c.optString("name", ""),
            contactName = c.optString("contact_name", ""),
            phone = c.optString("phone", ""),
            email = c.optString("email", ""),
            address = c.optString("address", ""),
            pricingSchemeName = c.optString("pricing_scheme_name", "Retail 1"),
            branchName = c.optString("branch_name", "Main Store (HQ)"),
            paymentTerms = c.optString("payment_terms", "Due on Receipt"),
            notes = c.optString("notes", ""),
            isActive = c.optBoolean("is_active", true),
            createdAt = c.optString("created_at", ""),
            totalSpent = c.optDouble("total_spent", 0.0),
            openBalance = c.optDouble("open_balance", 0.0),
            orders = orders
        )
    }

    suspend fun getProfitReport(branch: String? = null, dateFilter: String? = null, query: String? = null): ProfitReportResult {
        // Any null filter is left out of the query by requestJson, so calling with no arguments
        // asks for the server's default report.
        val params = mapOf(
            "branch" to branch,
            "date_filter" to dateFilter,
            "q" to query
        )
        val json = requestJson("GET", "/api/mobile/reports/profit", params)
        val orderArray = json.optJSONArray("orders") ?: JSONArray()
        val orders = mutableListOf<ProfitOrderItem>()
        for (i in 0 until orderArray.length()) {
            val item = orderArray.getJSONObject(i)
            orders.add(
                ProfitOrderItem(
                    id = item.optInt("id"),
                    orderNumber = item.optString("order_number", ""),
                    orderDate = item.optString("order_date", ""),
                    customerName = item.optString("customer_name", ""),
                    paymentMethod = item.optString("payment_method", "Cash"),
                    isPaid = item.optBoolean("is_paid", false),
                    sales = item.optDouble("sales", 0.0),
                    cost = item.optDouble("cost", 0.0),
                    profit = item.optDouble("profit", 0.0)
                )
            )
        }
        // The totals are taken as sent and are not recomputed from the rows. Only totalOrders
        // falls back to a local value, the row count, and the other totals fall back to 0.
        return ProfitReportResult(
            totalOrders = json.optInt("total_orders", orders.size),
            paidCount = json.optInt("paid_count", 0),
            totalSales = json.optDouble("total_sales", 0.0),
            totalCost = json.optDouble("total_cost", 0.0),
            grossProfit = json.optDouble("gross_profit", 0.0),
            marginPct = json.optDouble("margin_pct", 0.0),
            orders = orders
        )
    }

    suspend fun getDeliveryReport(branch: String? = null, dateFilter: String? = null, query: String? = null): DeliveryReportResult {
        // Uses the same filter handling as getProfitReport, where any null filter is dropped from
        // the query.
        val params = mapOf(
            "branch" to branch,
            "date_filter" to dateFilter,
            "q" to query
        )
        val json = requestJson("GET", "/api/mobile/reports/delivery", params)
        val orderArray = json.optJSONArray("orders") ?: JSONArray()
        val orders = mutableListOf<DeliveryOrderItem>()
        for (i in 0 until orderArray.length()) {
            val item = orderArray.getJSONObject(i)
            orders.add(
                DeliveryOrderItem(
                    id = item.optInt("id"),
                    orderNumber = item.optString("order_number", ""),
                    orderDate = item.optString("order_date", ""),
                    totalAmount = item.optDouble("total_amount", 0.0),
                    isPaid = item.optBoolean("is_paid", false),
                    paymentMethod = item.optString("payment_method", "Cash"),
                    customerName = item.optString("customer_name", ""),
                    phone = item.optString("phone", ""),
                    address = item.optString("address", ""),
                    deliveryMan = item.optString("delivery_man", "")
                )
            )
        }
        // totalOrders falls back to the row count. assignedCount and unassignedCount are read from
        // the server, not counted from deliveryMan.
        return DeliveryReportResult(
            totalOrders = json.optInt("total_orders", orders.size),
            totalSales = json.optDouble("total_sales", 0.0),
            assignedCount = json.optInt("assigned_count", 0),
            unassignedCount = json.optInt("unassigned_count", 0),
            orders = orders
        )
    }

    suspend fun assignDeliveryMan(orderId: Int, deliveryMan: String?) {
        // A null deliveryMan removes the key under JSONObject.put's null rule, so the body then
        // carries only order_id.
        val body = JSONObject().apply {
            put("order_id", orderId)
            put("delivery_man", deliveryMan)
        }
        // The response is discarded. Success means only that no ApiException was thrown.
        requestJson("POST", "/api/mobile/reports/delivery/assign", body = body)
    }

    suspend fun getBranchSummaryReport(branch: String?, dateFilter: String?, query: String?, mode: String?): BranchSummaryReportResult {
        // Four optional filters are passed, and any of them that is null is omitted from the
        // query.
        val params = mapOf(
            "branch" to branch,
            "date_filter" to dateFilter,
            "q" to query,
            "mode" to mode
        )
        val json = requestJson("GET", "/api/mobile/reports/branch-summary", params)
        val itemsJson = json.optJSONArray("items") ?: JSONArray()
        val items = mutableListOf<BranchProductSummaryItem>()
        for (i in 0 until itemsJson.length()) {
            // Each item needs to be an object. salesUom falls back to "case", ratio falls back to
            // 1.0, and every amount falls back to 0.0.
            val item = itemsJson.getJSONObject(i)
            items.add(
                BranchProductSummaryItem(
                    id = item.optInt("id"),
                    sku = item.optString("sku", ""),
                    productName = item.optString("product_name", ""),
                    categoryName = item.optString("category_name", "General"),
                    uom = item.optString("uom", "pcs."),
                    salesUom = item.optString("sales_uom", "case"),
                    ratio = item.optDouble("ratio", 1.0),
                    qtySold = item.optDouble("qty_sold", 0.0),
                    salesAmount = item.optDouble("sales_amount", 0.0),
                    branchCost = item.optDouble("branch_cost", 0.0),
                    branchProfit = item.optDouble("branch_profit", 0.0),
                    hqCost = item.optDouble("hq_cost", 0.0),
                    hqEarning = item.optDouble("hq_earning", 0.0)
                )
            )
        }
        // The report totals come from the server and are not summed from the items.
        return BranchSummaryReportResult(
            totalSales = json.optDouble("total_sales", 0.0),
            totalBranchCost = json.optDouble("total_branch_cost", 0.0),
            totalBranchProfit = json.optDouble("total_branch_profit", 0.0),
            totalHqCost = json.optDouble("total_hq_cost", 0.0),
            totalHqEarning = json.optDouble("total_hq_earning", 0.0),
            totalQty = json.optDouble("total_qty", 0.0),
            items = items
        )
    }

    /**
     * Shared by getSalesOrders and getDashboard, so both screens agree on one summary shape.
     * orderDateDisplay falls back to the raw order_date, and then to "". customerId and branchId
     * become null when the key is missing or JSON null.
     */
    private fun parseOrderSummary(order: JSONObject): SalesOrderSummary {
        return SalesOrderSummary(
            id = order.optInt("id"),
            orderNumber = order.optString("order_number", ""),
            orderDate = order.optString("order_date", ""),
            orderDateDisplay = order.optString("order_date_display", order.optString("order_date", "")),
            status = order.optString("status", "OPEN"),
            paymentStatus = order.optString("payment_status", "UNPAID"),
            fulfillmentBadge = order.optString("fulfillment_badge", "Open"),
            customerId = if (order.isNull("customer_id")) null else order.optInt("customer_id"),
            customerName = order.optString("customer_name", "No Customer"),
            customerPhone = order.optString("customer_phone", ""),
            customerAddress = order.optString("customer_address", ""),
            branchId = if (order.isNull("branch_id")) null else order.optInt("branch_id"),
            branchName = order.optString("branch_name", "Main Store (HQ)"),
            totalAmount = order.optDouble("total_amount", 0.0),
            paidAmount = order.optDouble("paid_amount", 0.0),
            balanceDue = order.optDouble("balance_due", 0.0),
            paymentMethod = order.optString("payment_method", ""),
            deliveryMan = order.optString("delivery_man", ""),
            deliveryFeeKhr = order.optDouble("delivery_fee_khr", 0.0),
            lineCount = order.optInt("line_count", 0)
        )
    }

    suspend fun getDashboard(branch: String?): DashboardSummary {
        // A null branch is dropped from the query, so the dashboard is then requested without a
        // branch filter.
        val params = mapOf(
            "branch" to branch
        )
        val json = requestJson("GET", "/api/mobile/dashboard", params)
        // Recent orders use the same parseOrderSummary mapping as the sales list.
        val recentOrdersJson = json.optJSONArray("recent_orders") ?: JSONArray()
        val recentOrders = mutableListOf<SalesOrderSummary>()
        for (i in 0 until recentOrdersJson.length()) {
            recentOrders.add(parseOrderSummary(recentOrdersJson.getJSONObject(i)))
        }
        // Each chart point needs to be an object. Labels default to "", and sales and profit
        // default to 0.0.
        val chartJson = json.optJSONArray("monthly_chart") ?: JSONArray()
        val monthlyChart = mutableListOf<MonthlyChartPoint>()
        for (i in 0 until chartJson.length()) {
            val row = chartJson.getJSONObject(i)
            monthlyChart.add(
                MonthlyChartPoint(
                    label = row.optString("label", ""),
                    monthLabel = row.optString("month_label", ""),
                    paidSales = row.optDouble("paid_sales", 0.0),
                    openSales = row.optDouble("open_sales", 0.0),
                    profit = row.optDouble("profit", 0.0)
                )
            )
        }
        val categoryJson = json.optJSONArray("category_stock") ?: JSONArray()
        val categoryStock = mutableListOf<CategoryStockSlice>()
        // A slice with no name is labelled "Other". pct is taken as sent and is not
        // recomputed from value.
        for (i in 0 until categoryJson.length()) {
            val row = categoryJson.getJSONObject(i)
            categoryStock.add(
                CategoryStockSlice(
                    name = row.optString("name", "Other"),
                    value = row.optDouble("value", 0.0),
                    pct = row.optDouble("pct", 0.0)
                )
            )
        }
        // When the rate is missing, it falls back to 4100.0, the same fallback that
        // getSalesOrderDetail uses.
        val currentKhrRate = json.optDouble("khr_rate", 4100.0)

        // Every count falls back to 0, and every amount falls back to 0.0. A response with only
        // the lists still produces a full summary with zeros.
        return DashboardSummary(
            storeName = json.optString("store_name", "Main Store (HQ)"),
            storeBadge = json.optString("store_badge", "Enterprise HQ"),
            storeLogoUrl = json.optString("store_logo_url", ""),
            fulfillmentName = json.optString("fulfillment_name", "Main Warehouse"),
            activeBranchesCount = json.optInt("active_branches_count", 0),
            inventoryValuation = json.optDouble("inventory_valuation", 0.0),
            lowStockCount = json.optInt("low_stock_count", 0),
            pendingPurchaseOrders = json.optInt("pending_purchase_orders", 0),
            monthSalesTotal = json.optDouble("month_sales_total", 0.0),
            monthPaidTotal = json.optDouble("month_paid_total", 0.0),
            totalReceivables = json.optDouble("total_receivables", 0.0),
            todayOrders = json.optInt("today_orders", 0),
            todayPaidTotal = json.optDouble("today_paid_total", 0.0),
            paidCountToday = json.optInt("paid_count_today", 0),
            openCount = json.optInt("open_count", 0),
            openAmount = json.optDouble("open_amount", 0.0),
            totalOrders = json.optInt("total_orders", 0),
            totalProducts = json.optInt("total_products", 0),
            khrRate = currentKhrRate,
            monthlyChart = monthlyChart,
            categoryStock = categoryStock,
            recentOrders = recentOrders
        )
    }

    suspend fun getReportsSummary(branch: String?, dateFilter: String?): ReportSummary {
        // Two optional filters are passed, and a null one is omitted.
        val params = mapOf(
            "branch" to branch,
            "date_filter" to dateFilter
        )
        val json = requestJson("GET", "/api/mobile/reports/summary", params)
        // Each breakdown row needs to be an object. A missing method name becomes "Unspecified".
        val breakdownJson = json.optJSONArray("payment_breakdown") ?: JSONArray()
        val breakdown = mutableListOf<PaymentBreakdownItem>()
        for (i in 0 until breakdownJson.length()) {
            val row = breakdownJson.getJSONObject(i)
            breakdown.add(
                PaymentBreakdownItem(
                    paymentMethod = row.optString("payment_method", "Unspecified"),
                    count = row.optInt("count", 0),
                    amount = row.optDouble("amount", 0.0)
                )
            )
        }
        val topProductsJson = json.optJSONArray("top_products") ?: JSONArray()
        val topProducts = mutableListOf<TopProductItem>()
        for (i in 0 until topProductsJson.length()) {
            val row = topProductsJson.getJSONObject(i)
            topProducts.add(
                TopProductItem(
                    sku = row.optString("sku", ""),
                    productName = row.optString("product_name", "Item"),
                    qty = row.optDouble("qty", 0.0),
                    amount = row.optDouble("amount", 0.0)
                )
            )
        }
        // dateFilter falls back to the filter the caller asked for when the server does not echo
        // it back.
        return ReportSummary(
            dateFilter = json.optString("date_filter", dateFilter),
            orderCount = json.optInt("order_count", 0),
            paidCount = json.optInt("paid_count", 0),
            openCount = json.optInt("open_count", 0),
            cancelledCount = json.optInt("cancelled_count", 0),
            grossSales = json.optDouble("gross_sales", 0.0),
            paidSales = json.optDouble("paid_sales", 0.0),
            openSales = json.optDouble("open_sales", 0.0),
            deliveryFeesKhr = json.optDouble("delivery_fees_khr", 0.0),
            paymentBreakdown = breakdown,
            topProducts = topProducts
        )
    }

    suspend fun getStockMatrix(
        search: String,
        categoryId: Int?,
        page: Int
    ): StockMatrixResponse {
        // page is always sent. q is added only for non-blank text, and category_id only for ids
        // above 0, so null and 0 both mean every category.
        val params = mutableMapOf("page" to page.toString())
        if (search.isNotBlank()) params["q"] = search
        if (categoryId != null && categoryId > 0) {
            params["category_id"] = categoryId.toString()
        }
        // The same response carries categories for the filter list, items, and totals.
        val obj = requestJson("GET", "/api/mobile/stock-matrix", params)
        val catArr = obj.optJSONArray("categories") ?: JSONArray()
        val categories = mutableListOf<StockMatrixCategory>()
        for (i in 0 until catArr.length()) {
            val c = catArr.getJSONObject(i)
            categories.add(
                StockMatrixCategory(
                    id = c.optInt("id"),
                    name = c.optString("name", "")
                )
            )
        }
        val itemsArr = obj.optJSONArray("items") ?: JSONArray()
        val items = mutableListOf<StockMatrixItem>()
        for (i in 0 until itemsArr.length()) {
            val item = itemsArr.getJSONObject(i)
            // Each item holds its own per-warehouse quantities. A missing "warehouses" array gives
            // an empty list, and a non-object warehouse entry throws.
            val whArr = item.optJSONArray("warehouses") ?: JSONArray()
            val warehouses = mutableListOf<StockWarehouseQty>()
            for (j in 0 until whArr.length()) {
                val wh = whArr.getJSONObject(j)
                warehouses.add(
                    StockWarehouseQty(
                        id = wh.optInt("id"),
                        name = wh.optString("name", ""),
                        qty = wh.optDouble("qty", 0.0)
                    )
                )
            }
            items.add(
                StockMatrixItem(
                    id = item.optInt("id"),
                    sku = item.optString("sku", ""),
                    name = item.optString("name", ""),
                    uom = item.optString("uom", "pcs."),
                    categoryName = item.optString("category_name", "General"),
                    unitCost = item.optDouble("unit_cost", 0.0),
                    totalQty = item.optDouble("total_qty", 0.0),
                    totalValue = item.optDouble("total_value", 0.0),
                    warehouses = warehouses
                )
            )
        }
        // hasMore is false when absent, which marks the last page. The totals are taken from the
        // server as sent.
        return StockMatrixResponse(
            totalSkus = obj.optInt("total_skus", 0),
            negativeCount = obj.optInt("negative_count", 0),
            netValuation = obj.optDouble("net_valuation", 0.0),
            warehouseCount = obj.optInt("warehouse_count", 0),
            hasMore = obj.optBoolean("has_more", false),
            categories = categories,
            items = items
        )
    }

    suspend fun getTransfersList(
        status: String,
        query: String,
        warehouseId: Int?
    ): StockTransferListResult {
        // status is always sent. q is added only when it is non-blank, and warehouse_id only for
        // ids above 0.
        val params = mutableMapOf("status" to status)
        if (query.isNotBlank()) params["q"] = query
        if (warehouseId != null && warehouseId > 0) params["warehouse_id"] = warehouseId.toString()
        val obj = requestJson("GET", "/api/mobile/transfers", params)
        // A missing "stats" object becomes an empty one, so every stat then reads as 0.
        val statsObj = obj.optJSONObject("stats") ?: JSONObject()
        val stats = StockTransferListStats(
            total = statsObj.optInt("total", 0),
            draft = statsObj.optInt("draft", 0),
            completed = statsObj.optInt("completed", 0),
            totalUnits = statsObj.optDouble("total_units", 0.0)
        )
        // The location options come with the list, and each element needs to be an object.
        val locArr = obj.optJSONArray("locations") ?: JSONArray()
        val locations = mutableListOf<TransferLocationOption>()
        for (i in 0 until locArr.length()) {
            val loc = locArr.getJSONObject(i)
            locations.add(
                TransferLocationOption(
                    id = loc.optInt("id"),
                    name = loc.optString("name", ""),
                    isDefault = loc.optBoolean("is_default", false)
                )
            )
        }
        // Each transfer needs to be an object. A missing status reads as "DRAFT", and missing
        // location ids become 0.
        val transfersArr = obj.optJSONArray("transfers") ?: JSONArray()
        val transfers = mutableListOf<StockTransferSummary>()
        for (i in 0 until transfersArr.length()) {
            val t = transfersArr.getJSONObject(i)
            transfers.add(
                StockTransferSummary(
                    id = t.optInt("id"),
                    transferNumber = t.optString("transfer_number", ""),
                    transferDate = t.optString("transfer_date", ""),
                    transferDateIso = t.optString("transfer_date_iso", ""),
                    status = t.optString("status", "DRAFT"),
                    notes = t.optString("notes", ""),
                    fromLocationId = t.optInt("from_location_id"),
                    fromLocationName = t.optString("from_location_name", ""),
                    toLocationId = t.optInt("to_location_id"),
                    toLocationName = t.optString("to_location_name", ""),
                    itemCount = t.optInt("item_count", 0),
                    totalUnits = t.optDouble("total_units", 0.0)
                )
            )
        }
        return StockTransferListResult(stats, locations, transfers)
    }

    suspend fun getTransferDetail(trfId: Int): StockTransferDetail {
        // Locations are parsed from the root before "transfer" is read. A missing transfer object
        // throws JSONException only after they are built, and they are then discarded.
        val obj = requestJson("GET", "/api/mobile/transfers/$trfId")
        val locArr = obj.optJSONArray("locations") ?: JSONArray()
        val locations = mutableListOf<TransferLocationOption>()
        for (i in 0 until locArr.length()) {
            val loc = locArr.getJSONObject(i)
            locations.add(
                TransferLocationOption(
                    id = loc.optInt("id"),
                    name = loc.optString("name", ""),
                    isDefault = loc.optBoolean("is_default", false)
                )
            )
        }
        val trf = obj.getJSONObject("transfer")
        // Lines sit inside "transfer". A line's quantity falls back to 1.0, and uomFactor and
        // salesRatio fall back to 1.0.
        val linesArr = trf.optJSONArray("lines") ?: JSONArray()
        val lines = mutableListOf<StockTransferLine>()
        for (i in 0 until linesArr.length()) {
            val line = linesArr.getJSONObject(i)
            lines.add(
                StockTransferLine(
                    productId = line.optInt("product_id"),
                    sku = line.optString("sku", ""),
                    name = line.optString("name", ""),
                    uom = line.optString("uom", "pcs."),
                    baseUom = line.optString("base_uom", "pcs."),
                    salesUom = line.optString("sales_uom", ""),
                    salesRatio = line.optDouble("sales_ratio", 1.0),
                    uomFactor = line.optDouble("uom_factor", 1.0),
                    sourceOnHand = line.optDouble("source_on_hand", 0.0),
                    sourceAvailable = line.optDouble("source_available", 0.0),
                    quantity = line.optDouble("quantity", 1.0)
                )
            )
        }
        return StockTransferDetail(
            id = trf.optInt("id", 0),
            transferNumber = trf.optString("transfer_number", ""),
            transferDate = trf.optString("transfer_date", ""),
            transferDateIso = trf.optString("transfer_date_iso", ""),
            status = trf.optString("status", "DRAFT"),
            fromLocationId = trf.optInt("from_location_id"),
            fromLocationName = trf.optString("from_location_name", ""),
            toLocationId = trf.optInt("to_location_id"),
            toLocationName = trf.optString("to_location_name", ""),
            notes = trf.optString("notes", ""),
            locations = locations,
            lines = lines
        )
    }

    suspend fun searchTransferProducts(query: String, fromLocationId: Int): List<TransferCatalogProduct> {
        // q and from_location_id are always sent, so a blank query goes out as "q=".
        val params = mapOf(
            "q" to query,
            "from_location_id" to fromLocationId.toString()
        )
        val obj = requestJson("GET", "/api/mobile/transfers/products-lookup", params)
        val arr = obj.optJSONArray("products") ?: JSONArray()
        val products = mutableListOf<TransferCatalogProduct>()
        for (i in 0 until arr.length()) {
            val row = arr.getJSONObject(i)
            products.add(
                TransferCatalogProduct(
                    id = row.optInt("id"),
                    sku = row.optString("sku", ""),
                    name = row.optString("name", ""),
                    uom = row.optString("uom", "pcs."),
                    salesUom = row.optString("sales_uom", ""),
                    salesRatio = row.optDouble("sales_ratio", 1.0),
                    sourceOnHand = row.optDouble("source_on_hand", 0.0),
                    sourceAvailable = row.optDouble("source_available", 0.0)
                )
            )
        }
        return products
    }

    suspend fun saveTransfer(
        transferId: Int,
        transferNumber: String,
        fromLocationId: Int,
        toLocationId: Int,
        transferDateIso: String,
        notes: String,
        status: String,
        lines: List<StockTransferLine>
    ): Pair<Int, String> {
        // Each line sends its quantity, unit, factor and the source stock figures it already
        // holds. sku, name and baseUom are not sent.
        val arr = JSONArray()
        lines.forEach {
            arr.put(JSONObject().apply {
                put("product_id", it.productId)
                put("quantity", it.quantity)
                put("uom", it.uom)
                put("uom_factor", it.uomFactor)
                put("source_on_hand", it.sourceOnHand)
                put("source_available", it.sourceAvailable)
            })
        }

        val body = JSONObject().apply {
            // The id is added only for an existing transfer. A new transfer (id 0 or lower) posts
            // without it to the same route.
            if (transferId > 0) put("transfer_id", transferId)
            put("transfer_number", transferNumber)
            put("from_location_id", fromLocationId)
            put("to_location_id", toLocationId)
            put("transfer_date_iso", transferDateIso)
            put("notes", notes)
            put("status", status)
            put("lines", arr)
        }

        val resp = requestJson("POST", "/api/mobile/transfers/save", body = body)
        // Both values fall back when the server omits them. A new transfer saved without a
        // returned id comes back as (0, "Saved").
        return resp.optInt("transfer_id", transferId) to resp.optString("message", "Saved")
    }

    suspend fun deleteTransfer(trfId: Int): String {
        // The id goes in the path and the body is an empty object. The returned text is the server
        // message, or "Deleted".
        val resp = requestJson("POST", "/api/mobile/transfers/$trfId/delete", body = JSONObject())
        return resp.optString("message", "Deleted")
    }

    // ── Stock Adjustments ──────────────────────────────────────────────────────

    suspend fun getAdjustmentsList(
        status: String = "all",
        query: String = "",
        locationId: Int? = null
    ): StockAdjustmentListResult {
        // status and q are always sent, so an empty query goes out as "q=". location_id is added
        // only for ids above 0.
        val params = mutableMapOf("status" to status, "q" to query)
        if (locationId != null && locationId > 0) params["location_id"] = locationId.toString()
        val resp = requestJson("GET", "/api/mobile/adjustments", params = params)

        val statsObj = resp.optJSONObject("stats") ?: JSONObject()
        // optInt without a fallback gives 0, so a missing "stats" object yields all-zero stats.
        val stats = StockAdjustmentStats(
            total = statsObj.optInt("total"),
            draft = statsObj.optInt("draft"),
            completed = statsObj.optInt("completed")
        )

        val locArr = resp.optJSONArray("locations") ?: JSONArray()
        // Each location is built positionally from id, name and default flag, and a missing name
        // becomes "".
        val locations = (0 until locArr.length()).map {
            val obj = locArr.getJSONObject(it)
            TransferLocationOption(obj.optInt("id"), obj.optString("name"), obj.optBoolean("is_default"))
        }

        val adjArr = resp.optJSONArray("adjustments") ?: JSONArray()
        // A missing status reads as "COMPLETED" in this list, while getAdjustmentDetail reads the
        // same missing key as "DRAFT". A missing reason reads as "Correction".
        val adjustments = (0 until adjArr.length()).map {
            val obj = adjArr.getJSONObject(it)
            StockAdjustmentSummary(
                id                = obj.optInt("id"),
                adjustmentNumber  = obj.optString("adjustment_number"),
                adjustmentDate    = obj.optString("adjustment_date"),
                adjustmentDateIso = obj.optString("adjustment_date_iso"),
                status            = obj.optString("status", "COMPLETED"),
                reason            = obj.optString("reason", "Correction"),
                notes             = obj.optString("notes"),
                locationId        = obj.optInt("location_id"),
                locationName      = obj.optString("location_name"),
                createdBy         = obj.optString("created_by"),
                itemCount         = obj.optInt("item_count"),
                netChangeUnits    = obj.optDouble("net_change_units", 0.0)
            )
        }

        return StockAdjustmentListResult(stats, locations, adjustments)
    }

    suspend fun getAdjustmentDetail(adjId: Int): StockAdjustmentDetail {
        // The response carries locations, categories and total_active_products at the root, and
        // the adjustment with its lines nested under "adjustment".
        val resp = requestJson("GET", "/api/mobile/adjustments/$adjId")

        val locArr = resp.optJSONArray("locations") ?: JSONArray()
        val locations = (0 until locArr.length()).map {
            val obj = locArr.getJSONObject(it)
            TransferLocationOption(obj.optInt("id"), obj.optString("name"), obj.optBoolean("is_default"))
        }

        val catArr = resp.optJSONArray("categories") ?: JSONArray()
        // Each category holds an id, a name and a product count, built positionally. Missing
        // values become 0 or "".
        val categories = (0 until catArr.length()).map {
            val obj = catArr.getJSONObject(it)
            AdjustmentCategoryOption(obj.optInt("id"), obj.optString("name"), obj.optInt("product_count"))
        }

        // A missing "adjustment" object throws JSONException after locations and categories have
        // been parsed.
        val adjObj = resp.getJSONObject("adjustment")
        val linesArr = adjObj.optJSONArray("lines") ?: JSONArray()
        // The quantities old_qty, diff_qty and new_qty are each read separately, with 0.0 as the
        // fallback. None of them is computed from the others here.
        val lines = (0 until linesArr.length()).map {
            val l = linesArr.getJSONObject(it)
            StockAdjustmentLine(
                productId   = l.optInt("product_id"),
                sku         = l.optString("sku"),
                name        = l.optString("name"),
                uom         = l.optString("uom", "pcs."),
                baseUom     = l.optString("base_uom", "pcs."),
                salesUom    = l.optString("sales_uom"),
                salesRatio  = l.optDouble("sales_ratio", 1.0),
                uomFactor   = l.optDouble("uom_factor", 1.0),
                imageUrl    = l.optString("image_url"),
                sublocation = l.optString("sublocation"),
                oldQty      = l.optDouble("old_qty", 0.0),
                diffQty     = l.optDouble("diff_qty", 0.0),
                newQty      = l.optDouble("new_qty", 0.0),
                onHandQty   = l.optDouble("on_hand_qty", 0.0),
                reservedQty = l.optDouble("reserved_qty", 0.0)
            )
        }

        // itemsChanged falls back to the number of lines. totalActiveProducts is read from the
        // root and becomes 0 when absent.
        return StockAdjustmentDetail(
            id                  = adjObj.optInt("id"),
            adjustmentNumber    = adjObj.optString("adjustment_number"),
            adjustmentDate      = adjObj.optString("adjustment_date"),
            adjustmentDateIso   = adjObj.optString("adjustment_date_iso"),
            status              = adjObj.optString("status", "DRAFT"),
            locationId          = adjObj.optInt("location_id"),
            locationName        = adjObj.optString("location_name"),
            auditor             = adjObj.optString("auditor"),
            refDoc              = adjObj.optString("ref_doc"),
            auditDept           = adjObj.optString("audit_dept"),
            reason              = adjObj.optString("reason", "Correction"),
            notes               = adjObj.optString("notes"),
            itemsChanged        = adjObj.optInt("items_changed", lines.size),
            netChangeUnits      = adjObj.optDouble("net_change_units", 0.0),
            totalActiveProducts = resp.optInt("total_active_products"),
            locations           = locations,
            categories          = categories,
            lines               = lines
        )
    }

    suspend fun searchAdjustmentProducts(
        query: String,
        locationId: Int,
        categoryIds: List<Int>,
        fetchAll: Boolean,
        sortBy: String,
    ): List<AdjustmentCatalogProduct> {
        // q and location_id are always sent. Each of the remaining filters is added only when it
        // has a value.
        val params = mutableMapOf("q" to query, "location_id" to locationId.toString())
        // Category ids are joined with commas. For example, [3, 7] becomes category_ids=3,7, and
        // an empty list sends nothing.
        if (categoryIds.isNotEmpty()) params["category_ids"] = categoryIds.joinToString(",")
        // all=true is sent only when fetchAll is set. A false value omits the key rather than
        // sending "false".
        if (fetchAll) params["all"] = "true"
        if (sortBy.isNotBlank()) params["sort_by"] = sortBy
        val resp = requestJson(
            "GET",
            "/api/mobile/adjustments/products-lookup",
            params = params,
        )
        val arr = resp.optJSONArray("products") ?: JSONArray()
        // Each product needs to be an object. A missing ratio becomes 1.0, missing quantities
        // become 0.0, and a missing category becomes "General".
        return buildList {
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                add(
                    AdjustmentCatalogProduct(
                        id = obj.optInt("id"),
                        sku = obj.optString("sku", ""),
                        name = obj.optString("name", ""),
                        uom = obj.optString("uom", "pcs."),
                        salesUom = obj.optString("sales_uom", ""),
                        salesRatio = obj.optDouble("sales_ratio", 1.0),
                        imageUrl = obj.optString("image_url", ""),
                        categoryName = obj.optString("category_name", "General"),
                        onHandQty = obj.optDouble("on_hand_qty", 0.0),
                        reservedQty = obj.optDouble("reserved_qty", 0.0),
                        sublocation = obj.optString("sublocation", ""),
                    )
                )
            }
        }
    }

    suspend fun saveAdjustment(
        adjustmentId: Int,
        adjustmentNumber: String,
        locationId: Int,
        adjustmentDateIso: String,
        reason: String,
        notes: String,
        auditor: String,
        refDoc: String,
        auditDept: String,
        status: String,
        lines: List<StockAdjustmentLine>,
    ): Pair<Int, String> {
        // Each line sends diffQty as change_qty and newQty as final_qty, exactly as held. No check
        // here ensures that old plus change equals final. For example, old 10, diff -3 and new 7
        // are sent as -3 and 7.
        val arr = JSONArray()
        lines.forEach { line ->
            arr.put(
                JSONObject().apply {
                    put("product_id", line.productId)
                    put("uom", line.uom)
                    put("uom_factor", line.uomFactor)
                    put("sublocation", line.sublocation)
                    put("change_qty", line.diffQty)
                    put("final_qty", line.newQty)
                    put("reserved_qty", line.reservedQty)
                    // reserved_edited is sent along with reserved_qty, so the server receives both
                    // the value and the flag.
                    put("reserved_edited", line.reservedEdited)
                }
            )
        }
        val payload = JSONObject().apply {
            // The adjustment id is added only for an existing adjustment. A new one (id 0 or
            // lower) posts without the key.
            if (adjustmentId > 0) put("adjustment_id", adjustmentId)
            put("adjustment_number", adjustmentNumber)
            put("location_id", locationId)
            put("adjustment_date_iso", adjustmentDateIso)
            put("reason", reason)
            put("notes", notes)
            put("auditor", auditor)
            put("ref_doc", refDoc)
            put("audit_dept", auditDept)
            put("status", status)
            put("lines", arr)
        }
        val resp = requestJson(
            "POST",
            "/api/mobile/adjustments/save",
            body = payload,
        )
        // The id falls back to the one passed in, and the message falls back to "Saved".
        return Pair(
            resp.optInt("adjustment_id", adjustmentId),
            resp.optString("message", "Saved"),
        )
    }

    suspend fun deleteAdjustment(adjId: Int): String {
        // Posts an empty body to the delete route for this id. It returns the server message, or
        // "Deleted".
        val resp = requestJson(
            "POST",
            "/api/mobile/adjustments/$adjId/delete",
            body = JSONObject(),
        )
        return resp.optString("message", "Deleted")
    }

    suspend fun getMonthlyExpenses(monthKey: String, branch: String): MonthlyExpensesData {
        // branch is always sent, and month only when monthKey is non-blank. The server's own
        // month_key is read back in the result.
        val params = mutableMapOf("branch" to branch)
        if (monthKey.isNotBlank()) params["month"] = monthKey
        val resp = requestJson("GET", "/api/mobile/expenses/monthly", params = params)
        val tabsArr = resp.optJSONArray("month_tabs") ?: JSONArray()
        // Each month tab needs to be an object. A missing key or label becomes "".
        val tabs = buildList {
            for (i in 0 until tabsArr.length()) {
                val obj = tabsArr.getJSONObject(i)
                add(ExpenseMonthTab(key = obj.optString("key", ""), label = obj.optString("label", "")))
            }
        }
        val accountsArr = resp.optJSONArray("accounts") ?: JSONArray()
        // Each account row carries a numeric amount and its text expression. A missing expr reads
        // as "0.00".
        val accounts = buildList {
            for (i in 0 until accountsArr.length()) {
                val obj = accountsArr.getJSONObject(i)
                add(
                    CashAccountRow(
                        name = obj.optString("name", ""),
                        amount = obj.optDouble("amount", 0.0),
                        expr = obj.optString("expr", "0.00"),
                    )
                )
            }
        }
        val categoriesArr = resp.optJSONArray("categories") ?: JSONArray()
        val categories = buildList {
            // Absent entries become empty strings rather than being skipped, so the list
            // length always equals the array length.
            for (i in 0 until categoriesArr.length()) categoriesArr.optString(i, "").let(::add)
        }
        val payersArr = resp.optJSONArray("payers") ?: JSONArray()
        val payers = buildList {
            // Payers follow the same rule as categories: absent entries become "", so list
            // positions match the array.
            for (i in 0 until payersArr.length()) payersArr.optString(i, "").let(::add)
        }
        val expensesArr = resp.optJSONArray("expenses") ?: JSONArray()
        // Each expense needs to be an object. A missing quantity reads as 1.0, and a missing
        // category reads as "General".
        val expenses = buildList {
            for (i in 0 until expensesArr.length()) {
                val obj = expensesArr.getJSONObject(i)
                add(
                    ExpenseRow(
                        id = obj.optInt("id"),
                        item = obj.optString("item", ""),
                        category = obj.optString("category", "General"),
                        paidBy = obj.optString("paid_by", ""),
                        unitPrice = obj.optDouble("unit_price", 0.0),
                        quantity = obj.optDouble("quantity", 1.0),
                        totalPrice = obj.optDouble("total_price", 0.0),
                        expenseDate = obj.optString("expense_date", ""),
                        expenseDateIso = obj.optString("expense_date_iso", ""),
                        notes = obj.optString("notes", ""),
                    )
                )
            }
        }

        // monthKey falls back to "", not to the requested key. itemCount falls back to the number
        // of expenses parsed, and every other total falls back to 0.
        return MonthlyExpensesData(
            monthKey = resp.optString("month_key", ""),
            monthDisplay = resp.optString("month_display", ""),
            prevMonthDisplay = resp.optString("prev_month_display", ""),
            monthTabs = tabs,
            totalExpenses = resp.optDouble("total_expenses", 0.0),
            itemCount = resp.optInt("item_count", expenses.size),
            openingBalance = resp.optDouble("opening_balance", 0.0),
            isManualOpening = resp.optBoolean("is_manual_opening", false),
            salesReceived = resp.optDouble("sales_received", 0.0),
            paidInvoiceCount = resp.optInt("paid_invoice_count", 0),
            clearStm = resp.optDouble("clear_stm", 0.0),
            clearSk = resp.optDouble("clear_sk", 0.0),
            mediaTotal = resp.optDouble("media_total", 0.0),
            mediaSheetTotal = resp.optDouble("media_sheet_total", 0.0),
            moneyInHand = resp.optDouble("money_in_hand", 0.0),
            totalCountedCash = resp.optDouble("total_counted_cash", 0.0),
            cashVariance = resp.optDouble("cash_variance", 0.0),
            accounts = accounts,
            categories = categories,
            payers = payers,
            expenses = expenses,
        )
    }

    suspend fun addExpense(
        monthKey: String,
        branch: String,
        item: String,
        unitPrice: Double,
        quantity: Double,
        paidBy: String,
        category: String,
        expenseDateIso: String,
    ): String {
        // The date is sent under "expense_date", even though the parameter holds the ISO form.
        val payload = JSONObject().apply {
            put("month_key", monthKey)
            put("branch", branch)
            put("item", item)
            put("unit_price", unitPrice)
            put("quantity", quantity)
            // total_price is computed on the client, not left to the server. For example,
            // unitPrice 2.5 with quantity 4 sends 10.0. Binary rounding can show through: 0.1 × 3
            // sends 0.30000000000000004.
            put("total_price", unitPrice * quantity)
            put("paid_by", paidBy)
            put("category", category)
            put("expense_date", expenseDateIso)
        }
        val resp = requestJson("POST", "/api/mobile/expenses/add", body = payload)
        return resp.optString("message", "Added expense")
    }

    suspend fun updateExpense(
        expId: Int,
        item: String,
        unitPrice: Double,
        quantity: Double,
        paidBy: String,
        category: String
    ): String {
        // Only the item's text, prices, payer and category are posted. The date and month are not
        // part of an update.
        val json = JSONObject().apply {
            put("item", item)
            put("unit_price", unitPrice)
            put("quantity", quantity)
            // Computed the same way as in addExpense. The server receives the product, not a
            // separately entered total.
            put("total_price", unitPrice * quantity)
            put("paid_by", paidBy)
            put("category", category)
        }
        val res = requestJson("POST", "/api/mobile/expenses/$expId/update", body = json)
        return res.optString("message", "Updated expense")
    }

    suspend fun deleteExpense(expId: Int): String {
        // The id goes in the path and the body is an empty object. It returns the server message,
        // or "Deleted".
        val res = requestJson("POST", "/api/mobile/expenses/$expId/delete", body = JSONObject())
        return res.optString("message", "Deleted")
    }

    suspend fun saveExpenseAccounts(
        monthKey: String,
        branch: String,
        accounts: List<CashAccountRow>
    ): String {
        // Every row is sent with its name and amount. row.expr is not sent; a new expr is made
        // from amount instead.
        val rows = JSONArray()
        accounts.forEach { row ->
            rows.put(JSONObject().apply {
                put("name", row.name)
                put("amount", row.amount)
                // Locale.US keeps "." as the decimal mark whatever the device locale is. For
                // example, 1234.5 becomes "1234.50", and 0.005 rounds to "0.01".
                put("expr", String.format(Locale.US, "%.2f", row.amount))
            })
        }
        val json = JSONObject().apply {
            put("month_key", monthKey)
            put("branch", branch)
            put("accounts", rows)
        }
        val res = requestJson("POST", "/api/mobile/expenses/accounts/update", body = json)
        return res.optString("message", "Accounts updated")
    }

    suspend fun getVendorsList(query: String, filter: String): VendorListResult {
        // filter is always sent, and q only when it is non-blank.
        val params = mutableMapOf("filter" to filter)
        if (query.isNotBlank()) params["q"] = query
        val res = requestJson("GET", "/api/mobile/vendors", params)
        val statsObj = res.optJSONObject("stats") ?: JSONObject()
        // A missing "stats" object becomes empty, so every stat falls back to 0 or 0.0.
        val stats = VendorListStats(
            totalVendors = statsObj.optInt("total_vendors", 0),
            totalPurchased = statsObj.optDouble("total_purchased", 0.0),
            openPayable = statsObj.optDouble("open_payable", 0.0),
            dueCount = statsObj.optInt("due_count", 0),
            totalPoOrders = statsObj.optInt("total_po_orders", 0),
            cambodiaCount = statsObj.optInt("cambodia_count", 0),
            recentCount = statsObj.optInt("recent_count", 0)
        )
        val arr = res.optJSONArray("vendors") ?: JSONArray()
        val vendors = mutableListOf<VendorItem>()
        for (i in 0 until arr.length()) {
            // Each vendor needs to be an object. A missing country reads as "Cambodia", and
            // missing counts and amounts read as zero.
            val o = arr.getJSONObject(i)
            vendors.add(
                VendorItem(
                    id = o.optInt("id"),
                    name = o.optString("name", ""),
                    contactName = o.optString("contact_name", ""),
                    phone = o.optString("phone", ""),
                    email = o.optString("email", ""),
                    country = o.optString("country", "Cambodia"),
                    city = o.optString("city", ""),
                    address1 = o.optString("address1", ""),
                    poCount = o.optInt("po_count", 0),
                    totalPurchased = o.optDouble("total_purchased", 0.0),
                    openPayable = o.optDouble("open_payable", 0.0),
                    lastPoDate = o.optString("last_po_date", "")
                )
            )
        }
        return VendorListResult(stats, vendors)
    }

    suspend fun createVendor(
        name: String,
        contactName: String,
        phone: String,
        country: String,
        city: String
    ): String {
        // Only five text fields are sent. The method returns the server message, or "Vendor
        // created".
        val json = JSONObject().apply {
            put("name", name)
            put("contact_name", contactName)
            put("phone", phone)
            put("country", country)
            put("city", city)
        }
        val res = requestJson("POST", "/api/mobile/vendors/create", body = json)
        return res.optString("message", "Vendor created")
    }

    suspend fun getCustomerOrderHistoryReport(
        branch: String,
        dateFilter: String,
        status: String,
        paidBy: String,
        query: String,
        page: Int
    ): CustomerOrderHistoryReport {
        // branch, date_filter, status, paid_by and page are always sent, even when empty. q is
        // added only when it is non-blank.
        val params = mutableMapOf(
            "branch" to branch,
            "date_filter" to dateFilter,
            "status" to status,
            "paid_by" to paidBy,
            "page" to page.toString()
        )
        if (query.isNotBlank()) params["q"] = query
        val res = requestJson("GET", "/api/mobile/reports/customer-order-history", params)

        val methodsArr = res.optJSONArray("payment_methods") ?: JSONArray()
        val paymentMethods = buildList {
            // Each payment method is read as text. Absent entries become "", so list positions
            // match the array.
            for (i in 0 until methodsArr.length()) add(methodsArr.optString(i, ""))
        }

        val ordersArr = res.optJSONArray("orders") ?: JSONArray()
        val orders = mutableListOf<CustomerHistoryOrder>()
        for (i in 0 until ordersArr.length()) {
            val o = ordersArr.getJSONObject(i)
            // Each order holds its own lines. A missing "lines" array gives an empty list, and a
            // non-object line throws.
            val linesArr = o.optJSONArray("lines") ?: JSONArray()
            val lines = mutableListOf<CustomerHistoryLine>()
            for (j in 0 until linesArr.length()) {
                val l = linesArr.getJSONObject(j)
                lines.add(
                    CustomerHistoryLine(
                        sku = l.optString("sku", ""),
                        itemName = l.optString("item_name", "Item"),
                        description = l.optString("description", ""),
                        quantity = l.optDouble("quantity", 1.0),
                        uom = l.optString("uom", "pcs."),
                        unitPrice = l.optDouble("unit_price", 0.0),
                        subtotal = l.optDouble("subtotal", 0.0)
                    )
                )
            }
            // customerId is read with optInt, so a missing or JSON-null id becomes 0 rather than
            // null. This differs from parseOrderSummary.
            orders.add(
                CustomerHistoryOrder(
                    id = o.optInt("id"),
                    orderNumber = o.optString("order_number", ""),
                    orderDate = o.optString("order_date", ""),
                    customerId = o.optInt("customer_id"),
                    customerName = o.optString("customer_name", "Walk-in Customer"),
                    isPaid = o.optBoolean("is_paid", false),
                    paymentMethod = o.optString("payment_method", "Cash"),
                    shippingFee = o.optDouble("shipping_fee", 0.0),
                    totalAmount = o.optDouble("total_amount", 0.0),
                    lines = lines
                )
            )
        }

        // page and totalPages fall back to 1, so a response without paging data reads as one page.
        // dateFilter falls back to the requested filter.
        return CustomerOrderHistoryReport(
            dateFilter = res.optString("date_filter", dateFilter),
            todayLabel = res.optString("today_label", ""),
            page = res.optInt("page", 1),
            totalPages = res.optInt("total_pages", 1),
            totalOrders = res.optInt("total_orders", 0),
            paidOrders = res.optInt("paid_orders", 0),
            collectionPct = res.optInt("collection_pct", 0),
            periodRevenue = res.optDouble("period_revenue", 0.0),
            paymentMethods = paymentMethods,
            orders = orders
        )
    }

    suspend fun getPriceList(query: String, categoryId: Int?): PriceListResult {
        // The map is typed as non-null strings and starts empty. With a blank query and no
        // category, the request carries no query string at all.
        val params = mutableMapOf<String, String>()
        if (query.isNotBlank()) params["q"] = query
        if (categoryId != null && categoryId > 0) params["category_id"] = categoryId.toString()
        val root = requestJson("GET", "/api/mobile/price-list", params)

        val catArr = root.optJSONArray("categories") ?: JSONArray()
        val categories = buildList {
            val catLen = catArr.length()
            for (i in 0 until catLen) {
                val item = catArr.getJSONObject(i)
                // Categories are built positionally as id, name, color and product count, with
                // "General" and a fixed color as fallbacks.
                add(PriceListCategory(item.optInt("id"), item.optString("name", "General"), item.optString("color", "#047857"), item.optInt("product_count", 0)))
            }
        }

        val schArr = root.optJSONArray("pricing_schemes") ?: JSONArray()
        val pricingSchemes = buildList {
            val schLen = schArr.length()
            for (i in 0 until schLen) {
                val item = schArr.getJSONObject(i)
                // Pricing schemes are built positionally as id, name, currency and default flag. A
                // missing currency reads as "USD".
                add(PricingSchemeItem(item.optInt("id"), item.optString("name", "Retail 1"),
                    item.optString("currency", "USD"), item.optBoolean("is_default", false)))
            }
        }

        val itemsArr = root.optJSONArray("items") ?: JSONArray()
        val items = buildList {
            val itemLen = itemsArr.length()
            for (i in 0 until itemLen) {
                val item = itemsArr.getJSONObject(i)
                val detailArr = item.optJSONArray("detail_lines") ?: JSONArray()
                val detailLines = mutableListOf<String>()
                val detailLen = detailArr.length()
                for (j in 0 until detailLen) {
                    detailLines.add(detailArr.optString(j, ""))
                }
                // The packing fallbacks agree with each other: 8 packs of 50 pieces give the
                // 400-piece case default. The tier quantity defaults are 100, 200 and 400 here,
                // unlike getProductDetail's price table.
                add(PriceListCardItem(
                    item.optInt("id"), item.optString("sku", ""), item.optString("name", ""),
                    item.optString("uom", "pcs."), item.optInt("category_id", 0),
                    item.optString("category_name", "General"), item.optString("image_url", ""),
                    item.optString("badge", ""), item.optString("dim_str", ""),
                    item.optDouble("pcs_case", 400.0), item.optDouble("packs_per_case", 8.0),
                    item.optDouble("pcs_per_pack", 50.0), detailLines,
                    item.optInt("tier_qty_1", 100), item.optInt("tier_qty_2", 200),
                    item.optInt("tier_qty_3", 400), item.optDouble("u_price_1", 0.0),
                    item.optDouble("u_price_2", 0.0), item.optDouble("u_price_3", 0.0),
                    item.optDouble("tot_price_1", 0.0), item.optDouble("tot_price_2", 0.0),
                    item.optDouble("tot_price_3", 0.0),
                    parseDoubleMap(item.optJSONObject("scheme_prices_pcs"))
                ))
            }
        }

        // Both counts fall back to the number of items parsed. Without the keys, a filtered
        // request shows equal totals.
        return PriceListResult(
            root.optInt("total_products", items.size),
            root.optInt("filtered_count", items.size),
            categories,
            pricingSchemes,
            items
        )
    }

    suspend fun getSettingsOverview(): MobileSettingsOverview {
        val root = requestJson("GET", "/api/mobile/settings/overview")

        // A missing "company" object becomes an empty one, so every field takes its fallback. The
        // decimal places default to 2 for price, 3 for cost and 0 for quantity.
        val c = root.optJSONObject("company") ?: JSONObject()
        val company = CompanySettingsData(
            c.optString("name", ""), c.optString("phone", ""),
            c.optString("email", ""), c.optString("website", ""),
            c.optString("address1", ""), c.optString("city", ""),
            c.optString("country", ""), c.optString("tax_number", ""),
            c.optString("currency_code", "USD"), c.optString("currency_symbol", "$"),
            c.optInt("decimal_places_price", 2), c.optInt("decimal_places_cost", 3),
            c.optInt("decimal_places_qty", 0), c.optInt("decimal_places_markup", 2),
            c.optInt("decimal_places_total", 2), c.optInt("decimal_places_measurement", 2)
        )

        val inv = root.optJSONObject("invoice_settings") ?: JSONObject()
        // A missing "invoice_settings" object becomes empty. Titles use their built-in text,
        // enable_khr_total defaults to true, and the exchange rate defaults to 4100.0.
        val invoice = InvoiceSettingsData(
            inv.optString("shop_name_kh", ""), inv.optString("shop_name_en", ""),
            inv.optString("invoice_title_kh", "វិក្កយបត្រ"), inv.optString("invoice_title_en", "INVOICE"),
            inv.optString("phone", ""), inv.optString("vat_tin", ""),
            inv.optBoolean("enable_khr_total", true), inv.optDouble("khr_exchange_rate", 4100.0),
            inv.optString("bank_name", ""), inv.optString("account_name", ""),
            inv.optString("account_number", ""), inv.optString("payment_terms", ""),
            inv.optString("footer_notes_en", ""), inv.optBoolean("show_sku", true),
            inv.optBoolean("show_tax", false), inv.optBoolean("show_signature", true)
        )

        val schArr = root.optJSONArray("pricing_schemes") ?: JSONArray()
        // Each scheme, location, category, user and backup row below needs to be an object, and
        // each is built positionally.
        val pricingSchemes = buildList {
            for (idx in 0 until schArr.length()) {
                val item = schArr.getJSONObject(idx)
                add(SettingsSchemeInfo(item.optInt("id"), item.optString("name", ""), item.optString("currency", "USD"), item.optBoolean("is_active", true), item.optBoolean("is_default", false)))
            }
        }

        val locArr = root.optJSONArray("locations") ?: JSONArray()
        val locations = buildList {
            for (idx in 0 until locArr.length()) {
                val item = locArr.getJSONObject(idx)
                add(SettingsLocationInfo(item.optInt("id"), item.optString("name", ""), item.optBoolean("is_default", false), item.optBoolean("is_central", false)))
            }
        }

        val catArr = root.optJSONArray("categories") ?: JSONArray()
        val categories = buildList {
            for (idx in 0 until catArr.length()) {
                val item = catArr.getJSONObject(idx)
                add(AdjustmentCategoryOption(item.optInt("id"), item.optString("name", ""), item.optInt("product_count", 0)))
            }
        }

        val usrArr = root.optJSONArray("users") ?: JSONArray()
        val users = buildList {
            for (idx in 0 until usrArr.length()) {
                val item = usrArr.getJSONObject(idx)
                add(SettingsUserInfo(item.optInt("id"), item.optString("username", ""), item.optString("display_name", ""), item.optString("role", "user"), item.optBoolean("is_active", true), item.optString("branch_name", "")))
            }
        }

        val bkArr = root.optJSONArray("backups") ?: JSONArray()
        val backups = buildList {
            for (idx in 0 until bkArr.length()) {
                val item = bkArr.getJSONObject(idx)
                add(SettingsBackupInfo(item.optString("filename", ""), item.optString("formatted_size", ""), item.optString("created_at", "")))
            }
        }

        // Missing counts become 0, except locations, which falls back to the number of locations
        // parsed above.
        val cnt = root.optJSONObject("counts") ?: JSONObject()
        return MobileSettingsOverview(
            company, invoice, pricingSchemes, locations,
            categories, users, backups,
            cnt.optInt("products", 0), cnt.optInt("customers", 0),
            cnt.optInt("sales_orders", 0), cnt.optInt("locations", locations.size)
        )
    }

    /**
     * This getter is read on each call, so defining it after its use is harmless. Every request
     * from this class goes through the shared pool.
     */
    private val client: OkHttpClient get() = sharedClient

    /**
     * The result of getSalesOrders bundles one page of summaries with the status counts, the
     * status the server applied, and whether more pages follow.
     */
    data class SalesListResponse(
        val orders: List<SalesOrderSummary>,
        val counts: OrderCounts,
        val effectiveStatus: String,
        val hasMore: Boolean
    )

    /**
     * Only the identity and contact fields are posted here. The currency and decimal values that
     * getSettingsOverview reads into CompanySettingsData are saved through savePricingSettings and
     * saveDecimalSettings instead.
     */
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
        return requestJson("POST", "/api/mobile/settings/company", body = body).optString("message", "Saved")
    }

    /**
     * default_scheme_id is added only for ids above 0, so a null or 0 leaves the default scheme
     * unchanged in the body. The exchange rate is sent as khr_exchange_rate.
     */
    suspend fun savePricingSettings(currencyCode: String, currencySymbol: String, khrRate: Double, enableKhrTotal: Boolean, defaultSchemeId: Int?): String {
        val body = JSONObject().apply {
            put("currency_code", currencyCode)
            put("currency_symbol", currencySymbol)
            put("khr_exchange_rate", khrRate)
            put("enable_khr_total", enableKhrTotal)
            if (defaultSchemeId != null && defaultSchemeId > 0) put("default_scheme_id", defaultSchemeId)
        }
        return requestJson("POST", "/api/mobile/settings/pricing", body = body).optString("message", "Saved")
    }

    suspend fun saveDecimalSettings(price: Int, cost: Int, qty: Int, markup: Int, total: Int, measurement: Int): String {
        // All six decimal-place counts are always sent together. No range is checked here.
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
        // The KHR total flag and the exchange rate that getSettingsOverview reads into
        // InvoiceSettingsData are not part of this body. savePricingSettings posts those.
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
        // Posts an empty body. The new active state comes back from the server, and it falls back
        // to true when the flag is missing.
        val json = requestJson("POST", "/api/mobile/settings/users/$uid/toggle", body = JSONObject())
        return Pair(json.optBoolean("is_active", true), json.optString("message", "Updated"))
    }

    suspend fun createCloudBackup(): String {
        // Posts an empty body. It returns the server message, or "Backup created".
        val json = requestJson("POST", "/api/mobile/settings/backup/create", body = JSONObject())
        return json.optString("message", "Backup created")
    }

    /**
     * Fetches the latest app version info from the server.
     */
    suspend fun checkAppUpdate(): AppUpdateInfo {
        // Any missing field falls back: versionCode becomes 1, versionName becomes "1.0.0", and
        // apkAvailable becomes false. The fallback apkUrl is a path relative to the server, not a
        // full URL.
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
     * With a token, the method builds a handoff URL that carries both the token and the target
     * path, each encoded by Uri.encode. For example, nextPath "/sales" becomes next=%2Fsales, and
     * a token "a b" becomes token=a%20b.
     */
    fun buildWebPortalUrl(nextPath: String = "/"): String {
        val token = session.token
        return if (token.isNotBlank()) {
            session.baseUrl +
                "/api/mobile/web-handoff?token=${Uri.encode(token)}" +
                "&next=${Uri.encode(nextPath)}"
        } else {
            // Without a token, the path is appended to the base unencoded, with no handoff step.
            session.baseUrl + nextPath
        }
    }
}
