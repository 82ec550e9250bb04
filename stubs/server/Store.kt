// Stand-in for the shop's back-office server: the in-memory store and every JSON route the app's ApiClient calls.
package stubs.server

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class Fail(val code: Int, msg: String) : Exception(msg)

/** One request as the routes see it: query, JSON body, the signed-in user and the id taken from the path. */
class Call(val path: String, val q: Map<String, String>, val body: JSONObject, val host: String, val user: JSONObject?) {
    var id = 0
    fun q(k: String) = q[k]?.trim() ?: ""
    fun qi(k: String) = q(k).toIntOrNull() ?: 0
    fun need(k: String) = body.s(k).trim().ifEmpty { throw Fail(400, k.replace('_', ' ').replaceFirstChar { it.uppercase() } + " is required") }
}

fun JSONObject.s(k: String): String = if (isNull(k)) "" else optString(k, "")
fun JSONObject.d(k: String): Double = optDouble(k, 0.0).let { if (it.isNaN()) 0.0 else it }
fun JSONObject.i(k: String): Int = optInt(k, 0)
fun JSONObject.b(k: String): Boolean = optBoolean(k, false)
fun JSONObject.bid(): Int? = if (isNull("branch_id") || optInt("branch_id") <= 0) null else optInt("branch_id")
fun JSONArray?.objs(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).map { getJSONObject(it) }
fun obj(vararg kv: Pair<String, Any?>) = JSONObject().also { o -> kv.forEach { (k, v) -> o.put(k, v ?: JSONObject.NULL) } }
fun arr(items: Iterable<Any?>) = JSONArray().also { a -> items.forEach { a.put(it) } }
fun r2(x: Double) = Math.round(x * 100) / 100.0
fun r4(x: Double) = Math.round(x * 10000) / 10000.0
fun money(x: Double) = String.format(Locale.US, "%,.2f", x)

private val DISP = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)
private val MONTH = DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)
fun disp(iso: String): String = runCatching { LocalDate.parse(iso).format(DISP) }.getOrDefault(iso)

/** True when the ISO date lies in the app's period filter (Today, Yesterday, This Week, This Month, Last 30 Days, All). */
fun inPeriod(iso: String, filter: String): Boolean {
    val d = LocalDate.parse(iso)
    val t = LocalDate.now()
    return when (filter.lowercase().replace('_', ' ')) {
        "today" -> d == t
        "yesterday" -> d == t.minusDays(1)
        "this week" -> !d.isBefore(t.with(DayOfWeek.MONDAY)) && !d.isAfter(t)
        "this month" -> YearMonth.from(d) == YearMonth.from(t)
        "last 30 days" -> !d.isBefore(t.minusDays(29)) && !d.isAfter(t)
        else -> true
    }
}

class Store(seed: JSONObject) {
    val settings: JSONObject = seed.getJSONObject("settings")
    private val t = HashMap<String, MutableList<JSONObject>>()
    private val tokens = HashMap<String, Int>()
    private val routes = ArrayList<Triple<String, Regex, (Call) -> JSONObject>>()

    init {
        val today = LocalDate.now()
        for (k in seed.keys()) {
            t[k] = (seed.optJSONArray(k) ?: continue).objs().map { o ->
                if (o.has("day")) o.put("date", today.plusDays(o.getLong("day")).toString())
                if (o.has("month")) o.put("month", YearMonth.now().plusMonths(o.getLong("month")).toString())
                o
            }.toMutableList()
        }
        list("sales_orders").forEach { if (it.s("order_number").isEmpty()) it.put("order_number", "SO-%05d".format(it.i("id"))) }
        registerRoutes()
    }

    fun list(k: String) = t.getOrPut(k) { mutableListOf() }
    fun find(k: String, id: Int, what: String) = list(k).firstOrNull { it.i("id") == id } ?: throw Fail(404, "$what not found")
    private fun nextId(k: String, min: Int = 1) = maxOf(min, (list(k).maxOfOrNull { it.i("id") } ?: 0) + 1)
    private fun named(k: String, id: Int) = list(k).firstOrNull { it.i("id") == id }?.s("name") ?: ""

    fun userFor(token: String?): JSONObject? =
        tokens[token]?.let { id -> list("users").firstOrNull { it.i("id") == id && it.b("is_active") } }

    fun dispatch(method: String, c: Call): JSONObject? {
        for ((m, rx, h) in routes) {
            if (m != method) continue
            val hit = rx.matchEntire(c.path) ?: continue
            c.id = hit.groupValues.getOrNull(1)?.toIntOrNull() ?: 0
            return h(c).apply { if (!has("success")) put("success", true) }
        }
        return null
    }

    private fun on(m: String, p: String, h: (Call) -> JSONObject) {
        routes += Triple(m, Regex("/api/mobile" + p.replace("{id}", "(\\d+)")), h)
    }

    // ---- shared reads ----
    fun khrRate() = settings.getJSONObject("invoice_settings").optDouble("khr_exchange_rate", 4100.0)
    private fun schemes() = list("pricing_schemes")
    private fun defaultScheme() = schemes().firstOrNull { it.b("is_default") }?.i("id") ?: 100
    private fun defaultLoc() = list("locations").firstOrNull { it.b("is_default") }?.i("id") ?: 100
    fun prod(id: Int) = find("products", id, "Product")
    private fun cust(id: Int) = list("customers").firstOrNull { it.i("id") == id }
    private fun catName(id: Int) = named("categories", id).ifEmpty { "General" }
    private fun branchName(id: Int?) = if (id == null) "Main Store (HQ)" else named("branches", id)
    private fun ratio(p: JSONObject) = p.d("sales_uom_ratio_std").takeIf { it > 0 } ?: 1.0
    private fun factor(p: JSONObject, uom: String) = when {
        uom.isBlank() || uom == p.s("uom") -> 1.0
        uom == p.s("sales_uom") -> ratio(p)
        uom == p.s("purchasing_uom") -> p.d("purchasing_uom_ratio_std").takeIf { it > 0 } ?: 1.0
        else -> 1.0
    }
    private fun stock(p: JSONObject, loc: Int) = p.optJSONObject("stock")?.optDouble("$loc", 0.0) ?: 0.0
    private fun reserved(p: JSONObject, loc: Int) = p.optJSONObject("reserved")?.optDouble("$loc", 0.0) ?: 0.0
    private fun setQty(p: JSONObject, key: String, loc: Int, v: Double) {
        (p.optJSONObject(key) ?: JSONObject().also { p.put(key, it) }).put("$loc", r4(v))
    }
    private fun addStock(p: JSONObject, loc: Int, delta: Double) = setQty(p, "stock", loc, stock(p, loc) + delta)
    private fun price(p: JSONObject, scheme: Int): Double {
        val pr = p.optJSONObject("prices") ?: return 0.0
        return if (pr.has("$scheme")) pr.d("$scheme") else pr.d("${defaultScheme()}")
    }
    private fun pcsPrices(p: JSONObject, mul: Double = 1.0) = JSONObject().apply { schemes().forEach { put("${it.i("id")}", r4(price(p, it.i("id")) * mul)) } }
    private fun lines(o: JSONObject) = o.optJSONArray("lines").objs()
    private fun locIds(inB: (JSONObject) -> Boolean) = list("locations").filter(inB).map { it.i("id") }
    private fun onHand(p: JSONObject, locs: List<Int>) = locs.sumOf { stock(p, it) }
    private fun matches(q: String, vararg fields: String) = q.isEmpty() || fields.any { it.lowercase().contains(q.lowercase()) }
    private fun locOptions() = arr(list("locations").map { obj("id" to it.i("id"), "name" to it.s("name"), "is_default" to it.b("is_default"), "is_central" to it.b("is_central")) })
    private fun catOptions() = arr(list("categories").map { c -> obj("id" to c.i("id"), "name" to c.s("name"), "color" to c.s("color"), "product_count" to list("products").count { it.i("category_id") == c.i("id") }) })

    /** The branch a request looks at: a branch user always sees their own branch; "all", "main" (HQ) or a branch id otherwise. */
    private fun branchKey(c: Call, key: String = c.q("branch")): String {
        val u = c.user ?: return key
        return if (!u.b("is_main_admin") && u.bid() != null) u.bid().toString() else key
    }
    private fun inBranch(c: Call, key: String = c.q("branch")): (JSONObject) -> Boolean {
        val k = branchKey(c, key)
        val n = k.toIntOrNull() ?: 0
        return when {
            k == "all" -> { _ -> true }
            n > 0 -> { o -> o.bid() == n }
            else -> { o -> o.bid() == null }
        }
    }

    // ---- sales orders ----
    private fun lineSub(l: JSONObject) = l.d("quantity") * l.d("unit_price") * (1 - l.d("discount_percent") / 100)
    fun total(o: JSONObject) = r2(lines(o).sumOf { lineSub(it) })
    private fun cost(o: JSONObject) = lines(o).sumOf { l -> prod(l.i("product_id")).let { p -> l.d("quantity") * factor(p, l.s("uom")) * p.d("standard_cost") } }
    private fun paid(o: JSONObject) = o.s("status") == "PAID"
    private fun active(o: JSONObject) = o.s("status") != "CANCELLED"

