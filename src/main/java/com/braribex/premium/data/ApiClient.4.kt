package com.braribex.premium.data

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

class ApiClient(private val session: SessionManager) {

    companion object {
        /**
         * A missing array gives an empty list. getJSONObject throws if an element is not an
         * object.
         */
        private fun parseOrders(json: JSONObject, key: String): List<ProductOrderHistoryRow> {
            val arr = json.optJSONArray(key) ?: org.json.JSONArray()
            val list = mutableListOf<ProductOrderHistoryRow>()
            for (i in 0 until arr.length()) {
                val item = arr.getJSONObject(i)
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


    // --- Purchase Orders ---

    suspend fun getPurchaseOrders(query: String?, statusFilter: String?): PurchaseOrderListResult {
        val params = mutableMapOf<String, String?>("q" to query, "status" to statusFilter)
        // Only a fixed limit is sent, with no offset, so only the first page can be fetched here.
        params["limit"] = "50"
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
        // total_count can exceed the returned list, which is capped by the limit below. If it is
        // absent, the list size is used.
        val totalCount = json.optInt("total_count", list.size)
        return PurchaseOrderListResult(list, totalCount)
    }

    suspend fun getPurchaseOrderDetail(poId: Int): PurchaseOrderDetail {
        val resp = requestJson("GET", "/api/mobile/purchases/$poId", null, null)
        // Unlike the other lookups, a missing "order" object throws JSONException instead of
        // falling back to a default.
        val orderObj = resp.getJSONObject("order")
        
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
            allVendors = vendorsList,
            allLocations = locsList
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
        val linesArr = org.json.JSONArray()
        for (line in lines) {
            val item = JSONObject()
            item.put("product_id", line.productId)
            item.put("product_name", line.productName)
            item.put("quantity", line.quantity)
            // The line's unitPrice is sent under "unit_cost", while the detail response is read
            // from "unit_price". Only these five fields go up; subtotal, ratios and image are not
            // sent.
            item.put("unit_cost", line.unitPrice)
            item.put("uom", line.uom)
            linesArr.put(item)
        }
        val body = JSONObject()
        // A zero or negative id sends no po_id key at all.
        if (poId > 0) {
            body.put("po_id", poId)
        }
        // org.json's put drops the key when the value is null, so null order number, date, status,
        // payment status or notes are left out of the body rather than sent as JSON null.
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
        // If the response has no po_id, the id passed in is returned, which is 0 or less when no
        // po_id was sent.
        return Pair(resp.optInt("po_id", poId), resp.optString("message", "Purchase order saved"))
    }

    fun buildPurchaseExportPdfUrl(poId: Int): String {
        val tokenEnc = Uri.encode(session.token)
        // Here the token travels as a query parameter, so it is percent-encoded. Characters such
        // as '&' or '+' would otherwise break the query. The Excel download sends it as a header
        // instead.
        return session.baseUrl + "/api/mobile/purchases/" + poId + "/export/pdf?token=" + tokenEnc
    }

    /**
     * execute() blocks the thread, so the call is moved onto the IO dispatcher.
     */
    suspend fun downloadPurchaseOrderExcel(poId: Int, fallbackOrderNum: String): Pair<String, ByteArray> = withContext(Dispatchers.IO) {
        val url = session.baseUrl + "/api/mobile/purchases/" + poId + "/export/excel"
        val builder = Request.Builder().url(url).get()
        // With a blank token, the request is sent with no Authorization header.
        if (session.token.isNotBlank()) {
            builder.addHeader("Authorization", "Bearer ${session.token}")
        }
        val request = builder.build()
        // use closes the response on every path, including both throws.
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                throw ApiException("Excel export failed (${response.code})", response.code)
            }
            // The whole file is read into memory. A null body fails with ApiException instead of
            // returning an empty array.
            val bytes = response.body?.bytes() ?: throw ApiException("Empty Excel file")
            // Replace characters that are unsafe in file names
            val safeName = Regex("[^A-Za-z0-9._-]").replace(fallbackOrderNum, "_")
            // The fallback is used only when the name is empty, because the regex turns spaces
            // into '_'. Examples: "PO 12/3" gives "PO_12_3_packing_list.xlsx", and "" with poId 7
            // gives "PO-7_packing_list.xlsx".
            val fileName = "${safeName.ifBlank { "PO-$poId" }}_packing_list.xlsx"
            return@withContext Pair(fileName, bytes)
        }
    }

}
