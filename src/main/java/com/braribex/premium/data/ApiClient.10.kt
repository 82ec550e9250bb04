package com.braribex.premium.data

import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object ApiClient {

    suspend fun updateExpense(
        expId: Int,
        item: String,
        unitPrice: Double,
        quantity: Double,
        paidBy: String,
        category: String
    ): String {
        val json = JSONObject().apply {
            put("item", item)
            put("unit_price", unitPrice)
            put("quantity", quantity)
            // The total is computed here rather than by the caller and is not rounded, so 2.5 × 4
            // sends 10.0 but 0.1 × 3 sends 0.30000000000000004.
            put("total_price", unitPrice * quantity)
            put("paid_by", paidBy)
            put("category", category)
        }
        val res = requestJson("POST", "/api/mobile/expenses/$expId/update", body = json)
        return res.optString("message", "Updated expense")
    }

    suspend fun deleteExpense(expId: Int): String {
        // Delete carries no fields, but an empty object is still sent as the body.
        val res = requestJson("POST", "/api/mobile/expenses/$expId/delete", body = JSONObject())
        return res.optString("message", "Deleted")
    }

    suspend fun saveExpenseAccounts(
        monthKey: String,
        branch: String,
        accounts: List<CashAccountRow>
    ): String {
        // Each account row sends the same amount twice, once as a number and once as two-decimal
        // text.
        val rows = JSONArray()
        accounts.forEach { row ->
            rows.put(JSONObject().apply {
                put("name", row.name)
                put("amount", row.amount)
                // Locale.US keeps a dot as the decimal separator whatever the device locale.
                // 1234.5 becomes "1234.50", with no thousands grouping because the pattern has no
                // comma flag.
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
        val params = mutableMapOf("filter" to filter)
        // A blank query leaves "q" out entirely instead of sending an empty value.
        if (query.isNotBlank()) params["q"] = query
        val res = requestJson("GET", "/api/mobile/vendors", params)
        // A missing "stats" object yields all-zero stats rather than an error.
        val statsObj = res.optJSONObject("stats") ?: JSONObject()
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
            // getJSONObject throws if an element is not an object, which aborts the whole list.
            val o = arr.getJSONObject(i)
            // Absent vendor fields fall back to empty text or zero, except country, which defaults
            // to "Cambodia".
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
        // Every query parameter is a string, so page is converted before sending.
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
            // The order of payment methods follows the response array.
            for (i in 0 until methodsArr.length()) add(methodsArr.optString(i, ""))
        }

        val ordersArr = res.optJSONArray("orders") ?: JSONArray()
        val orders = mutableListOf<CustomerHistoryOrder>()
        for (i in 0 until ordersArr.length()) {
            val o = ordersArr.getJSONObject(i)
            val linesArr = o.optJSONArray("lines") ?: JSONArray()
            val lines = mutableListOf<CustomerHistoryLine>()
            for (j in 0 until linesArr.length()) {
                // A line with no quantity counts as 1.0 and no unit as "pcs.", so it still shows
                // as one item.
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

        // If the response omits date_filter, the requested filter is echoed back, and paging
        // defaults to page 1 of 1.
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

}
