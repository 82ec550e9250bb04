package com.braribex.premium.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the mobile API's JSON responses into app models. Nearly every field is read with a
 * fallback, so a missing or non-numeric key yields the default instead of an exception. Only a
 * non-object response root or a non-object array element throws.
 */
class ApiClient(
    private val baseUrl: String,
    private val token: String
) {
    suspend fun getBranchSummaryReport(branch: String?, dateFilter: String?, query: String?, mode: String?): BranchSummaryReportResult {
        // Null arguments stay in the map as null values. How they are encoded or dropped is left
        // to requestJson.
        val params = mapOf(
            "branch" to branch,
            "date_filter" to dateFilter,
            "q" to query,
            "mode" to mode
        )
        // The cast throws ClassCastException if the response root is not a JSONObject, for example
        // a top-level array.
        val json = requestJson("GET", "/api/mobile/reports/branch-summary", params) as JSONObject
        // A missing items array yields an empty list. getJSONObject throws JSONException if any
        // element is not an object.
        val itemsJson = json.optJSONArray("items") ?: JSONArray()
        val items = mutableListOf<BranchProductSummaryItem>()
        for (i in 0 until itemsJson.length()) {
            val item = itemsJson.getJSONObject(i)
            items.add(
                BranchProductSummaryItem(
                    productId = item.optInt("id"),
                    sku = item.optString("sku", ""),
                    productName = item.optString("product_name", ""),
                    categoryName = item.optString("category_name", "General"),
                    uom = item.optString("uom", "pcs."),
                    salesUom = item.optString("sales_uom", "case"),
                    ratio = item.optDouble("ratio", 1.0),
                    qtyPcsSold = item.optDouble("qty_sold", 0.0),
                    salesAmount = item.optDouble("sales_amount", 0.0),
                    branchCost = item.optDouble("branch_cost", 0.0),
                    branchProfit = item.optDouble("branch_profit", 0.0),
                    hqCost = item.optDouble("hq_cost", 0.0),
                    hqEarning = item.optDouble("hq_earning", 0.0)
                )
            )
        }
        // Totals come straight from the response and are not summed from items, so they can
        // disagree with the item rows if the server sends inconsistent data.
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
     * Shared by every order list so missing keys get the same defaults everywhere. lineCount
     * defaults to 0 and the amounts to 0.0.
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
        val params = mapOf(
            "branch" to branch
        )
        val json = requestJson("GET", "/api/mobile/dashboard", params) as JSONObject
        val recentOrdersJson = json.optJSONArray("recent_orders") ?: JSONArray()
        val recentOrders = mutableListOf<SalesOrderSummary>()
        for (i in 0 until recentOrdersJson.length()) {
            recentOrders.add(parseOrderSummary(recentOrdersJson.getJSONObject(i)))
        }
        val chartJson = json.optJSONArray("monthly_chart") ?: JSONArray()
        val monthlyChart = mutableListOf<MonthlyChartPoint>()
        // Points keep the server's array order, so the chart's month order is whatever the
        // response sends.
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
        // A slice with no name is grouped under "Other". pct is taken as sent and is not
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
        // Falls back to 4100.0 when khr_rate is absent or not numeric. The dashboard then still
        // shows a rate.
        val currentKhrRate = json.optDouble("khr_rate", 4100.0)

        return DashboardSummary(
            storeName = json.optString("store_name", "Main Store (HQ)"),
            storeBadge = json.optString("store_badge", "Enterprise HQ"),
            storeLogo = json.optString("store_logo_url", ""),
            fulfillmentCenter = json.optString("fulfillment_name", "Main Warehouse"),
            activeBranchesCount = json.optInt("active_branches_count", 0),
            inventoryValuation = json.optDouble("inventory_valuation", 0.0),
            lowStockCount = json.optInt("low_stock_count", 0),
            pendingPurchaseOrders = json.optInt("pending_purchase_orders", 0),
            monthSales = json.optDouble("month_sales_total", 0.0),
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
        val params = mapOf(
            "branch" to branch,
            "date_filter" to dateFilter
        )
        val json = requestJson("GET", "/api/mobile/reports/summary", params) as JSONObject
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
        // If the response omits date_filter, the requested filter is echoed back, which may itself
        // be null.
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

}