    fun summary(o: JSONObject): JSONObject {
        val c = cust(o.i("customer_id"))
        val st = o.s("status")
        val tot = total(o)
        return obj(
            "id" to o.i("id"), "order_number" to o.s("order_number"), "order_date" to o.s("date"), "order_date_display" to disp(o.s("date")),
            "status" to st, "payment_status" to if (paid(o)) "PAID" else "UNPAID",
            "fulfillment_badge" to st.lowercase().replaceFirstChar { it.uppercase() },
            "customer_id" to c?.i("id"), "customer_name" to (c?.s("name") ?: "Walk-in Customer"),
            "customer_contact" to o.s("customer_contact").ifEmpty { c?.s("contact_name") ?: "" },
            "customer_phone" to o.s("customer_phone").ifEmpty { c?.s("phone") ?: "" },
            "customer_address" to o.s("customer_address").ifEmpty { c?.s("address") ?: "" },
            "branch_id" to o.bid(), "branch_name" to branchName(o.bid()), "total_amount" to tot,
            "paid_amount" to if (paid(o)) tot else 0.0, "balance_due" to if (st == "OPEN") tot else 0.0,
            "payment_method" to o.s("payment_method"), "delivery_man" to o.s("delivery_man"),
            "delivery_fee_khr" to o.d("delivery_fee_khr"), "line_count" to lines(o).size
        )
    }

    private fun orderDetail(c: Call, o: JSONObject): JSONObject {
        val loc = o.i("location_id")
        val order = summary(o).put("location_id", loc).put("location_name", named("locations", loc))
            .put("pricing_scheme_id", o.i("pricing_scheme_id")).put("notes", o.s("notes"))
        val rows = lines(o).mapIndexed { i, l ->
            val p = prod(l.i("product_id"))
            obj("id" to o.i("id") * 100 + i + 1, "product_id" to p.i("id"), "product_sku" to p.s("sku"), "product_name" to p.s("name"),
                "description" to l.s("description"), "quantity" to l.d("quantity"), "uom" to l.s("uom").ifEmpty { p.s("uom") },
                "base_uom" to p.s("uom"), "sales_uom" to p.s("sales_uom"), "sales_uom_ratio_std" to ratio(p),
                "unit_price" to l.d("unit_price"), "discount_percent" to l.d("discount_percent"),
                "pricing_scheme_id" to l.optInt("pricing_scheme_id", o.i("pricing_scheme_id")), "scheme_prices_pcs" to pcsPrices(p))
        }
        val url = "http://${c.host}/sales/${o.i("id")}/print"
        val caption = "Invoice ${o.s("order_number")} - ${order.s("customer_name")} - $${money(total(o))}"
        return obj("order" to order, "lines" to arr(rows), "is_paid" to paid(o), "khr_rate" to khrRate(),
            "print_url" to "$url?type=invoice", "label_print_url" to "$url?type=label",
            "telegram_url" to "https://t.me/share/url?url=" + java.net.URLEncoder.encode("$url?type=invoice", "UTF-8") + "&text=" + java.net.URLEncoder.encode(caption, "UTF-8"),
            "share_caption" to caption)
    }

    /** Moves stock when an order enters or leaves the paid state (a paid order has left its location). */
    private fun setState(o: JSONObject, new: String) {
        val sign = when { new == "PAID" -> -1.0; paid(o) -> 1.0; else -> 0.0 }
        if (sign != 0.0) lines(o).forEach { l -> prod(l.i("product_id")).let { addStock(it, o.i("location_id"), sign * l.d("quantity") * factor(it, l.s("uom"))) } }
        o.put("status", new)
    }

    private fun saveOrder(c: Call): JSONObject {
        val b = c.body
        val o = if (c.id > 0) find("sales_orders", c.id, "Sales order").also { if (it.s("status") != "OPEN") throw Fail(400, "Only open orders can be edited") }
        else JSONObject().put("id", nextId("sales_orders", 1001)).put("status", "OPEN")
        val cid = b.i("customer_id")
        if (cid > 0 && cust(cid) == null) throw Fail(400, "Customer not found")
        val ls = b.optJSONArray("lines").objs()
        if (ls.isEmpty()) throw Fail(400, "Add at least one product")
        ls.forEach { prod(it.i("product_id")) }
        val date = b.s("order_date").takeIf { runCatching { LocalDate.parse(it) }.isSuccess } ?: LocalDate.now().toString()
        o.put("date", date).put("customer_id", cid).put("branch_id", b.s("branch_id").toIntOrNull() ?: c.user?.bid() ?: JSONObject.NULL)
            .put("location_id", b.i("location_id").takeIf { it > 0 } ?: defaultLoc()).put("pricing_scheme_id", b.optInt("pricing_scheme_id", defaultScheme()))
        for (k in listOf("customer_contact", "customer_phone", "customer_address", "delivery_man", "payment_method", "notes")) o.put(k, b.s(k))
        o.put("delivery_fee_khr", b.d("delivery_fee_khr"))
        o.put("lines", arr(ls.map { l ->
            obj("product_id" to l.i("product_id"), "description" to l.s("description"), "quantity" to l.d("quantity"), "unit_price" to l.d("unit_price"),
                "discount_percent" to l.d("discount_percent"), "uom" to l.s("uom"), "pricing_scheme_id" to l.optInt("pricing_scheme_id", o.i("pricing_scheme_id")))
        }))
        if (c.id <= 0) list("sales_orders").add(o.put("order_number", "SO-%05d".format(o.i("id"))))
        val pay = b.s("mark_complete_pay") == "1"
        if (pay) setState(o, "PAID")
        return obj("order_id" to o.i("id"), "id" to o.i("id"), "order_number" to o.s("order_number"), "order" to summary(o),
            "message" to if (pay) "Order saved and paid" else "Order saved")
    }

    // ---- products ----
    private fun productItem(p: JSONObject, scheme: Int, locs: List<Int>) = obj(
        "id" to p.i("id"), "sku" to p.s("sku"), "name" to p.s("name"), "uom" to p.s("uom"), "sales_uom" to p.s("sales_uom"),
        "sales_uom_ratio_std" to ratio(p), "unit_price" to r4(price(p, scheme) * ratio(p)), "default_price" to r4(price(p, defaultScheme()) * ratio(p)),
        "scheme_prices" to pcsPrices(p, ratio(p)), "scheme_prices_pcs" to pcsPrices(p),
        "stock_available" to locs.sumOf { stock(p, it) - reserved(p, it) }, "image_url" to p.s("image_url"), "barcode" to p.s("barcode"),
        "category_name" to catName(p.i("category_id")), "price_per_pcs" to price(p, scheme), "is_kit" to (p.optJSONArray("bom")?.length() ?: 0 > 0),
        "bom_count" to (p.optJSONArray("bom")?.length() ?: 0), "purchasing_uom" to p.s("purchasing_uom"),
        "purchasing_uom_ratio_std" to (p.d("purchasing_uom_ratio_std").takeIf { it > 0 } ?: 1.0), "standard_cost" to p.d("standard_cost"))

    private fun dimStr(p: JSONObject) = listOf("length", "width", "height").map { p.d(it) }.takeIf { d -> d.any { it > 0 } }
        ?.joinToString(" x ") { if (it % 1 == 0.0) it.toInt().toString() else it.toString() }?.plus(" cm") ?: ""

    /** Tier prices for the price card: pack, half case and full case quantities at the schemes' prices (cheapest last). */
    private fun card(p: JSONObject): JSONObject {
        val pcsCase = ratio(p)
        val qty = listOf(p.d("pcs_per_pack").coerceAtLeast(1.0), (pcsCase / 2).coerceAtLeast(1.0), pcsCase).map { it.toInt() }
        val prices = schemes().filter { it.optBoolean("is_active", true) }.map { price(p, it.i("id")) }.sortedDescending().let { pr -> List(3) { pr.getOrElse(it) { pr.lastOrNull() ?: 0.0 } } }
        val o = obj("dim_str" to dimStr(p), "detail_lines" to arr(p.s("description").lines().filter { it.isNotBlank() }),
            "pcs_case" to pcsCase, "packs_per_case" to p.d("packs_per_case"), "pcs_per_pack" to p.d("pcs_per_pack"))
        for (n in 1..3) o.put("tier_qty_$n", qty[n - 1]).put("u_price_$n", prices[n - 1]).put("tot_price_$n", r2(qty[n - 1] * prices[n - 1]))
        return o
    }

    private fun historyRow(id: Int, num: String, date: String, status: String, party: JSONObject?, qty: Double, uom: String, amount: Double) =
        obj("order_id" to id, "order_number" to num, "order_date" to disp(date), "status" to status, "party_name" to (party?.s("name") ?: "Walk-in Customer"),
            "quantity" to qty, "uom" to uom, "total_amount" to r2(amount), "party_phone" to (party?.s("phone") ?: ""))

