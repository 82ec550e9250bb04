package com.braribex.premium.data

import org.json.JSONArray
import org.json.JSONObject

class ApiClient {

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
        // Lines keep their list order, and an empty list still sends an empty array.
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
            // The id is sent only when positive, so 0 or a negative id posts the transfer without
            // one.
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
        // If the response has no "transfer_id", the id passed in is returned unchanged, which is 0
        // for an unsaved transfer.
        return resp.optInt("transfer_id", transferId) to resp.optString("message", "Saved")
    }

    suspend fun deleteTransfer(trfId: Int): String {
        // The delete is a POST with an empty JSON body, and the id travels only in the path.
        val payload = JSONObject()
        val resp = requestJson("POST", "/api/mobile/transfers/$trfId/delete", body = payload)
        return resp.optString("message", "Deleted")
    }

    // ── Stock Adjustments ──────────────────────────────────────────────────────

    suspend fun getAdjustmentsList(
        status: String = "all",
        query: String = "",
        locationId: Int? = null
    ): StockAdjustmentListResult {
        // Status and query are always sent, even when the query is empty.
        val params = mutableMapOf("status" to status, "q" to query)
        // The filter is added only for a positive id, so null and 0 both leave location_id out.
        if (locationId != null && locationId > 0) params["location_id"] = locationId.toString()
        val resp = requestJson("GET", "/api/mobile/adjustments", params = params)

        // A missing stats object gives zero counts rather than an error.
        val statsObj = resp.optJSONObject("stats") ?: JSONObject()
        val stats = StockAdjustmentStats(
            total = statsObj.optInt("total"),
            draft = statsObj.optInt("draft"),
            completed = statsObj.optInt("completed")
        )

        val locArr = resp.optJSONArray("locations") ?: JSONArray()
        val locations = (0 until locArr.length()).map {
            // An array element that is not an object throws and aborts the whole list.
            val obj = locArr.getJSONObject(it)
            TransferLocationOption(obj.optInt("id"), obj.optString("name"), obj.optBoolean("is_default"))
        }

        val adjArr = resp.optJSONArray("adjustments") ?: JSONArray()
        val adjustments = (0 until adjArr.length()).map {
            val obj = adjArr.getJSONObject(it)
            // Missing status and reason fall back to "COMPLETED" and "Correction". A missing net
            // change counts as 0.0.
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
        val resp = requestJson("GET", "/api/mobile/adjustments/$adjId")

        val locArr = resp.optJSONArray("locations") ?: JSONArray()
        val locations = (0 until locArr.length()).map {
            val obj = locArr.getJSONObject(it)
            TransferLocationOption(obj.optInt("id"), obj.optString("name"), obj.optBoolean("is_default"))
        }

        val catArr = resp.optJSONArray("categories") ?: JSONArray()
        val categories = (0 until catArr.length()).map {
            val obj = catArr.getJSONObject(it)
            AdjustmentCategoryOption(obj.optInt("id"), obj.optString("name"), obj.optInt("product_count"))
        }

        // Unlike the optional lists above, a response without an "adjustment" object throws here
        // and fails the whole detail load.
        val adjObj = resp.getJSONObject("adjustment")
        val linesArr = adjObj.optJSONArray("lines") ?: JSONArray()
        val lines = (0 until linesArr.length()).map {
            val l = linesArr.getJSONObject(it)
            // A missing unit falls back to "pcs." and missing ratios to 1.0, so an absent factor
            // never zeroes a quantity.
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

        // When the server omits "items_changed", the count falls back to the number of parsed
        // lines. A missing status defaults to "DRAFT", whereas list rows default to "COMPLETED".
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

}
