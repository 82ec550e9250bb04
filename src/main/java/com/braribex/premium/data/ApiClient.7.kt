package com.braribex.premium.data

import org.json.JSONArray
import org.json.JSONObject

// This file holds one slice of the ApiClient class: the suspending calls that fetch stock matrix,
// transfer list, transfer detail and transfer product search data, and turn the JSON replies into models.
// Members used here but declared in other parts of the class (params and body have default values):
// suspend fun requestJson(method: String, path: String, params: Map<String, String>?, body: JSONObject?): JSONObject
class ApiClient {
    /**
     * Fetches one page of the stock matrix. The category list, the items and the summary counters
     * all come from one reply.
     */
    suspend fun getStockMatrix(
        search: String,
        categoryId: Int?,
        page: Int
    ): StockMatrixResponse {
        val params = mutableMapOf("page" to page.toString())
        // A blank search leaves "q" out entirely rather than sending an empty filter.
        if (search.isNotBlank()) params["q"] = search
        // A null, zero or negative category id sends no category filter, so all categories are
        // returned.
        if (categoryId != null && categoryId > 0) {
            params["category_id"] = categoryId.toString()
        }
        val obj = requestJson("GET", "/api/mobile/stock-matrix", params)
        val catArr = obj.optJSONArray("categories") ?: JSONArray()
        val categories = mutableListOf<StockMatrixCategory>()
        for (i in 0 until catArr.length()) {
            // getJSONObject throws if an array element is not an object, which fails the whole
            // call rather than skipping that entry.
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
            // An item without "warehouses" gets an empty per-warehouse breakdown while its totals
            // still come from the item itself.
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
        // The summary counters are read from the top level of the reply, beside "categories" and
        // "items", not from a nested object.
        val summary = obj
        return StockMatrixResponse(
            totalSkus = summary.optInt("total_skus", 0),
            negativeCount = summary.optInt("negative_count", 0),
            netValuation = summary.optDouble("net_valuation", 0.0),
            warehouseCount = summary.optInt("warehouse_count", 0),
            hasMore = summary.optBoolean("has_more", false),
            categories = categories,
            items = items
        )
    }

    suspend fun getTransfersList(
        status: String,
        query: String,
        warehouseId: Int?
    ): StockTransferListResult {
        // The status is always sent, even when blank; only the query and the warehouse filter are
        // optional.
        val params = mutableMapOf("status" to status)
        if (query.isNotBlank()) params["q"] = query
        // A zero or negative warehouse id is treated the same as no warehouse filter.
        if (warehouseId != null && warehouseId > 0) params["warehouse_id"] = warehouseId.toString()
        val obj = requestJson("GET", "/api/mobile/transfers", params)
        val statsObj = obj.optJSONObject("stats") ?: JSONObject()
        val stats = StockTransferListStats(
            totalTransfers = statsObj.optInt("total", 0),
            drafts = statsObj.optInt("draft", 0),
            completed = statsObj.optInt("completed", 0),
            totalUnits = statsObj.optDouble("total_units", 0.0)
        )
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
        val transfersArr = obj.optJSONArray("transfers") ?: JSONArray()
        val transfers = mutableListOf<StockTransferSummary>()
        for (i in 0 until transfersArr.length()) {
            val t = transfersArr.getJSONObject(i)
            transfers.add(
                StockTransferSummary(
                    id = t.optInt("id"),
                    transferNumber = t.optString("transfer_number", ""),
                    dateNumber = t.optString("transfer_date", ""),
                    dateIso = t.optString("transfer_date_iso", ""),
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
        // Positional arguments must stay in the constructor's order: stats, locations, transfers.
        return StockTransferListResult(stats, locations, transfers)
    }

    suspend fun getTransferDetail(trfId: Int): StockTransferDetail {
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
        // Unlike the other fields, "transfer" is required: getJSONObject throws if it is missing,
        // so the whole detail call fails.
        val trf = obj.getJSONObject("transfer")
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
            dateNumber = trf.optString("transfer_date", ""),
            dateIso = trf.optString("transfer_date_iso", ""),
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
        // Here "q" is sent even when blank, and the source location id is sent as given, with no
        // check that it is positive.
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

}