    private fun productDetail(p: JSONObject): JSONObject {
        val pid = p.i("id")
        val inv = list("locations").map { l -> val id = l.i("id")
            obj("location_id" to id, "location_name" to l.s("name"), "available" to stock(p, id) - reserved(p, id), "on_hand" to stock(p, id), "reserved" to reserved(p, id)) }
        val onHand = inv.sumOf { it.d("on_hand") }
        val res = inv.sumOf { it.d("reserved") }
        val bom = p.optJSONArray("bom").objs()
        val all = locIds { true }
        val cost = p.d("standard_cost")
        val moves = mutableListOf<JSONObject>()
        fun move(type: String, qty: Double, date: String, ref: String, from: Int, to: Int) =
            moves.add(obj("movement_type" to type, "quantity" to qty, "created_at" to date, "reference_number" to ref, "from_location" to named("locations", from), "to_location" to named("locations", to)))
        val orders = list("sales_orders").flatMap { o -> lines(o).filter { it.i("product_id") == pid }.map { l ->
            if (paid(o)) move("SALE", -l.d("quantity") * factor(p, l.s("uom")), o.s("date"), o.s("order_number"), o.i("location_id"), 0)
            historyRow(o.i("id"), o.s("order_number"), o.s("date"), o.s("status"), cust(o.i("customer_id")), l.d("quantity"), l.s("uom"), lineSub(l)) } }
        val purchases = list("purchase_orders").flatMap { o -> lines(o).filter { it.i("product_id") == pid }.map { l ->
            if (o.b("received")) move("PURCHASE", l.d("quantity") * factor(p, l.s("uom")), o.s("date"), o.s("order_number"), 0, o.i("location_id"))
            historyRow(o.i("id"), o.s("order_number"), o.s("date"), o.s("status"), list("vendors").firstOrNull { it.i("id") == o.i("vendor_id") }, l.d("quantity"), l.s("uom"), l.d("quantity") * l.d("unit_cost")) } }
        list("transfers").filter { it.s("status") == "COMPLETED" }.forEach { tr -> lines(tr).filter { it.i("product_id") == pid }.forEach { l ->
            move("TRANSFER", l.d("quantity") * l.d("uom_factor").coerceAtLeast(1.0), tr.s("date"), tr.s("transfer_number"), tr.i("from_location_id"), tr.i("to_location_id")) } }
        list("adjustments").filter { it.s("status") == "COMPLETED" }.forEach { a -> lines(a).filter { it.i("product_id") == pid }.forEach { l ->
            move("ADJUSTMENT", l.d("final_qty") - l.d("old_qty"), a.s("date"), a.s("adjustment_number"), a.i("location_id"), a.i("location_id")) } }
        moves.sortByDescending { it.s("created_at") }
        moves.forEachIndexed { i, m -> m.put("id", i + 1); m.put("created_at", disp(m.s("created_at"))) }
        val table = card(p).put("cat_color", list("categories").firstOrNull { it.i("id") == p.i("category_id") }?.s("color") ?: "#00A3E0")
            .put("card_unit", p.s("sales_uom").ifEmpty { p.s("uom") }).put("standard_uom_display", "PCS").put("notes", p.s("badge"))
            .put("spec_rows", arr(listOf(obj("main" to dimStr(p), "sub" to "Size", "icon" to "size"), obj("main" to "${ratio(p).toInt()} PCS", "sub" to "Per ${p.s("sales_uom").ifEmpty { "unit" }}", "icon" to "case"))))
        return productItem(p, defaultScheme(), all).put("description", p.s("description")).put("is_active", p.optBoolean("is_active", true))
            .put("default_location_name", named("locations", defaultLoc())).put("sublocation", p.s("sublocation").ifEmpty { "Unassigned" })
            .put("reorder_point", p.d("reorder_point")).put("reorder_qty", p.d("reorder_qty"))
            .put("length", p.d("length")).put("width", p.d("width")).put("height", p.d("height"))
            .put("total_on_hand", onHand).put("total_reserved", res).put("total_available", onHand - res)
            .put("buildable_qty", if (bom.isEmpty()) 0.0 else bom.minOf { Math.floor(onHand(prod(it.i("component_id")), all) / it.d("quantity").coerceAtLeast(1.0)) })
            .put("inventory", arr(inv))
            .put("pricing_tiers", arr(schemes().map { s -> val pr = price(p, s.i("id"))
                obj("scheme_id" to s.i("id"), "scheme_name" to s.s("name"), "unit_price" to pr, "case_price" to r4(pr * ratio(p)), "margin_pct" to if (pr > 0) r2((pr - cost) / pr * 100) else 0.0) }))
            .put("price_table", table)
            .put("boms", arr(bom.mapIndexed { i, b -> val c = prod(b.i("component_id"))
                obj("id" to i + 1, "component_id" to c.i("id"), "sku" to c.s("sku"), "name" to c.s("name"), "uom" to c.s("uom"), "quantity" to b.d("quantity"), "unit_cost" to c.d("standard_cost")) }))
            .put("vendors", arr(p.optJSONArray("vendors").objs().map { v -> val vd = find("vendors", v.i("vendor_id"), "Vendor")
                obj("id" to vd.i("id"), "name" to vd.s("name"), "phone" to vd.s("phone"), "item_code" to v.s("item_code"), "cost" to v.d("cost")) }))
            .put("order_history", arr(orders)).put("purchase_history", arr(purchases)).put("movement_history", arr(moves))
    }

    // ---- transfers and adjustments ----
    private fun trfRow(tr: JSONObject) = obj("id" to tr.i("id"), "transfer_number" to tr.s("transfer_number"), "transfer_date" to disp(tr.s("date")),
        "transfer_date_iso" to tr.s("date"), "status" to tr.s("status"), "notes" to tr.s("notes"),
        "from_location_id" to tr.i("from_location_id"), "from_location_name" to named("locations", tr.i("from_location_id")),
        "to_location_id" to tr.i("to_location_id"), "to_location_name" to named("locations", tr.i("to_location_id")),
        "item_count" to lines(tr).size, "total_units" to lines(tr).sumOf { it.d("quantity") * it.d("uom_factor").coerceAtLeast(1.0) })

    private fun lookupRow(p: JSONObject, loc: Int) = obj("id" to p.i("id"), "sku" to p.s("sku"), "name" to p.s("name"), "uom" to p.s("uom"),
        "base_uom" to p.s("uom"), "sales_uom" to p.s("sales_uom"), "sales_ratio" to ratio(p), "image_url" to p.s("image_url"),
        "category_name" to catName(p.i("category_id")), "sublocation" to p.s("sublocation"),
        "source_on_hand" to stock(p, loc), "source_available" to stock(p, loc) - reserved(p, loc), "on_hand_qty" to stock(p, loc), "reserved_qty" to reserved(p, loc))

    private fun oldQty(a: JSONObject, l: JSONObject) =
        if (a.s("status") == "COMPLETED") l.d("old_qty") else stock(prod(l.i("product_id")), a.i("location_id"))

    private fun adjRow(a: JSONObject) = obj("id" to a.i("id"), "adjustment_number" to a.s("adjustment_number"), "adjustment_date" to disp(a.s("date")),
        "adjustment_date_iso" to a.s("date"), "status" to a.s("status"), "reason" to a.s("reason"), "notes" to a.s("notes"),
        "location_id" to a.i("location_id"), "location_name" to named("locations", a.i("location_id")), "created_by" to a.s("created_by"),
        "item_count" to lines(a).size, "net_change_units" to lines(a).sumOf { it.d("final_qty") - oldQty(a, it) })

    private fun draftOnly(o: JSONObject, what: String) = o.also { if (it.s("status") == "COMPLETED") throw Fail(400, "Completed ${what}s can't be changed") }

    // ---- purchases, vendors, expenses ----
    private fun poTotal(o: JSONObject) = r2(lines(o).sumOf { it.d("quantity") * it.d("unit_cost") })
    private fun vendorName(id: Int) = named("vendors", id).ifEmpty { "Vendor" }
    private fun poRow(o: JSONObject) = obj("id" to o.i("id"), "order_number" to o.s("order_number"), "order_date" to disp(o.s("date")),
        "order_date_iso" to o.s("date"), "status" to o.s("status"), "payment_status" to o.s("payment_status"), "total" to poTotal(o),
        "total_amount" to poTotal(o), "paid_amount" to o.d("paid_amount"), "balance_due" to r2(poTotal(o) - o.d("paid_amount")),
        "vendor_id" to o.i("vendor_id"), "vendor_name" to vendorName(o.i("vendor_id")), "is_fulfilled" to (o.s("status") == "FULFILLED"),
        "is_paid" to (o.s("payment_status") == "PAID" || o.d("paid_amount") >= poTotal(o)))

    private fun vendorRow(v: JSONObject): JSONObject {
        val pos = list("purchase_orders").filter { it.i("vendor_id") == v.i("id") }
        return obj("id" to v.i("id"), "name" to v.s("name"), "contact_name" to v.s("contact_name"), "phone" to v.s("phone"), "email" to v.s("email"),
            "country" to v.s("country"), "city" to v.s("city"), "address1" to v.s("address1"), "po_count" to pos.size,
            "total_purchased" to r2(pos.sumOf { poTotal(it) }), "open_payable" to r2(pos.sumOf { poTotal(it) - it.d("paid_amount") }),
            "last_po_date" to (pos.maxOfOrNull { it.s("date") } ?: ""))
    }

    private fun expRow(e: JSONObject) = obj("id" to e.i("id"), "item" to e.s("item"), "category" to e.s("category"), "paid_by" to e.s("paid_by"),
        "unit_price" to e.d("unit_price"), "quantity" to e.d("quantity"), "total_price" to r2(e.d("unit_price") * e.d("quantity")),
        "expense_date" to disp(e.s("date")), "expense_date_iso" to e.s("date"), "notes" to e.s("notes"))

    private fun putExpense(e: JSONObject, b: JSONObject): JSONObject {
        e.put("item", b.s("item").trim().ifEmpty { throw Fail(400, "Item is required") })
        e.put("unit_price", b.d("unit_price")).put("quantity", b.optDouble("quantity", 1.0)).put("paid_by", b.s("paid_by"))
        return e.put("category", b.s("category").ifBlank { "General" })
    }

    private fun ym(key: String) = runCatching { YearMonth.parse(key) }.getOrDefault(YearMonth.now())

