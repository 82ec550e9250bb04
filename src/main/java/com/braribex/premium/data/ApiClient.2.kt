package com.braribex.premium.data

import org.json.JSONArray
import org.json.JSONObject

object ApiClient {
    /**
     * Throws if the response has no "order" object, but a missing "lines" array gives an order
     * with no lines. The paid flag, KHR rate, print, label, Telegram and caption fields are read
     * from the response root, not from "order".
     */
    suspend fun getSalesOrderDetail(orderId: Int): SalesOrderDetail {
        val root = requestJson("GET", "/api/mobile/sales/$orderId")
        val o = root.getJSONObject("order")
        val lines = root.optJSONArray("lines") ?: JSONArray()
        val itemList = mutableListOf<OrderLineItem>()
        // Absent line fields fall back to defaults: quantity 1.0, unit "pcs.", UOM ratio 1.0,
        // price and discount 0, and scheme 100.
        for (i in 0 until lines.length()) {
            val l = lines.getJSONObject(i)
            itemList.add(
                OrderLineItem(
                    id = l.optInt("id", 0),
                    productId = l.optInt("product_id"),
                    productSku = l.optString("product_sku", ""),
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
        // A customer_id or branch_id that is JSON null, or missing, becomes Kotlin null rather
        // than 0. A blank payment method also falls back to "ABA Bank", not only a missing one.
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
        // Only these line fields are sent. The line id, SKU, name, UOM ratio and scheme price map
        // are not included.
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
        // A null branch goes out as an empty string and any other branch as a string, not a
        // number. The complete-and-pay flag is sent as "1" or "0".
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
        // A positive orderId saves over that order. Zero or a negative id posts to the path
        // without an id.
        val path = if (orderId > 0) "/api/mobile/sales/$orderId/save" else "/api/mobile/sales/save"
        return requestJson("POST", path, body = body)
    }

    suspend fun completePay(orderId: Int, paymentMethod: String): JSONObject {
        val body = JSONObject().put("payment_method", paymentMethod)
        return requestJson("POST", "/api/mobile/sales/$orderId/complete_pay", body = body)
    }

    /**
     * Posts an empty JSON object as the body.
     */
    suspend fun reopenOrder(orderId: Int): JSONObject =
        requestJson("POST", "/api/mobile/sales/$orderId/reopen", body = JSONObject())

    suspend fun cancelOrder(orderId: Int): JSONObject =
        requestJson("POST", "/api/mobile/sales/$orderId/cancel", body = JSONObject())

    suspend fun searchCustomers(query: String?, branch: String?): List<CustomerItem> {
        // The result count is always capped at 50. The query and branch are passed through even
        // when null.
        val root = requestJson("GET", "/api/mobile/customers", query = mapOf("q" to query, "branch" to branch, "limit" to "50"))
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
        // A null branch is sent as an empty string, the same as in the order save.
        val body = JSONObject()
            .put("name", name)
            .put("contact_name", contactName)
            .put("phone", phone)
            .put("address", address)
            .put("branch_id", branchId?.toString() ?: "")
        val root = requestJson("POST", "/api/mobile/customers/quick-add", body = body)
        // Throws if the response has no "customer" object.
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
     * Returns only the product list from the catalog result.
     */
    suspend fun searchProducts(query: String, schemeId: Int, locationId: Int): List<ProductItem> =
        searchProductsCatalog(query, schemeId, locationId).products

}
