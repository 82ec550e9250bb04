package com.braribex.premium.data

import org.json.JSONArray
import org.json.JSONObject

// This file covers the price list and settings overview requests of ApiClient and how their
// JSON responses are turned into result objects.
// Members used here that are declared in other parts of the class:
//   private suspend fun requestJson(method: String, path: String, params: Map<String, String>? = null, body: JSONObject? = null): JSONObject
//   private fun parseDoubleMap(obj: JSONObject?): Map<String, Double>
class ApiClient {

    /**
     * Fetches the price list, optionally filtered, and parses categories, pricing schemes and
     * product cards. A missing array yields an empty list. A missing field takes the default given
     * inline.
     */
    suspend fun getPriceList(query: String, categoryId: Int?): PriceListResult {
        val params = mutableMapOf<String, String>()
        // A blank query is left out rather than sent as an empty "q" parameter.
        if (query.isNotBlank()) params["q"] = query
        // A null, zero or negative category id sends no category filter, so all categories are
        // listed.
        if (categoryId != null && categoryId > 0) params["category_id"] = categoryId.toString()
        val root = requestJson("GET", "/api/mobile/price-list", params)

        val catArr = root.optJSONArray("categories") ?: JSONArray()
        val categories = buildList {
            val catLen = catArr.length()
            for (i in 0 until catLen) {
                // getJSONObject throws if an element is not an object, so one malformed entry
                // fails the whole call instead of being skipped.
                val item = catArr.getJSONObject(i)
                add(PriceListCategory(item.optInt("id"), item.optString("name", "General"), item.optString("color", "#047857"), item.optInt("product_count", 0)))
            }
        }

        val schArr = root.optJSONArray("pricing_schemes") ?: JSONArray()
        val pricingSchemes = buildList {
            val schLen = schArr.length()
            for (i in 0 until schLen) {
                val item = schArr.getJSONObject(i)
                add(PricingSchemeItem(item.optInt("id"), item.optString("name", "Retail 1"),
                    item.optString("currency", "USD"), item.optBoolean("is_default", false)))
            }
        }

        val itemsArr = root.optJSONArray("items") ?: JSONArray()
        val items = buildList {
            val itemLen = itemsArr.length()
            for (i in 0 until itemLen) {
                val item = itemsArr.getJSONObject(i)
                // A missing detail_lines array gives an empty list. Non-string entries are kept as
                // their text form.
                val detailArr = item.optJSONArray("detail_lines") ?: JSONArray()
                val detailLines = mutableListOf<String>()
                val detailLen = detailArr.length()
                for (j in 0 until detailLen) {
                    detailLines.add(detailArr.optString(j, ""))
                }
                // The case defaults agree with each other: 8 packs × 50 pcs = 400 pcs per case.
                // The tier quantities likewise default to 100, 200 and 400, while tier prices
                // default to 0.0.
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

        // Without server totals, both counts fall back to the number of parsed items, so an
        // unfiltered and a filtered response look alike.
        return PriceListResult(
            root.optInt("total_products", items.size),
            root.optInt("filtered_count", items.size),
            categories,
            pricingSchemes,
            items
        )
    }

    /**
     * Loads every settings section in one request. A missing section parses as empty, so its
     * fields take their defaults instead of failing.
     */
    suspend fun getSettingsOverview(): MobileSettingsOverview {
        val root = requestJson("GET", "/api/mobile/settings/overview")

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

        val i = root.optJSONObject("invoice_settings") ?: JSONObject()
        // The KHR total is enabled by default, with the inline exchange rate used when none is
        // sent.
        val invoice = InvoiceSettingsData(
            i.optString("shop_name_kh", ""), i.optString("shop_name_en", ""),
            i.optString("invoice_title_kh", "វិក្កយបត្រ"), i.optString("invoice_title_en", "INVOICE"),
            i.optString("phone", ""), i.optString("vat_tin", ""),
            i.optBoolean("enable_khr_total", true), i.optDouble("khr_exchange_rate", 4100.0),
            i.optString("bank_name", ""), i.optString("account_name", ""),
            i.optString("account_number", ""), i.optString("payment_terms", ""),
            i.optString("footer_notes_en", ""), i.optBoolean("show_sku", true),
            i.optBoolean("show_tax", false), i.optBoolean("show_signature", true)
        )

        val schArr = root.optJSONArray("pricing_schemes") ?: JSONArray()
        val pricingSchemes = buildList {
            for (idx in 0 until schArr.length()) {
                // As in the price list, a non-object element throws and aborts the whole overview.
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

        val cnt = root.optJSONObject("counts") ?: JSONObject()
        // Only the locations count falls back to the parsed list size. The other counts default to
        // 0 because their lists are not part of this response.
        return MobileSettingsOverview(
            company, invoice, pricingSchemes, locations,
            categories, users, backups,
            cnt.optInt("products", 0), cnt.optInt("customers", 0),
            cnt.optInt("sales_orders", 0), cnt.optInt("locations", locations.size)
        )
    }
}
