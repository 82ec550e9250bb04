package com.braribex.premium.data

import org.json.JSONArray
import org.json.JSONObject

object ApiClient {

    /**
     * Missing numeric or boolean fields fall back to the defaults given below. For example, a
     * missing id becomes 0 and a missing is_active becomes true.
     */
    suspend fun getCustomersCatalog(query: String? = null, branchParam: String? = null): CustomerCatalogResult {
        val q = query
        val b = branchParam
        
        // The page size is fixed at 60 for every catalog request; callers cannot change it.
        val params = mapOf(
            "q" to q,
            "branch" to b,
            "limit" to "60"
        )
        val json = requestJson("GET", "/api/mobile/customers", params)
        // A missing "customers" array yields an empty list, not an error.
        val customersArray = json.optJSONArray("customers") ?: JSONArray()
        val customers = mutableListOf<CustomerCatalogItem>()
        for (i in 0 until customersArray.length()) {
            // getJSONObject throws if an array element is not an object, so one malformed entry
            // fails the whole call instead of being skipped.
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
        // When the server omits total_count, the count falls back to the list size, which the
        // limit of 60 caps. So 200 matching customers could report a total of 60.
        return CustomerCatalogResult(
            customers = customers,
            totalCount = json.optInt("total_count", customers.size),
            totalDue = json.optDouble("total_due", 0.0)
        )
    }

    suspend fun getCustomerDetail(customerId: Int): CustomerDetail {
        val json = requestJson("GET", "/api/mobile/customers/$customerId")
        // Unlike the other fields, "customer" is required: getJSONObject throws a JSONException
        // when it is missing or not an object.
        val c = json.getJSONObject("customer")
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
        // Totals are read from the server, never recomputed from the orders list. Only totalOrders
        // falls back to the list size; missing sums and counts become 0.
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
        // As in the profit report, assigned and unassigned counts come only from the server and
        // are not derived from deliveryMan values in the list.
        return DeliveryReportResult(
            totalOrders = json.optInt("total_orders", orders.size),
            totalSales = json.optDouble("total_sales", 0.0),
            assignedCount = json.optInt("assigned_count", 0),
            unassignedCount = json.optInt("unassigned_count", 0),
            orders = orders
        )
    }

    suspend fun assignDeliveryMan(orderId: Int, deliveryMan: String?) {
        val body = JSONObject().apply {
            put("order_id", orderId)
            // org.json drops the key when put is given null, so a null deliveryMan sends a body
            // with no "delivery_man" field rather than a JSON null.
            put("delivery_man", deliveryMan)
        }
        // The response body is not read; the call returns only after the request completes.
        requestJson("POST", "/api/mobile/reports/delivery/assign", body = body)
    }
}