    private fun monthly(c: Call): JSONObject {
        val m = ym(c.q("month"))
        val inB = inBranch(c)
        val exps = list("expenses").filter { inB(it) && YearMonth.from(LocalDate.parse(it.s("date"))) == m }.sortedByDescending { it.s("date") }
        fun accounts(mm: YearMonth) = list("cash_accounts").filter { inB(it) && it.s("month") == mm.toString() }
        val total = r2(exps.sumOf { it.d("unit_price") * it.d("quantity") })
        val sales = list("sales_orders").filter { inB(it) && paid(it) && YearMonth.from(LocalDate.parse(it.s("date"))) == m }
        val opening = r2(accounts(m.minusMonths(1)).sumOf { it.d("amount") })
        val received = r2(sales.sumOf { total(it) })
        val inHand = r2(opening + received - total)
        val counted = r2(accounts(m).sumOf { it.d("amount") })
        fun sum(f: (JSONObject) -> Boolean) = r2(exps.filter(f).sumOf { it.d("unit_price") * it.d("quantity") })
        val tabs = (0..5).map { YearMonth.now().minusMonths(it.toLong()) }.let { if (m in it) it else it + m }
        return obj("month_key" to m.toString(), "month_display" to m.format(MONTH), "prev_month_display" to m.minusMonths(1).format(MONTH),
            "month_tabs" to arr(tabs.map { obj("key" to it.toString(), "label" to it.format(DateTimeFormatter.ofPattern("MMM yyyy", Locale.US))) }),
            "total_expenses" to total, "item_count" to exps.size, "opening_balance" to opening, "is_manual_opening" to false,
            "sales_received" to received, "paid_invoice_count" to sales.size,
            "clear_stm" to sum { it.s("paid_by") == "STM" }, "clear_sk" to sum { it.s("paid_by") == "SK" },
            "media_total" to sum { it.s("category") == "Media" }, "media_sheet_total" to r2(exps.filter { it.s("category") == "Media" }.sumOf { it.d("unit_price") }),
            "money_in_hand" to inHand, "total_counted_cash" to counted, "cash_variance" to r2(counted - inHand),
            "accounts" to arr(accounts(m).map { obj("name" to it.s("name"), "amount" to it.d("amount"), "expr" to String.format(Locale.US, "%.2f", it.d("amount"))) }),
            "categories" to arr(list("expenses").map { it.s("category") }.plus("General").distinct().sorted()),
            "payers" to arr(list("expenses").map { it.s("paid_by") }.filter { it.isNotBlank() }.distinct().sorted()),
            "expenses" to arr(exps.map { expRow(it) }))
    }

    // ---- reports ----
    private fun periodOrders(c: Call) = list("sales_orders").filter(inBranch(c)).filter { inPeriod(it.s("date"), c.q("date_filter")) }
        .filter { o -> matches(c.q("q"), o.s("order_number"), cust(o.i("customer_id"))?.s("name") ?: "", o.s("delivery_man")) }
        .sortedWith(compareByDescending<JSONObject> { it.s("date") }.thenByDescending { it.i("id") })

    private fun dashboard(c: Call): JSONObject {
        val inB = inBranch(c)
        val key = branchKey(c)
        val orders = list("sales_orders").filter(inB).sortedWith(compareByDescending<JSONObject> { it.s("date") }.thenByDescending { it.i("id") })
        val locs = locIds(inB)
        val br = key.toIntOrNull()?.takeIf { it > 0 }?.let { list("branches").firstOrNull { b -> b.i("id") == it } }
        val today = LocalDate.now().toString()
        val month = YearMonth.now()
        fun inMonth(o: JSONObject, m: YearMonth) = YearMonth.from(LocalDate.parse(o.s("date"))) == m
        val value = { p: JSONObject -> onHand(p, locs) * p.d("standard_cost") }
        val valuation = list("products").sumOf(value)
        val open = orders.filter { it.s("status") == "OPEN" }
        val todays = orders.filter { active(it) && it.s("date") == today }
        return obj(
            "store_name" to (br?.s("name") ?: if (key == "all") "All Stores Combined" else "Main Store (HQ)"),
            "store_badge" to if (br != null) "Branch" else if (key == "all") "All Stores" else "Enterprise HQ",
            "store_logo_url" to (br?.s("logo_url")?.ifBlank { null } ?: settings.s("hq_logo_url")),
            "fulfillment_name" to (list("locations").filter(inB).let { l -> l.firstOrNull { it.b("is_default") } ?: l.firstOrNull() }?.s("name") ?: "Main Warehouse"),
            "active_branches_count" to list("branches").size, "inventory_valuation" to r2(valuation),
            "low_stock_count" to list("products").count { onHand(it, locs) <= it.d("reorder_point") },
            "pending_purchase_orders" to list("purchase_orders").count { it.s("status") != "FULFILLED" },
            "month_sales_total" to r2(orders.filter { active(it) && inMonth(it, month) }.sumOf { total(it) }),
            "month_paid_total" to r2(orders.filter { paid(it) && inMonth(it, month) }.sumOf { total(it) }),
            "total_receivables" to r2(open.sumOf { total(it) }), "today_orders" to todays.size,
            "today_paid_total" to r2(todays.filter { paid(it) }.sumOf { total(it) }), "paid_count_today" to todays.count { paid(it) },
            "open_count" to open.size, "open_amount" to r2(open.sumOf { total(it) }), "total_orders" to orders.size,
            "total_products" to list("products").size, "khr_rate" to khrRate(),
            "monthly_chart" to arr((5 downTo 0).map { month.minusMonths(it.toLong()) }.map { m ->
                val mo = orders.filter { inMonth(it, m) }
                val paidM = mo.filter { paid(it) }
                obj("label" to m.format(DateTimeFormatter.ofPattern("MMM", Locale.US)), "month_label" to m.format(MONTH),
                    "paid_sales" to r2(paidM.sumOf { total(it) }), "open_sales" to r2(mo.filter { it.s("status") == "OPEN" }.sumOf { total(it) }),
                    "profit" to r2(paidM.sumOf { total(it) - cost(it) }))
            }),
            "category_stock" to arr(list("categories").map { cat -> cat.s("name") to list("products").filter { it.i("category_id") == cat.i("id") }.sumOf(value) }
                .filter { it.second > 0 }.map { (n, v) -> obj("name" to n, "value" to r2(v), "pct" to if (valuation > 0) r2(v / valuation * 100) else 0.0) }),
            "recent_orders" to arr(orders.take(5).map { summary(it) }))
    }

    // ---- portal pages, print pages and exports (used by StandInServer) ----
    fun invoiceHtml(id: Int, label: Boolean): String {
        val o = find("sales_orders", id, "Sales order")
        val s = summary(o)
        val inv = settings.getJSONObject("invoice_settings")
        val e = ::esc
        if (label) return page("Label ${o.s("order_number")}", "<h2>${e(s.s("customer_name"))}</h2><p>${e(s.s("customer_phone"))}</p><p>${e(s.s("customer_address"))}</p>" +
            "<p>Order ${e(o.s("order_number"))} &middot; ${e(disp(o.s("date")))}</p><p>Delivery: ${e(o.s("delivery_man").ifEmpty { "-" })}</p>" +
            "<h3>${if (paid(o)) "PAID" else "COD $" + money(total(o))}</h3>")
        val rows = lines(o).joinToString("") { l -> val p = prod(l.i("product_id"))
            "<tr>${if (inv.b("show_sku")) "<td>${e(p.s("sku"))}</td>" else ""}<td>${e(p.s("name"))} ${e(l.s("description"))}</td><td>${l.d("quantity")} ${e(l.s("uom"))}</td>" +
                "<td>${money(l.d("unit_price"))}</td><td>${l.d("discount_percent")}%</td><td>${money(lineSub(l))}</td></tr>" }
        return page("${inv.s("invoice_title_en")} ${o.s("order_number")}",
            "<h1>${e(inv.s("shop_name_en"))}</h1><p>${e(inv.s("shop_name_kh"))} &middot; ${e(inv.s("phone"))} &middot; VAT TIN ${e(inv.s("vat_tin"))}</p>" +
                "<h2>${e(inv.s("invoice_title_kh"))} / ${e(inv.s("invoice_title_en"))}</h2><p>No. ${e(o.s("order_number"))} &middot; Date ${e(disp(o.s("date")))} &middot; ${e(s.s("status"))}</p>" +
                "<p>Bill to: ${e(s.s("customer_name"))}, ${e(s.s("customer_phone"))}, ${e(s.s("customer_address"))}</p>" +
                "<table border=\"1\"><tr>${if (inv.b("show_sku")) "<th>SKU</th>" else ""}<th>Item</th><th>Qty</th><th>Price</th><th>Disc.</th><th>Amount</th></tr>$rows</table>" +
                "<p>Total: $${money(total(o))}${if (inv.b("enable_khr_total")) " (${String.format(Locale.US, "%,.0f", total(o) * khrRate())} KHR)" else ""}</p>" +
                "<p>Paid: $${money(s.d("paid_amount"))} &middot; Balance: $${money(s.d("balance_due"))} &middot; ${e(o.s("payment_method"))}</p>" +
                "<p>${e(inv.s("bank_name"))} ${e(inv.s("account_name"))} ${e(inv.s("account_number"))} &middot; ${e(inv.s("payment_terms"))}</p>" +
                "<p>${e(inv.s("footer_notes_en"))}</p>${if (inv.b("show_signature")) "<p>Signature: ____________</p>" else ""}")
    }

    /** Rows of a purchase order for its Excel and PDF exports. */
    fun poRows(id: Int): Pair<String, List<List<Any>>> {
        val o = find("purchase_orders", id, "Purchase order")
        val head = listOf(listOf<Any>("Purchase order", o.s("order_number")), listOf<Any>("Vendor", vendorName(o.i("vendor_id"))),
            listOf<Any>("Date", disp(o.s("date"))), listOf<Any>("Deliver to", named("locations", o.i("location_id"))), listOf<Any>("Status", o.s("status")),
            listOf<Any>(), listOf<Any>("SKU", "Item", "Qty", "UOM", "Unit cost", "Subtotal"))
        val body = lines(o).map { l -> val p = prod(l.i("product_id"))
            listOf<Any>(p.s("sku"), p.s("name"), l.d("quantity"), l.s("uom"), l.d("unit_cost"), r2(l.d("quantity") * l.d("unit_cost"))) }
        return o.s("order_number") to head + body + listOf(listOf<Any>("", "", "", "", "Total", poTotal(o)))
    }

