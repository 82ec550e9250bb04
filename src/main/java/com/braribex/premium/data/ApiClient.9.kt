package com.braribex.premium.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * Each call parses its response with opt* lookups, so missing fields fall back to the defaults
 * given here instead of throwing.
 */
class ApiClient {
    suspend fun searchAdjustmentProducts(
        query: String,
        locationId: Int,
        categoryIds: List<Int>,
        fetchAll: Boolean,
        sortBy: String,
    ): List<AdjustmentCatalogProduct> {
        val params = mutableMapOf("q" to query, "location_id" to locationId.toString())
        // Ids are comma-joined, so [3, 7] becomes "3,7". The parameter is omitted when the list is
        // empty.
        if (categoryIds.isNotEmpty()) params["category_ids"] = categoryIds.joinToString(",")
        if (fetchAll) params["all"] = "true"
        // A blank sort key sends no sort_by parameter.
        if (sortBy.isNotBlank()) params["sort_by"] = sortBy
        val resp = requestJson(
            "GET",
            "/api/mobile/adjustments/products-lookup",
            params = params,
        )
        // A response without a products array yields an empty list rather than an error.
        val arr = resp.optJSONArray("products") ?: JSONArray()
        return buildList {
            for (i in 0 until arr.length()) {
                // getJSONObject throws if any element is not an object, so one malformed entry
                // fails the whole lookup.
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
                        category = obj.optString("category_name", "General"),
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
                    put("reserved_edited", line.reservedEdited)
                }
            )
        }
        val payload = JSONObject().apply {
            // Ids of zero or below are left out of the payload, so the request carries no
            // adjustment_id at all.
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
        // When the response has no adjustment_id, the id passed in is returned unchanged, which is
        // 0 or below for a save that sent no id.
        return Pair(
            resp.optInt("adjustment_id", adjustmentId),
            resp.optString("message", "Saved"),
        )
    }

    suspend fun deleteAdjustment(adjId: Int): String {
        val resp = requestJson(
            "POST",
            "/api/mobile/adjustments/$adjId/delete",
            body = JSONObject(),
        )
        return resp.optString("message", "Deleted")
    }

    suspend fun getMonthlyExpenses(monthKey: String, branch: String): MonthlyExpensesData {
        val params = mutableMapOf("branch" to branch)
        // A blank month key sends no month parameter.
        if (monthKey.isNotBlank()) params["month"] = monthKey
        val resp = requestJson("GET", "/api/mobile/expenses/monthly", params = params)
        val tabsArr = resp.optJSONArray("month_tabs") ?: JSONArray()
        val tabs = buildList {
            for (i in 0 until tabsArr.length()) {
                val obj = tabsArr.getJSONObject(i)
                add(ExpenseMonthTab(key = obj.optString("key", ""), label = obj.optString("label", "")))
            }
        }
        val accountsArr = resp.optJSONArray("accounts") ?: JSONArray()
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
            // Absent or null entries become empty strings rather than being skipped, so the list
            // length always equals the array length.
            for (i in 0 until categoriesArr.length()) categoriesArr.optString(i, "").let(::add)
        }
        val payersArr = resp.optJSONArray("payers") ?: JSONArray()
        val payers = buildList {
            for (i in 0 until payersArr.length()) payersArr.optString(i, "").let(::add)
        }
        val expensesArr = resp.optJSONArray("expenses") ?: JSONArray()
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
        val payload = JSONObject().apply {
            put("month_key", monthKey)
            put("branch", branch)
            put("item", item)
            put("unit_price", unitPrice)
            put("quantity", quantity)
            // The total is computed here and not rounded. For example, 12.5 × 4 gives 50.0, and
            // 0.1 × 3 can carry floating-point residue into the payload.
            put("total_price", unitPrice * quantity)
            put("paid_by", paidBy)
            put("category", category)
            // The ISO date is sent under the key expense_date, not expense_date_iso.
            put("expense_date", expenseDateIso)
        }
        val resp = requestJson("POST", "/api/mobile/expenses/add", body = payload)
        return resp.optString("message", "Added expense")
    }

}
