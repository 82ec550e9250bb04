package com.braribex.premium.data

import org.json.JSONArray
import org.json.JSONObject

class ApiClient {

    suspend fun searchProductsCatalog(
        query: String,
        schemeId: Int,
        locationId: Int,
        categoryId: Int,
        stockLevel: String
    ): ProductCatalogResult {
        val url = "/api/mobile/products"
        val params = mutableMapOf(
            "q" to query,
            "scheme_id" to schemeId.toString(),
            "location_id" to locationId.toString(),
            "limit" to "60"
        )
        // A category id of zero or below means no category filter, and the key is omitted.
        if (categoryId > 0) params["category_id"] = categoryId.toString()
        // The literal "all", or a blank level, means no stock filter, so the parameter is left out
        // entirely.
        if (stockLevel != "all" && stockLevel.isNotBlank()) params["stock_level"] = stockLevel
        
        // This cast throws if the top-level JSON is an array rather than an object.
        val res = requestJson("GET", url, params) as JSONObject
        // A missing "products" key gives an empty list rather than an error. The same applies to
        // "categories".
        val productsArr = res.optJSONArray("products") ?: JSONArray()
        val products = mutableListOf<ProductItem>()
        for (i in 0 until productsArr.length()) {
            // getJSONObject throws if an element is not an object, so one malformed entry fails
            // the whole search.
            val o = productsArr.getJSONObject(i)
            val schemePrices = parseDoubleMap(o.optJSONObject("scheme_prices"))
            val schemePricesPcs = parseDoubleMap(o.optJSONObject("scheme_prices_pcs"))
            // Several fields fall back to another field when absent. price_per_pcs falls back to
            // unit_price. purchasing_uom_ratio_std falls back to sales_uom_ratio_std, and then to
            // 1.0.
            products.add(ProductItem(
                id = o.optInt("id"),
                sku = o.optString("sku", ""),
                name = o.optString("name", ""),
                uom = o.optString("uom", "pcs."),
                salesUom = o.optString("sales_uom", ""),
                salesUomRatio = o.optDouble("sales_uom_ratio_std", 1.0),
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

        val categoriesArr = res.optJSONArray("categories") ?: JSONArray()
        val categories = mutableListOf<ProductCategoryOption>()
        for (idx in 0 until categoriesArr.length()) {
            val co = categoriesArr.getJSONObject(idx)
            categories.add(ProductCategoryOption(
                id = co.optInt("id"),
                name = co.optString("name", "")
            ))
        }

        // Without total_count, the total is only this page's size. With limit 60, it can report 60
        // even when more products matched.
        return ProductCatalogResult(
            products = products,
            totalCount = res.optInt("total_count", products.size),
            categories = categories
        )
    }

    suspend fun getProductDetail(productId: Int): ProductDetail {
        val url = "/api/mobile/products/$productId"
        val res = requestJson("GET", url) as JSONObject
        // Unlike the optional fields below, a missing or non-object "product" throws, so the
        // caller must handle that failure.
        val productObj = res.getJSONObject("product")
        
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

        val priceTableObj = productObj.optJSONObject("price_table")
        val priceTable = if (priceTableObj != null) {
            val dLinesArr = priceTableObj.optJSONArray("detail_lines") ?: JSONArray()
            val dLines = mutableListOf<String>()
            for (k in 0 until dLinesArr.length()) dLines.add(dLinesArr.optString(k))
            
            val specRowsArr = priceTableObj.optJSONArray("spec_rows") ?: JSONArray()
            val specRows = mutableListOf<ProductPriceSpecRow>()
            for (k in 0 until specRowsArr.length()) {
                // Non-object spec rows are skipped here. In the other arrays, a bad entry throws
                // instead.
                val sr = specRowsArr.optJSONObject(k) ?: continue
                specRows.add(ProductPriceSpecRow(
                    main = sr.optString("main", ""),
                    sub = sr.optString("sub", ""),
                    icon = sr.optString("icon", "size")
                ))
            }

            // If the price table is present but a tier quantity is absent, the fixed defaults 100,
            // 400 and 800 apply. The prices for those tiers default to 0.0.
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
                standardUomDisplay = priceTableObj.optString("standard_uom_display", "PCS").ifBlank { "PCS" },
                notes = priceTableObj.optString("notes", ""),
                specRows = specRows
            )
        } else null

        val bomsArr = productObj.optJSONArray("boms") ?: JSONArray()
        val boms = mutableListOf<ProductBomComponent>()
        for (l in 0 until bomsArr.length()) {
            val b = bomsArr.getJSONObject(l)
            // optString without a fallback yields an empty string for a missing key. So sku, name
            // and the vendor and movement text fields are never null.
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

        // When total_available is absent, it falls back to total_on_hand rather than 0.0, ignoring
        // total_reserved. For example, on_hand 10 and reserved 3 with no available value reports
        // 10 available.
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
            orderHistory = parseProductOrders(productObj, "order_history"),
            purchaseHistory = parseProductOrders(productObj, "purchase_history"),
            movementHistory = movements
        )
    }
}