    private fun registerRoutes() {
        on("POST", "/login") { c ->
            val u = list("users").firstOrNull { it.s("username").equals(c.need("username"), true) && it.s("password") == c.need("password") }
                ?: throw Fail(401, "Invalid username or password")
            if (!u.b("is_active")) throw Fail(403, "This account is disabled")
            val token = UUID.randomUUID().toString()
            tokens[token] = u.i("id")
            boot(u).put("token", token).put("message", "Welcome, ${u.s("display_name")}")
        }
        on("GET", "/bootstrap") { c -> boot(c.user!!) }
        on("GET", "/dashboard") { c -> dashboard(c) }

        on("GET", "/sales") { c ->
            val s = c.q("search")
            val base = list("sales_orders").filter(inBranch(c)).filter { inPeriod(it.s("date"), c.q("date_filter")) }
                .filter { o -> summary(o).let { matches(s, o.s("order_number"), it.s("customer_name"), it.s("customer_phone")) } }
                .sortedWith(compareByDescending<JSONObject> { it.s("date") }.thenByDescending { it.i("id") })
            val st = c.q("status").ifEmpty { "All" }
            val rows = base.filter { st.equals("All", true) || it.s("status").equals(st, true) }
            val per = c.qi("per_page").takeIf { it > 0 } ?: 40
            val page = maxOf(1, c.qi("page"))
            fun n(x: String) = base.count { it.s("status") == x }
            obj("orders" to arr(rows.drop((page - 1) * per).take(per).map { summary(it) }),
                "counts" to obj("total" to base.size, "open" to n("OPEN"), "paid" to n("PAID"), "cancelled" to n("CANCELLED")),
                "effective_status" to st, "has_more" to (page * per < rows.size), "page" to page)
        }
        on("POST", "/sales/save") { c -> saveOrder(c) }
        on("GET", "/sales/{id}") { c -> orderDetail(c, find("sales_orders", c.id, "Sales order")) }
        on("POST", "/sales/{id}/save") { c -> saveOrder(c) }
        on("POST", "/sales/{id}/complete_pay") { c ->
            val o = find("sales_orders", c.id, "Sales order")
            if (o.s("status") != "OPEN") throw Fail(400, "Only open orders can be paid")
            c.body.s("payment_method").takeIf { it.isNotBlank() }?.let { o.put("payment_method", it) }
            setState(o, "PAID")
            obj("order" to summary(o), "message" to "Order ${o.s("order_number")} paid")
        }
        on("POST", "/sales/{id}/reopen") { c ->
            val o = find("sales_orders", c.id, "Sales order")
            if (o.s("status") == "OPEN") throw Fail(400, "Order is already open")
            setState(o, "OPEN")
            obj("order" to summary(o), "message" to "Order ${o.s("order_number")} reopened")
        }
        on("POST", "/sales/{id}/cancel") { c ->
            val o = find("sales_orders", c.id, "Sales order")
            if (o.s("status") == "CANCELLED") throw Fail(400, "Order is already cancelled")
            setState(o, "CANCELLED")
            obj("order" to summary(o), "message" to "Order ${o.s("order_number")} cancelled")
        }

        fun custRow(cu: JSONObject) = obj("id" to cu.i("id"), "name" to cu.s("name"), "contact_name" to cu.s("contact_name"), "phone" to cu.s("phone"),
            "email" to cu.s("email"), "address" to cu.s("address"), "default_pricing_scheme_id" to cu.optInt("default_pricing_scheme_id", defaultScheme()),
            "branch_id" to cu.bid(), "is_active" to cu.optBoolean("is_active", true),
            "open_balance" to r2(list("sales_orders").filter { it.i("customer_id") == cu.i("id") && it.s("status") == "OPEN" }.sumOf { total(it) }))
        on("GET", "/customers") { c ->
            val n = branchKey(c).toIntOrNull() ?: 0
            val rows = list("customers").filter { n <= 0 || it.bid() == null || it.bid() == n }
                .filter { matches(c.q("q"), it.s("name"), it.s("contact_name"), it.s("phone")) }.sortedBy { it.s("name").lowercase() }.map { custRow(it) }
            obj("customers" to arr(rows.take(c.qi("limit").takeIf { it > 0 } ?: 50)), "total_count" to rows.size, "total_due" to r2(rows.sumOf { it.d("open_balance") }))
        }
        on("POST", "/customers/quick-add") { c ->
            val cu = obj("id" to nextId("customers"), "name" to c.need("name"), "contact_name" to c.body.s("contact_name"), "phone" to c.body.s("phone"),
                "email" to "", "address" to c.body.s("address"), "default_pricing_scheme_id" to defaultScheme(),
                "branch_id" to (c.body.s("branch_id").toIntOrNull() ?: c.user?.bid()), "is_active" to true, "payment_terms" to "Due on Receipt",
                "notes" to "", "date" to LocalDate.now().toString())
            list("customers").add(cu)
            obj("customer" to custRow(cu), "message" to "Customer added")
        }
        on("GET", "/customers/{id}") { c ->
            val cu = find("customers", c.id, "Customer")
            val orders = list("sales_orders").filter { it.i("customer_id") == c.id }.sortedByDescending { it.s("date") }
            obj("customer" to custRow(cu).put("pricing_scheme_name", named("pricing_schemes", cu.i("default_pricing_scheme_id")))
                .put("branch_name", branchName(cu.bid())).put("payment_terms", cu.s("payment_terms")).put("notes", cu.s("notes"))
                .put("created_at", disp(cu.s("date"))).put("total_spent", r2(orders.filter { paid(it) }.sumOf { total(it) }))
                .put("orders", arr(orders.map { o -> summary(o).put("location_name", named("locations", o.i("location_id")))
                    .put("items_summary", lines(o).joinToString(", ") { "${prod(it.i("product_id")).s("name")} x${it.d("quantity")} ${it.s("uom")}" })
                    .put("total_qty", lines(o).sumOf { it.d("quantity") }) })))
        }

        on("GET", "/products") { c ->
            val locs = c.qi("location_id").let { id -> if (id > 0) listOf(id) else locIds { true } }
            val scheme = c.qi("scheme_id").takeIf { it > 0 } ?: defaultScheme()
            val rows = list("products").filter { p -> (c.qi("category_id") <= 0 || p.i("category_id") == c.qi("category_id")) &&
                    matches(c.q("q"), p.s("name"), p.s("sku"), p.s("barcode")) }
                .map { productItem(it, scheme, locs) }.filter { r -> val a = r.d("stock_available")
                    when (c.q("stock_level")) { "in_stock" -> a > 0; "low_stock" -> a > 0 && a <= prod(r.i("id")).d("reorder_point"); "out_of_stock" -> a <= 0; else -> true } }
                .sortedBy { it.s("name") }
            obj("products" to arr(rows.take(c.qi("limit").takeIf { it > 0 } ?: 60)), "total_count" to rows.size,
                "categories" to arr(list("categories").map { obj("id" to it.i("id"), "name" to it.s("name")) }))
        }
        on("GET", "/products/{id}") { c -> obj("product" to productDetail(prod(c.id))) }

        on("GET", "/stock-matrix") { c ->
            val locs = list("locations")
            val rows = list("products").filter { (c.qi("category_id") <= 0 || it.i("category_id") == c.qi("category_id")) && matches(c.q("q"), it.s("name"), it.s("sku")) }
                .sortedBy { it.s("name") }.map { p -> val tot = onHand(p, locs.map { it.i("id") })
                    obj("id" to p.i("id"), "sku" to p.s("sku"), "name" to p.s("name"), "uom" to p.s("uom"), "category_name" to catName(p.i("category_id")),
                        "unit_cost" to p.d("standard_cost"), "total_qty" to tot, "total_value" to r2(tot * p.d("standard_cost")),
                        "warehouses" to arr(locs.map { l -> obj("id" to l.i("id"), "name" to l.s("name"), "qty" to stock(p, l.i("id"))) })) }
            val page = maxOf(1, c.qi("page"))
            obj("items" to arr(rows.drop((page - 1) * 30).take(30)), "categories" to arr(list("categories").map { obj("id" to it.i("id"), "name" to it.s("name")) }),
                "total_skus" to rows.size, "negative_count" to rows.count { r -> r.getJSONArray("warehouses").objs().any { it.d("qty") < 0 } },
                "net_valuation" to r2(rows.sumOf { it.d("total_value") }), "warehouse_count" to locs.size, "has_more" to (page * 30 < rows.size), "page" to page)
        }

        on("GET", "/transfers") { c ->
            val all = list("transfers")
            val w = c.qi("warehouse_id")
            val rows = all.filter { (c.q("status").let { s -> s.isEmpty() || s == "all" || it.s("status").equals(s, true) }) &&
                    (w <= 0 || it.i("from_location_id") == w || it.i("to_location_id") == w) && matches(c.q("q"), it.s("transfer_number"), it.s("notes")) }
                .sortedWith(compareByDescending<JSONObject> { it.s("date") }.thenByDescending { it.i("id") }).map { trfRow(it) }
            obj("stats" to obj("total" to all.size, "draft" to all.count { it.s("status") == "DRAFT" }, "completed" to all.count { it.s("status") == "COMPLETED" },
                "total_units" to all.sumOf { trfRow(it).d("total_units") }), "locations" to locOptions(), "transfers" to arr(rows))
        }
        on("GET", "/transfers/products-lookup") { c ->
            val loc = c.qi("from_location_id")
            obj("products" to arr(list("products").filter { matches(c.q("q"), it.s("name"), it.s("sku"), it.s("barcode")) }.take(50).map { lookupRow(it, loc) }))
        }
        on("GET", "/transfers/{id}") { c ->
            val tr = find("transfers", c.id, "Transfer")
            val from = tr.i("from_location_id")
            obj("locations" to locOptions(), "transfer" to trfRow(tr).put("lines", arr(lines(tr).map { l ->
                lookupRow(prod(l.i("product_id")), from).put("product_id", l.i("product_id")).put("uom", l.s("uom"))
                    .put("uom_factor", l.d("uom_factor").coerceAtLeast(1.0)).put("quantity", l.d("quantity")) })))
        }
        on("POST", "/transfers/save") { c ->
            val b = c.body
            val tr = if (b.i("transfer_id") > 0) draftOnly(find("transfers", b.i("transfer_id"), "Transfer"), "transfer")
            else JSONObject().put("id", nextId("transfers"))
            val from = find("locations", b.i("from_location_id"), "Source location").i("id")
            val to = find("locations", b.i("to_location_id"), "Destination location").i("id")
            if (from == to) throw Fail(400, "Source and destination must differ")
            val ls = b.optJSONArray("lines").objs().filter { it.d("quantity") > 0 }
            if (ls.isEmpty()) throw Fail(400, "Add at least one product")
            ls.forEach { prod(it.i("product_id")) }
            tr.put("transfer_number", b.s("transfer_number").ifBlank { tr.s("transfer_number").ifEmpty { "TRF-%05d".format(tr.i("id")) } })
                .put("date", b.s("transfer_date_iso").takeIf { runCatching { LocalDate.parse(it) }.isSuccess } ?: LocalDate.now().toString())
                .put("from_location_id", from).put("to_location_id", to).put("notes", b.s("notes"))
                .put("status", if (b.s("status").equals("COMPLETED", true)) "COMPLETED" else "DRAFT")
                .put("lines", arr(ls.map { obj("product_id" to it.i("product_id"), "quantity" to it.d("quantity"), "uom" to it.s("uom"), "uom_factor" to it.d("uom_factor").coerceAtLeast(1.0)) }))
            if (b.i("transfer_id") <= 0) list("transfers").add(tr)
            if (tr.s("status") == "COMPLETED") lines(tr).forEach { l -> val p = prod(l.i("product_id"))
                val pcs = l.d("quantity") * l.d("uom_factor")
                addStock(p, from, -pcs); addStock(p, to, pcs) }
            obj("transfer_id" to tr.i("id"), "message" to if (tr.s("status") == "COMPLETED") "Transfer completed" else "Transfer saved as draft")
        }
        on("POST", "/transfers/{id}/delete") { c ->
            list("transfers").remove(draftOnly(find("transfers", c.id, "Transfer"), "transfer"))
            obj("message" to "Transfer deleted")
        }

        on("GET", "/adjustments") { c ->
            val all = list("adjustments")
            val loc = c.qi("location_id")
            val rows = all.filter { (c.q("status").let { s -> s.isEmpty() || s == "all" || it.s("status").equals(s, true) }) &&
                    (loc <= 0 || it.i("location_id") == loc) && matches(c.q("q"), it.s("adjustment_number"), it.s("reason"), it.s("notes")) }
                .sortedWith(compareByDescending<JSONObject> { it.s("date") }.thenByDescending { it.i("id") }).map { adjRow(it) }
            obj("stats" to obj("total" to all.size, "draft" to all.count { it.s("status") == "DRAFT" }, "completed" to all.count { it.s("status") == "COMPLETED" }),
                "locations" to locOptions(), "adjustments" to arr(rows))
        }
        on("GET", "/adjustments/products-lookup") { c ->
            val loc = c.qi("location_id")
            val cats = c.q("category_ids").split(',').mapNotNull { it.trim().toIntOrNull() }
            val rows = list("products").filter { (cats.isEmpty() || it.i("category_id") in cats) && matches(c.q("q"), it.s("name"), it.s("sku"), it.s("barcode")) }
                .map { lookupRow(it, loc) }
            val sorted = when (c.q("sort_by")) {
                "category" -> rows.sortedWith(compareBy({ it.s("category_name") }, { it.s("name") }))
                "lowest" -> rows.sortedBy { it.d("on_hand_qty") }
                "highest" -> rows.sortedByDescending { it.d("on_hand_qty") }
                else -> rows.sortedBy { it.s("name") }
            }
            obj("products" to arr(if (c.q("all") == "true") sorted else sorted.take(50)))
        }
        on("GET", "/adjustments/{id}") { c ->
            val a = find("adjustments", c.id, "Adjustment")
            val loc = a.i("location_id")
            obj("locations" to locOptions(), "categories" to catOptions(), "total_active_products" to list("products").count { it.optBoolean("is_active", true) },
                "adjustment" to adjRow(a).put("auditor", a.s("auditor")).put("ref_doc", a.s("ref_doc")).put("audit_dept", a.s("audit_dept"))
                    .put("items_changed", lines(a).size).put("lines", arr(lines(a).map { l -> val old = oldQty(a, l)
                        lookupRow(prod(l.i("product_id")), loc).put("product_id", l.i("product_id")).put("uom", l.s("uom").ifEmpty { "pcs." })
                            .put("uom_factor", l.d("uom_factor").coerceAtLeast(1.0)).put("sublocation", l.s("sublocation"))
                            .put("old_qty", old).put("new_qty", l.d("final_qty")).put("diff_qty", l.d("final_qty") - old)
                            .put("reserved_qty", if (l.has("reserved_qty")) l.d("reserved_qty") else reserved(prod(l.i("product_id")), loc)) })))
        }
        on("POST", "/adjustments/save") { c ->
            val b = c.body
            val a = if (b.i("adjustment_id") > 0) draftOnly(find("adjustments", b.i("adjustment_id"), "Adjustment"), "adjustment")
            else JSONObject().put("id", nextId("adjustments")).put("created_by", c.user?.s("username") ?: "")
            val loc = find("locations", b.i("location_id"), "Location").i("id")
            val ls = b.optJSONArray("lines").objs()
            if (ls.isEmpty()) throw Fail(400, "Add at least one product")
            ls.forEach { prod(it.i("product_id")) }
            a.put("adjustment_number", b.s("adjustment_number").ifBlank { a.s("adjustment_number").ifEmpty { "ADJ-%05d".format(a.i("id")) } })
                .put("date", b.s("adjustment_date_iso").takeIf { runCatching { LocalDate.parse(it) }.isSuccess } ?: LocalDate.now().toString())
                .put("location_id", loc).put("status", if (b.s("status").equals("COMPLETED", true)) "COMPLETED" else "DRAFT")
            for (k in listOf("reason", "notes", "auditor", "ref_doc", "audit_dept")) a.put(k, b.s(k))
            a.put("lines", arr(ls.map { l -> obj("product_id" to l.i("product_id"), "uom" to l.s("uom"), "uom_factor" to l.d("uom_factor"), "sublocation" to l.s("sublocation"),
                "final_qty" to l.d("final_qty"), "reserved_qty" to l.d("reserved_qty"), "reserved_edited" to l.b("reserved_edited")) }))
            if (b.i("adjustment_id") <= 0) list("adjustments").add(a)
            if (a.s("status") == "COMPLETED") lines(a).forEach { l -> val p = prod(l.i("product_id"))
                l.put("old_qty", stock(p, loc))
                setQty(p, "stock", loc, l.d("final_qty"))
                if (l.b("reserved_edited")) setQty(p, "reserved", loc, l.d("reserved_qty")) }
            obj("adjustment_id" to a.i("id"), "message" to if (a.s("status") == "COMPLETED") "Stock adjusted" else "Adjustment saved as draft")
        }
        on("POST", "/adjustments/{id}/delete") { c ->
            list("adjustments").remove(draftOnly(find("adjustments", c.id, "Adjustment"), "adjustment"))
            obj("message" to "Adjustment deleted")
        }

        on("GET", "/purchases") { c ->
            val st = c.q("status")
            val rows = list("purchase_orders").map { poRow(it) }.filter { r ->
                (st.isEmpty() || st == "All" || (st == "Fulfilled") == r.b("is_fulfilled")) && matches(c.q("q"), r.s("order_number"), r.s("vendor_name")) }
                .sortedByDescending { it.s("order_date_iso") }
            obj("orders" to arr(rows.take(c.qi("limit").takeIf { it > 0 } ?: 50)), "total_count" to rows.size)
        }
        on("GET", "/purchases/{id}") { c ->
            val o = find("purchase_orders", c.id, "Purchase order")
            obj("order" to poRow(o).put("location_id", o.i("location_id")).put("location_name", named("locations", o.i("location_id")))
                .put("assigned_to", o.s("assigned_to")).put("notes", o.s("notes")).put("lines", arr(lines(o).mapIndexed { i, l -> val p = prod(l.i("product_id"))
                    obj("id" to o.i("id") * 100 + i + 1, "product_id" to p.i("id"), "sku" to p.s("sku"), "product_name" to p.s("name"), "image_url" to p.s("image_url"),
                        "quantity" to l.d("quantity"), "uom" to l.s("uom"), "unit_price" to l.d("unit_cost"), "subtotal" to r2(l.d("quantity") * l.d("unit_cost")),
                        "base_uom" to p.s("uom"), "sales_uom" to p.s("sales_uom"), "purchasing_uom" to p.s("purchasing_uom"), "sales_ratio" to ratio(p),
                        "purchasing_ratio" to factor(p, p.s("purchasing_uom")), "standard_cost" to p.d("standard_cost")) })),
                "vendors" to arr(list("vendors").map { obj("id" to it.i("id"), "name" to it.s("name"), "phone" to it.s("phone")) }), "locations" to locOptions())
        }
        on("POST", "/purchases/save") { c ->
            val b = c.body
            val o = if (b.i("po_id") > 0) find("purchase_orders", b.i("po_id"), "Purchase order") else JSONObject().put("id", nextId("purchase_orders", 501))
            val ls = b.optJSONArray("lines").objs()
            if (ls.isEmpty()) throw Fail(400, "Add at least one product")
            ls.forEach { prod(it.i("product_id")) }
            o.put("vendor_id", find("vendors", b.i("vendor_id"), "Vendor").i("id"))
                .put("location_id", b.i("location_id").takeIf { it > 0 }?.let { find("locations", it, "Location").i("id") } ?: defaultLoc())
                .put("order_number", b.s("order_number").ifBlank { o.s("order_number").ifEmpty { "PO-%05d".format(o.i("id")) } })
                .put("date", b.s("order_date").takeIf { runCatching { LocalDate.parse(it) }.isSuccess } ?: o.s("date").ifEmpty { LocalDate.now().toString() })
                .put("status", b.s("status").ifBlank { o.s("status").ifEmpty { "ISSUED" } }.uppercase())
                .put("payment_status", b.s("payment_status").ifBlank { o.s("payment_status").ifEmpty { "UNPAID" } }.uppercase())
                .put("paid_amount", b.d("paid_amount")).put("notes", b.s("notes")).put("assigned_to", o.s("assigned_to").ifEmpty { c.user?.s("display_name") ?: "" })
                .put("lines", arr(ls.map { obj("product_id" to it.i("product_id"), "quantity" to it.d("quantity"), "uom" to it.s("uom"), "unit_cost" to it.d("unit_cost")) }))
            if (b.i("po_id") <= 0) list("purchase_orders").add(o)
            if (o.s("status") == "FULFILLED" && !o.b("received")) {
                lines(o).forEach { l -> prod(l.i("product_id")).let { addStock(it, o.i("location_id"), l.d("quantity") * factor(it, l.s("uom"))) } }
                o.put("received", true)
            }
            obj("po_id" to o.i("id"), "message" to "Purchase order ${o.s("order_number")} saved")
        }

        on("GET", "/vendors") { c ->
            val all = list("vendors").map { vendorRow(it) }
            val recent = LocalDate.now().minusDays(30).toString()
            val rows = all.filter { v -> matches(c.q("q"), v.s("name"), v.s("contact_name"), v.s("phone"), v.s("city")) && when (c.q("filter")) {
                "payable" -> v.d("open_payable") > 0; "cambodia" -> v.s("country") == "Cambodia"; "recent" -> v.s("last_po_date") >= recent; else -> true } }
                .sortedBy { it.s("name") }
            obj("stats" to obj("total_vendors" to all.size, "total_purchased" to r2(all.sumOf { it.d("total_purchased") }),
                "open_payable" to r2(all.sumOf { it.d("open_payable") }), "due_count" to all.count { it.d("open_payable") > 0 },
                "total_po_orders" to list("purchase_orders").size, "cambodia_count" to all.count { it.s("country") == "Cambodia" },
                "recent_count" to all.count { it.s("last_po_date") >= recent }), "vendors" to arr(rows))
        }
        on("POST", "/vendors/create") { c ->
            val name = c.need("name")
            if (list("vendors").any { it.s("name").equals(name, true) }) throw Fail(400, "A vendor named $name already exists")
            list("vendors").add(obj("id" to nextId("vendors"), "name" to name, "contact_name" to c.body.s("contact_name"), "phone" to c.body.s("phone"),
                "email" to "", "country" to c.body.s("country").ifBlank { "Cambodia" }, "city" to c.body.s("city"), "address1" to ""))
            obj("message" to "Vendor $name created")
        }

        on("GET", "/reports/summary") { c ->
            val os = periodOrders(c)
            val act = os.filter { active(it) }
            val tops = act.flatMap { lines(it) }.groupBy { it.i("product_id") }.map { (pid, ls) -> val p = prod(pid)
                obj("sku" to p.s("sku"), "product_name" to p.s("name"), "qty" to ls.sumOf { it.d("quantity") * factor(p, it.s("uom")) }, "amount" to r2(ls.sumOf { lineSub(it) })) }
            obj("date_filter" to c.q("date_filter").ifEmpty { "All" }, "order_count" to os.size, "paid_count" to os.count { paid(it) },
                "open_count" to os.count { it.s("status") == "OPEN" }, "cancelled_count" to os.count { !active(it) },
                "gross_sales" to r2(act.sumOf { total(it) }), "paid_sales" to r2(act.filter { paid(it) }.sumOf { total(it) }),
                "open_sales" to r2(act.filter { !paid(it) }.sumOf { total(it) }), "delivery_fees_khr" to act.sumOf { it.d("delivery_fee_khr") },
                "payment_breakdown" to arr(act.filter { paid(it) }.groupBy { it.s("payment_method").ifBlank { "Unspecified" } }
                    .map { (m, l) -> obj("payment_method" to m, "count" to l.size, "amount" to r2(l.sumOf { total(it) })) }),
                "top_products" to arr(tops.sortedByDescending { it.d("amount") }.take(10)))
        }
        on("GET", "/reports/profit") { c ->
            val rows = periodOrders(c).filter { active(it) }.map { o -> val s = total(o); val k = r2(cost(o))
                obj("id" to o.i("id"), "order_number" to o.s("order_number"), "order_date" to disp(o.s("date")), "customer_name" to summary(o).s("customer_name"),
                    "payment_method" to o.s("payment_method"), "is_paid" to paid(o), "sales" to s, "cost" to k, "profit" to r2(s - k)) }
            val sales = r2(rows.sumOf { it.d("sales") })
            val cost = r2(rows.sumOf { it.d("cost") })
            obj("orders" to arr(rows), "total_orders" to rows.size, "paid_count" to rows.count { it.b("is_paid") }, "total_sales" to sales,
                "total_cost" to cost, "gross_profit" to r2(sales - cost), "margin_pct" to if (sales > 0) r2((sales - cost) / sales * 100) else 0.0)
        }
        on("GET", "/reports/delivery") { c ->
            val rows = periodOrders(c).filter { active(it) }.map { o -> val s = summary(o)
                obj("id" to o.i("id"), "order_number" to o.s("order_number"), "order_date" to disp(o.s("date")), "total_amount" to s.d("total_amount"),
                    "is_paid" to paid(o), "payment_method" to o.s("payment_method"), "customer_name" to s.s("customer_name"), "phone" to s.s("customer_phone"),
                    "address" to s.s("customer_address"), "delivery_man" to o.s("delivery_man")) }
            obj("orders" to arr(rows), "total_orders" to rows.size, "total_sales" to r2(rows.sumOf { it.d("total_amount") }),
                "assigned_count" to rows.count { it.s("delivery_man").isNotBlank() }, "unassigned_count" to rows.count { it.s("delivery_man").isBlank() })
        }
        on("POST", "/reports/delivery/assign") { c ->
            val o = find("sales_orders", c.body.i("order_id"), "Sales order")
            o.put("delivery_man", c.body.s("delivery_man"))
            obj("message" to "Delivery man updated", "order" to summary(o))
        }
        on("GET", "/reports/branch-summary") { c ->
            val wholesale = schemes().filter { !it.b("is_default") }.minByOrNull { it.i("id") }?.i("id") ?: defaultScheme()
            val items = periodOrders(c).filter { active(it) }.flatMap { lines(it) }.groupBy { it.i("product_id") }
                .map { (pid, ls) -> prod(pid) to ls }.filter { (p, _) -> matches(c.q("q"), p.s("name"), p.s("sku")) }
                .map { (p, ls) ->
                    val qty = ls.sumOf { it.d("quantity") * factor(p, it.s("uom")) }
                    val sales = r2(ls.sumOf { lineSub(it) })
                    val branchCost = r2(qty * price(p, wholesale))
                    val hqCost = r2(qty * p.d("standard_cost"))
                    obj("id" to p.i("id"), "sku" to p.s("sku"), "product_name" to p.s("name"), "category_name" to catName(p.i("category_id")), "uom" to p.s("uom"),
                        "sales_uom" to p.s("sales_uom"), "ratio" to ratio(p), "qty_sold" to qty, "sales_amount" to sales, "branch_cost" to branchCost,
                        "branch_profit" to r2(sales - branchCost), "hq_cost" to hqCost, "hq_earning" to r2(branchCost - hqCost))
                }.sortedByDescending { it.d("sales_amount") }
            fun sum(k: String) = r2(items.sumOf { it.d(k) })
            obj("items" to arr(items), "total_sales" to sum("sales_amount"), "total_branch_cost" to sum("branch_cost"), "total_branch_profit" to sum("branch_profit"),
                "total_hq_cost" to sum("hq_cost"), "total_hq_earning" to sum("hq_earning"), "total_qty" to items.sumOf { it.d("qty_sold") })
        }
        on("GET", "/reports/customer-order-history") { c ->
            val os = periodOrders(c).filter { active(it) }
            val rows = os.filter { o -> when (c.q("status")) { "Open" -> !paid(o); "Paid" -> paid(o); else -> true } &&
                    c.q("paid_by").let { it.isEmpty() || it == "All" || it == o.s("payment_method") } }
            val pages = maxOf(1, (rows.size + 19) / 20)
            val page = c.qi("page").coerceIn(1, pages)
            obj("payment_methods" to arr(list("sales_orders").map { it.s("payment_method") }.filter { it.isNotBlank() }.distinct().sorted()),
                "orders" to arr(rows.drop((page - 1) * 20).take(20).map { o ->
                    obj("id" to o.i("id"), "order_number" to o.s("order_number"), "order_date" to disp(o.s("date")), "customer_id" to o.i("customer_id"),
                        "customer_name" to summary(o).s("customer_name"), "is_paid" to paid(o), "payment_method" to o.s("payment_method"),
                        "shipping_fee" to r2(o.d("delivery_fee_khr") / khrRate()), "total_amount" to total(o),
                        "lines" to arr(lines(o).map { l -> val p = prod(l.i("product_id"))
                            obj("sku" to p.s("sku"), "item_name" to p.s("name"), "description" to l.s("description"), "quantity" to l.d("quantity"),
                                "uom" to l.s("uom"), "unit_price" to l.d("unit_price"), "subtotal" to r2(lineSub(l))) })) }),
                "date_filter" to c.q("date_filter").ifEmpty { "All" }, "today_label" to "Today: " + disp(LocalDate.now().toString()),
                "page" to page, "total_pages" to pages, "total_orders" to rows.size, "paid_orders" to rows.count { paid(it) },
                "collection_pct" to if (rows.isEmpty()) 0 else rows.count { paid(it) } * 100 / rows.size, "period_revenue" to r2(rows.sumOf { total(it) }))
        }

        on("GET", "/expenses/monthly") { c -> monthly(c) }
        on("POST", "/expenses/add") { c ->
            val b = c.body
            val e = putExpense(JSONObject().put("id", nextId("expenses")), b)
                .put("date", b.s("expense_date").takeIf { runCatching { LocalDate.parse(it) }.isSuccess } ?: ym(b.s("month_key")).atDay(1).toString())
                .put("branch_id", branchKey(c, b.s("branch")).toIntOrNull()?.takeIf { it > 0 } ?: JSONObject.NULL).put("notes", "")
            list("expenses").add(e)
            obj("id" to e.i("id"), "message" to "Added expense ${e.s("item")}")
        }
        on("POST", "/expenses/{id}/update") { c ->
            putExpense(find("expenses", c.id, "Expense"), c.body)
            obj("message" to "Updated expense")
        }
        on("POST", "/expenses/{id}/delete") { c ->
            list("expenses").remove(find("expenses", c.id, "Expense"))
            obj("message" to "Deleted expense")
        }
        on("POST", "/expenses/accounts/update") { c ->
            val m = ym(c.body.s("month_key")).toString()
            val bid = branchKey(c, c.body.s("branch")).toIntOrNull()?.takeIf { it > 0 }
            list("cash_accounts").removeAll { it.s("month") == m && it.bid() == bid }
            c.body.optJSONArray("accounts").objs().filter { it.s("name").isNotBlank() }.forEach {
                list("cash_accounts").add(obj("month" to m, "branch_id" to bid, "name" to it.s("name").trim(), "amount" to it.d("amount")))
            }
            obj("message" to "Accounts updated")
        }

        on("GET", "/price-list") { c ->
            val rows = list("products").filter { p -> (c.qi("category_id") <= 0 || p.i("category_id") == c.qi("category_id")) &&
                    matches(c.q("q"), p.s("name"), p.s("sku"), catName(p.i("category_id"))) }.sortedBy { it.s("name") }
            obj("categories" to catOptions(),
                "pricing_schemes" to arr(schemes().map { obj("id" to it.i("id"), "name" to it.s("name"), "currency" to it.s("currency"), "is_default" to it.b("is_default")) }),
                "items" to arr(rows.map { p -> card(p).put("id", p.i("id")).put("sku", p.s("sku")).put("name", p.s("name")).put("uom", p.s("uom"))
                    .put("category_id", p.i("category_id")).put("category_name", catName(p.i("category_id"))).put("image_url", p.s("image_url"))
                    .put("badge", p.s("badge")).put("scheme_prices_pcs", pcsPrices(p)) }),
                "total_products" to list("products").size, "filtered_count" to rows.size)
        }

        on("GET", "/settings/overview") { _ ->
            obj("company" to settings.getJSONObject("company"), "invoice_settings" to settings.getJSONObject("invoice_settings"),
                "pricing_schemes" to arr(schemes()), "locations" to locOptions(), "categories" to catOptions(),
                "users" to arr(list("users").map { u -> obj("id" to u.i("id"), "username" to u.s("username"), "display_name" to u.s("display_name"),
                    "role" to u.s("role"), "is_active" to u.b("is_active"), "branch_name" to branchName(u.bid())) }),
                "backups" to arr(list("backups").sortedByDescending { it.s("date") + it.s("time") }.map { k ->
                    obj("filename" to k.s("filename"), "formatted_size" to String.format(Locale.US, "%.1f KB", k.d("size_bytes") / 1024),
                        "created_at" to disp(k.s("date")) + k.s("time").let { if (it.isEmpty()) "" else " $it" }) }),
                "counts" to obj("products" to list("products").size, "customers" to list("customers").size,
                    "sales_orders" to list("sales_orders").size, "locations" to list("locations").size))
        }
        fun saveKeys(section: String, b: JSONObject, keys: List<String>): JSONObject {
            val s = settings.getJSONObject(section)
            keys.filter { b.has(it) }.forEach { s.put(it, b.get(it)) }
            return obj("message" to "Settings saved", section to s)
        }
        on("POST", "/settings/company") { c ->
            c.need("name")
            saveKeys("company", c.body, listOf("name", "phone", "email", "website", "address1", "city", "country", "tax_number"))
        }
        on("POST", "/settings/pricing") { c ->
            val b = c.body
            if (b.has("khr_exchange_rate") && b.d("khr_exchange_rate") <= 0) throw Fail(400, "Exchange rate must be above zero")
            saveKeys("company", b, listOf("currency_code", "currency_symbol"))
            saveKeys("invoice_settings", b, listOf("khr_exchange_rate", "enable_khr_total"))
            if (b.i("default_scheme_id") > 0) {
                find("pricing_schemes", b.i("default_scheme_id"), "Pricing scheme")
                schemes().forEach { it.put("is_default", it.i("id") == b.i("default_scheme_id")) }
            }
            obj("message" to "Pricing settings saved")
        }
        on("POST", "/settings/decimals") { c ->
            saveKeys("company", c.body, listOf("price", "cost", "qty", "markup", "total", "measurement").map { "decimal_places_$it" })
        }
        on("POST", "/settings/invoice") { c ->
            saveKeys("invoice_settings", c.body, listOf("shop_name_kh", "shop_name_en", "invoice_title_kh", "invoice_title_en", "phone", "vat_tin", "bank_name",
                "account_name", "account_number", "payment_terms", "footer_notes_en", "show_sku", "show_tax", "show_signature"))
        }
        on("POST", "/settings/users/{id}/toggle") { c ->
            val u = find("users", c.id, "User")
            if (u.i("id") == c.user?.i("id")) throw Fail(400, "You can't deactivate your own account")
            u.put("is_active", !u.b("is_active"))
            obj("is_active" to u.b("is_active"), "message" to "${u.s("username")} ${if (u.b("is_active")) "activated" else "deactivated"}")
        }
        on("POST", "/settings/backup/create") { _ ->
            val now = LocalDateTime.now()
            val name = "backup_" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")) + ".json"
            val size = JSONObject(t as Map<*, *>).put("settings", settings).toString().length
            list("backups").add(obj("filename" to name, "size_bytes" to size, "date" to now.toLocalDate().toString(), "time" to now.format(DateTimeFormatter.ofPattern("HH:mm:ss"))))
            obj("message" to "Backup $name created")
        }
        on("GET", "/app-update") { _ ->
            val u = settings.getJSONObject("app_update")
            val size = apkBytes.size
            obj("version_code" to u.optInt("version_code", 1), "version_name" to u.s("version_name"), "apk_available" to u.b("apk_available"),
                "apk_url" to u.s("apk_url"), "apk_size_bytes" to size.toLong(), "apk_size_mb" to String.format(Locale.US, "%.1f MB", size / 1048576.0),
                "release_notes" to u.s("release_notes"))
        }
    }

    private fun boot(u: JSONObject) = obj(
        "code" to 1,
        "user" to obj("id" to u.i("id"), "username" to u.s("username"), "display_name" to u.s("display_name"), "role" to u.s("role"),
            "branch_id" to u.bid(), "is_main_admin" to u.b("is_main_admin")),
        "hq_logo_url" to settings.s("hq_logo_url"), "default_khr_rate" to khrRate(),
        "branches" to arr(list("branches").map { obj("id" to it.i("id"), "code" to it.s("code"), "name" to it.s("name"), "logo_url" to it.s("logo_url")) }),
        "pricing_schemes" to arr(schemes().filter { it.optBoolean("is_active", true) }.map { obj("id" to it.i("id"), "name" to it.s("name"), "is_default" to it.b("is_default")) }),
        "locations" to arr(list("locations").map { obj("id" to it.i("id"), "name" to it.s("name"), "is_default" to it.b("is_default")) }),
        "delivery_men" to arr(list("delivery_men").map { obj("id" to it.i("id"), "name" to it.s("name"), "phone" to it.s("phone")) }),
        "categories" to arr(list("categories").map { obj("id" to it.i("id"), "name" to it.s("name")) }))

    /** The update file served at apk_url: a small zip standing in for the app package. */
    val apkBytes: ByteArray by lazy {
        val out = java.io.ByteArrayOutputStream()
        java.util.zip.ZipOutputStream(out).use { z ->
            z.putNextEntry(java.util.zip.ZipEntry("README.txt"))
            z.write("Update file of the stand-in server, version ${settings.getJSONObject("app_update").s("version_name")}\n".toByteArray())
            z.closeEntry()
        }
        out.toByteArray()
    }
}
