// Stand-in for the shop's back-office server: the in-memory store and every JSON route the app's ApiClient calls.
package stubs.server

import java.net.URLEncoder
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
    fun limit(default: Int) = qi("limit").takeIf { it > 0 } ?: default
    fun need(k: String) = body.s(k).trim().ifEmpty { throw Fail(400, k.replace('_', ' ').replaceFirstChar { it.uppercase() } + " is required") }
}

fun JSONObject.s(k: String): String = if (isNull(k)) "" else optString(k, "")
fun JSONObject.d(k: String): Double = optDouble(k, 0.0).let { if (it.isNaN()) 0.0 else it }
fun JSONObject.i(k: String): Int = optInt(k, 0)
fun JSONObject.b(k: String): Boolean = optBoolean(k, false)
fun JSONObject.bid(): Int? = i("branch_id").takeIf { it > 0 }
fun JSONObject.putAll(vararg kv: Pair<String, Any?>): JSONObject = apply { kv.forEach { (k, v) -> put(k, v ?: JSONObject.NULL) } }
/** Copies the named keys; a missing key becomes "" (the app's opt* reads then fall back to their defaults). */
fun JSONObject.pick(vararg k: String): JSONObject = JSONObject().also { o -> k.forEach { o.put(it, opt(it) ?: "") } }
fun obj(vararg kv: Pair<String, Any?>) = JSONObject().putAll(*kv)
fun arr(items: Iterable<Any?>) = JSONArray().also { a -> items.forEach { a.put(it) } }
fun JSONArray?.objs(): List<JSONObject> = if (this == null) emptyList() else (0 until length()).map { getJSONObject(it) }
fun r2(x: Double) = Math.round(x * 100) / 100.0
fun r4(x: Double) = Math.round(x * 10000) / 10000.0
fun money(x: Double) = String.format(Locale.US, "%,.2f", x)
fun num(v: Any) = if (v is Double && v % 1 == 0.0) v.toLong().toString() else v.toString()

private fun fmt(p: String) = DateTimeFormatter.ofPattern(p, Locale.US)
private val MONTH = fmt("MMMM yyyy")
fun disp(iso: String): String = runCatching { LocalDate.parse(iso).format(fmt("dd MMM yyyy")) }.getOrDefault(iso)
fun iso(s: String, or: String = LocalDate.now().toString()) = s.takeIf { runCatching { LocalDate.parse(it) }.isSuccess } ?: or
fun month(key: String): YearMonth = runCatching { YearMonth.parse(key) }.getOrDefault(YearMonth.now())
fun ym(o: JSONObject): YearMonth = YearMonth.from(LocalDate.parse(o.s("date")))
private val NEWEST = compareByDescending<JSONObject> { it.s("date") }.thenByDescending { it.i("id") }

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
        for (k in seed.keys()) t[k] = (seed.optJSONArray(k) ?: continue).objs().onEach { o ->
            if (o.has("day")) o.put("date", LocalDate.now().plusDays(o.getLong("day")).toString())
            if (o.has("month")) o.put("month", YearMonth.now().plusMonths(o.getLong("month")).toString())
        }.toMutableList()
        list("sales_orders").forEach { it.put("order_number", "SO-%05d".format(it.i("id"))) }
        registerRoutes()
    }

    fun list(k: String) = t.getOrPut(k) { mutableListOf() }
    fun find(k: String, id: Int, what: String) = list(k).firstOrNull { it.i("id") == id } ?: throw Fail(404, "$what not found")
    private fun nextId(k: String, min: Int = 1) = maxOf(min, (list(k).maxOfOrNull { it.i("id") } ?: 0) + 1)
    private fun named(k: String, id: Int) = list(k).firstOrNull { it.i("id") == id }?.s("name") ?: ""

    fun userFor(token: String?): JSONObject? = tokens[token]?.let { id -> list("users").firstOrNull { it.i("id") == id && it.b("is_active") } }

    fun dispatch(method: String, c: Call): JSONObject? {
        for ((m, rx, h) in routes) {
            val hit = rx.matchEntire(c.path)?.takeIf { m == method } ?: continue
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
    private fun locName(id: Int) = named("locations", id)
    private fun branchName(id: Int?) = if (id == null) "Main Store (HQ)" else named("branches", id)
    private fun ratio(p: JSONObject) = p.d("sales_uom_ratio_std").takeIf { it > 0 } ?: 1.0
    private fun pUom(p: JSONObject) = p.optString("purchasing_uom", p.s("sales_uom"))
    private fun pRatio(p: JSONObject) = p.optDouble("purchasing_uom_ratio_std", ratio(p))
    private fun factor(p: JSONObject, uom: String) =
        if (uom.isBlank() || uom == p.s("uom")) 1.0 else if (uom == p.s("sales_uom")) ratio(p) else if (uom == pUom(p)) pRatio(p) else 1.0
    private fun stock(p: JSONObject, loc: Int) = p.optJSONObject("stock")?.optDouble("$loc", 0.0) ?: 0.0
    private fun reserved(p: JSONObject, loc: Int) = p.optJSONObject("reserved")?.optDouble("$loc", 0.0) ?: 0.0
    private fun setQty(p: JSONObject, key: String, loc: Int, v: Double) {
        (p.optJSONObject(key) ?: JSONObject().also { p.put(key, it) }).put("$loc", r4(v))
    }
    private fun addStock(p: JSONObject, loc: Int, delta: Double) = setQty(p, "stock", loc, stock(p, loc) + delta)
    private fun price(p: JSONObject, scheme: Int): Double = p.optJSONObject("prices")?.let { if (it.has("$scheme")) it.d("$scheme") else it.d("${defaultScheme()}") } ?: 0.0
    private fun pcsPrices(p: JSONObject, mul: Double = 1.0) = JSONObject().apply { schemes().forEach { put("${it.i("id")}", r4(price(p, it.i("id")) * mul)) } }
    private fun lines(o: JSONObject) = o.optJSONArray("lines").objs()
    private fun linesOf(o: JSONObject, pid: Int) = lines(o).filter { it.i("product_id") == pid }
    private fun pcs(l: JSONObject) = l.d("quantity") * factor(prod(l.i("product_id")), l.s("uom"))
    private fun locIds(inB: (JSONObject) -> Boolean) = list("locations").filter(inB).map { it.i("id") }
    private fun onHand(p: JSONObject, locs: List<Int>) = locs.sumOf { stock(p, it) }
    private fun matches(q: String, vararg fields: String) = q.isEmpty() || fields.any { it.lowercase().contains(q.lowercase()) }
    private fun inCat(c: Call, p: JSONObject) = c.qi("category_id") <= 0 || p.i("category_id") == c.qi("category_id")
    private fun locOptions() = arr(list("locations").map { it.pick("id", "name", "is_default", "is_central") })
    private fun idNames(k: String) = arr(list(k).map { it.pick("id", "name") })
    private fun catOptions() = arr(list("categories").map { c -> c.pick("id", "name", "color").put("product_count", list("products").count { it.i("category_id") == c.i("id") }) })
    private fun statusIs(o: JSONObject, s: String) = s.isEmpty() || s.equals("all", true) || o.s("status").equals(s, true)

    /** The branch a request looks at: a branch user always sees their own branch; otherwise "all", "main" (HQ) or a branch id. */
    private fun branchKey(c: Call, key: String = c.q("branch")) = c.user?.takeIf { !it.b("is_main_admin") }?.bid()?.toString() ?: key
    private fun inBranch(c: Call, key: String = c.q("branch")): (JSONObject) -> Boolean {
        val k = branchKey(c, key)
        val n = k.toIntOrNull()?.takeIf { it > 0 }
        return { o -> k == "all" || o.bid() == n }
    }

    // ---- sales orders ----
    private fun lineSub(l: JSONObject) = l.d("quantity") * l.d("unit_price") * (1 - l.d("discount_percent") / 100)
    fun total(o: JSONObject) = r2(lines(o).sumOf { lineSub(it) })
    private fun cost(o: JSONObject) = lines(o).sumOf { pcs(it) * prod(it.i("product_id")).d("standard_cost") }
    private fun paid(o: JSONObject) = o.s("status") == "PAID"
    private fun open(o: JSONObject) = o.s("status") == "OPEN"
    private fun active(o: JSONObject) = o.s("status") != "CANCELLED"
    private fun sumTotal(os: List<JSONObject>) = r2(os.sumOf { total(it) })

    fun summary(o: JSONObject): JSONObject {
        val c = cust(o.i("customer_id"))
        val tot = total(o)
        return o.pick("id", "order_number", "status", "payment_method", "delivery_man").putAll(
            "order_date" to o.s("date"), "order_date_display" to disp(o.s("date")), "payment_status" to if (paid(o)) "PAID" else "UNPAID",
            "fulfillment_badge" to o.s("status").lowercase().replaceFirstChar { it.uppercase() },
            "customer_id" to c?.i("id"), "customer_name" to (c?.s("name") ?: "Walk-in Customer"),
            "customer_contact" to o.s("customer_contact").ifEmpty { c?.s("contact_name") ?: "" },
            "customer_phone" to o.s("customer_phone").ifEmpty { c?.s("phone") ?: "" },
            "customer_address" to o.s("customer_address").ifEmpty { c?.s("address") ?: "" },
            "branch_id" to o.bid(), "branch_name" to branchName(o.bid()), "total_amount" to tot, "paid_amount" to if (paid(o)) tot else 0.0,
            "balance_due" to if (open(o)) tot else 0.0, "delivery_fee_khr" to o.d("delivery_fee_khr"), "line_count" to lines(o).size)
    }

    private fun orderDetail(c: Call, o: JSONObject): JSONObject {
        val order = summary(o).putAll("location_id" to o.i("location_id"), "location_name" to locName(o.i("location_id")),
            "pricing_scheme_id" to o.i("pricing_scheme_id"), "notes" to o.s("notes"))
        val rows = lines(o).mapIndexed { i, l ->
            val p = prod(l.i("product_id"))
            l.pick("product_id", "description", "quantity", "unit_price").putAll("id" to o.i("id") * 100 + i + 1, "product_sku" to p.s("sku"),
                "product_name" to p.s("name"), "uom" to l.s("uom").ifEmpty { p.s("uom") }, "base_uom" to p.s("uom"), "sales_uom" to p.s("sales_uom"),
                "sales_uom_ratio_std" to ratio(p), "discount_percent" to l.d("discount_percent"),
                "pricing_scheme_id" to l.optInt("pricing_scheme_id", o.i("pricing_scheme_id")), "scheme_prices_pcs" to pcsPrices(p))
        }
        val url = "http://${c.host}/sales/${o.i("id")}/print?type="
        val caption = "Invoice ${o.s("order_number")} - ${order.s("customer_name")} - $${money(total(o))}"
        return obj("order" to order, "lines" to arr(rows), "is_paid" to paid(o), "khr_rate" to khrRate(), "print_url" to url + "invoice",
            "label_print_url" to url + "label", "share_caption" to caption,
            "telegram_url" to "https://t.me/share/url?url=" + URLEncoder.encode(url + "invoice", "UTF-8") + "&text=" + URLEncoder.encode(caption, "UTF-8"))
    }

    /** Moves stock when an order enters or leaves the paid state (a paid order has left its location). */
    private fun setState(o: JSONObject, new: String) {
        val sign = if (new == "PAID") -1.0 else if (paid(o)) 1.0 else 0.0
        lines(o).forEach { addStock(prod(it.i("product_id")), o.i("location_id"), sign * pcs(it)) }
        o.put("status", new)
    }

    private fun saveOrder(c: Call): JSONObject {
        val b = c.body
        val o = if (c.id > 0) find("sales_orders", c.id, "Sales order").also { if (!open(it)) throw Fail(400, "Only open orders can be edited") }
        else JSONObject().put("id", nextId("sales_orders", 1001)).put("status", "OPEN")
        if (b.i("customer_id") > 0 && cust(b.i("customer_id")) == null) throw Fail(400, "Customer not found")
        val ls = b.optJSONArray("lines").objs().onEach { prod(it.i("product_id")) }.ifEmpty { throw Fail(400, "Add at least one product") }
        for (k in listOf("customer_id", "customer_contact", "customer_phone", "customer_address", "delivery_man", "delivery_fee_khr", "payment_method", "notes"))
            o.put(k, b.opt(k) ?: "")
        o.putAll("date" to iso(b.s("order_date")), "branch_id" to (b.s("branch_id").toIntOrNull() ?: c.user?.bid()),
            "location_id" to (b.i("location_id").takeIf { it > 0 } ?: defaultLoc()), "pricing_scheme_id" to b.optInt("pricing_scheme_id", defaultScheme()),
            "lines" to arr(ls.map { it.pick("product_id", "description", "quantity", "unit_price", "discount_percent", "uom", "pricing_scheme_id") }))
        if (c.id <= 0) list("sales_orders").add(o.put("order_number", "SO-%05d".format(o.i("id"))))
        val pay = b.s("mark_complete_pay") == "1"
        if (pay) setState(o, "PAID")
        return obj("order_id" to o.i("id"), "id" to o.i("id"), "order_number" to o.s("order_number"), "order" to summary(o),
            "message" to if (pay) "Order saved and paid" else "Order saved")
    }

    private fun changeState(c: Call, new: String, allowed: (JSONObject) -> Boolean, verb: String): JSONObject {
        val o = find("sales_orders", c.id, "Sales order")
        if (!allowed(o)) throw Fail(400, "Order ${o.s("order_number")} can't be $verb")
        c.body.s("payment_method").takeIf { it.isNotBlank() }?.let { o.put("payment_method", it) }
        setState(o, new)
        return obj("order" to summary(o), "message" to "Order ${o.s("order_number")} $verb")
    }

    // ---- customers and products ----
    private fun custRow(cu: JSONObject) = cu.pick("id", "name", "contact_name", "phone", "email", "address", "is_active").putAll(
        "default_pricing_scheme_id" to cu.optInt("default_pricing_scheme_id", defaultScheme()), "branch_id" to cu.bid(),
        "open_balance" to sumTotal(list("sales_orders").filter { it.i("customer_id") == cu.i("id") && open(it) }))

    private fun productItem(p: JSONObject, scheme: Int, locs: List<Int>) = p.pick("id", "sku", "name", "uom", "sales_uom", "image_url", "barcode", "standard_cost").putAll(
        "sales_uom_ratio_std" to ratio(p), "unit_price" to r4(price(p, scheme) * ratio(p)), "default_price" to r4(price(p, defaultScheme()) * ratio(p)),
        "scheme_prices" to pcsPrices(p, ratio(p)), "scheme_prices_pcs" to pcsPrices(p), "stock_available" to locs.sumOf { stock(p, it) - reserved(p, it) },
        "category_name" to catName(p.i("category_id")), "price_per_pcs" to price(p, scheme), "is_kit" to p.has("bom"),
        "bom_count" to p.optJSONArray("bom").objs().size, "purchasing_uom" to pUom(p), "purchasing_uom_ratio_std" to pRatio(p))

    private fun dimStr(p: JSONObject) = listOf("length", "width", "height").map { p.d(it) }.takeIf { d -> d.any { it > 0 } }?.joinToString(" x ") { num(it) }?.plus(" cm") ?: ""

    /** Price card: pack, half-case and case quantities at the active schemes' prices, dearest first. */
    private fun card(p: JSONObject): JSONObject {
        val qty = listOf(p.d("pcs_per_pack"), ratio(p) / 2, ratio(p)).map { it.coerceAtLeast(1.0).toInt() }
        val pr = schemes().filter { it.optBoolean("is_active", true) }.map { price(p, it.i("id")) }.sortedDescending()
        val o = p.pick("packs_per_case", "pcs_per_pack").putAll("dim_str" to dimStr(p), "pcs_case" to ratio(p),
            "detail_lines" to arr(p.s("description").lines().filter { it.isNotBlank() }))
        for (n in 0..2) pr.getOrElse(n) { pr.lastOrNull() ?: 0.0 }.let { o.putAll("tier_qty_${n + 1}" to qty[n], "u_price_${n + 1}" to it, "tot_price_${n + 1}" to r2(qty[n] * it)) }
        return o
    }

    private fun productDetail(p: JSONObject): JSONObject {
        val pid = p.i("id")
        val all = locIds { true }
        val bom = p.optJSONArray("bom").objs()
        val moves = mutableListOf<JSONObject>()
        fun move(type: String, qty: Double, o: JSONObject, ref: String, from: Int, to: Int) = moves.add(obj("movement_type" to type, "quantity" to qty,
            "created_at" to o.s("date"), "reference_number" to o.s(ref), "from_location" to locName(from), "to_location" to locName(to)))
        fun hist(o: JSONObject, l: JSONObject, party: JSONObject?, amount: Double) = obj("order_id" to o.i("id"), "order_number" to o.s("order_number"),
            "order_date" to disp(o.s("date")), "status" to o.s("status"), "party_name" to (party?.s("name") ?: "Walk-in Customer"), "quantity" to l.d("quantity"),
            "uom" to l.s("uom"), "total_amount" to r2(amount), "party_phone" to (party?.s("phone") ?: ""))
        val orders = list("sales_orders").flatMap { o -> linesOf(o, pid).map { l ->
            if (paid(o)) move("SALE", -pcs(l), o, "order_number", o.i("location_id"), 0)
            hist(o, l, cust(o.i("customer_id")), lineSub(l)) } }
        val purchases = list("purchase_orders").flatMap { o -> linesOf(o, pid).map { l ->
            if (o.b("received")) move("PURCHASE", pcs(l), o, "order_number", 0, o.i("location_id"))
            hist(o, l, list("vendors").firstOrNull { it.i("id") == o.i("vendor_id") }, l.d("quantity") * l.d("unit_cost")) } }
        list("transfers").filter { it.s("status") == "COMPLETED" }.forEach { o -> linesOf(o, pid).forEach {
            move("TRANSFER", it.d("quantity") * it.d("uom_factor"), o, "transfer_number", o.i("from_location_id"), o.i("to_location_id")) } }
        list("adjustments").filter { it.s("status") == "COMPLETED" }.forEach { o -> linesOf(o, pid).forEach {
            move("ADJUSTMENT", it.d("final_qty") - it.d("old_qty"), o, "adjustment_number", o.i("location_id"), o.i("location_id")) } }
        moves.sortByDescending { it.s("created_at") }
        moves.forEachIndexed { i, m -> m.putAll("id" to i + 1, "created_at" to disp(m.s("created_at"))) }
        val table = card(p).putAll("cat_color" to (list("categories").firstOrNull { it.i("id") == p.i("category_id") }?.s("color") ?: "#00A3E0"),
            "card_unit" to p.s("uom"), "standard_uom_display" to "PCS", "notes" to p.s("badge"),
            "spec_rows" to arr(listOf(obj("main" to dimStr(p), "sub" to "Size", "icon" to "size"),
                obj("main" to "${num(ratio(p))} PCS", "sub" to "Per ${p.s("sales_uom").ifEmpty { "unit" }}", "icon" to "case"))))
        val onHand = onHand(p, all)
        val res = all.sumOf { reserved(p, it) }
        return productItem(p, defaultScheme(), all).putAll("description" to p.s("description"), "is_active" to p.optBoolean("is_active", true),
            "default_location_name" to locName(defaultLoc()), "sublocation" to p.s("sublocation").ifEmpty { "Unassigned" },
            "reorder_point" to p.d("reorder_point"), "reorder_qty" to p.d("reorder_qty"), "length" to p.d("length"), "width" to p.d("width"), "height" to p.d("height"),
            "total_on_hand" to onHand, "total_reserved" to res, "total_available" to onHand - res, "price_table" to table,
            "buildable_qty" to (bom.minOfOrNull { Math.floor(onHand(prod(it.i("component_id")), all) / it.d("quantity").coerceAtLeast(1.0)) } ?: 0.0).coerceAtLeast(0.0),
            "inventory" to arr(list("locations").map { l -> val id = l.i("id")
                obj("location_id" to id, "location_name" to l.s("name"), "available" to stock(p, id) - reserved(p, id), "on_hand" to stock(p, id), "reserved" to reserved(p, id)) }),
            "pricing_tiers" to arr(schemes().map { s -> val pr = price(p, s.i("id"))
                obj("scheme_id" to s.i("id"), "scheme_name" to s.s("name"), "unit_price" to pr, "case_price" to r4(pr * ratio(p)),
                    "margin_pct" to if (pr > 0) r2((pr - p.d("standard_cost")) / pr * 100) else 0.0) }),
            "boms" to arr(bom.mapIndexed { i, b -> prod(b.i("component_id")).let { c ->
                c.pick("sku", "name", "uom").putAll("id" to i + 1, "component_id" to c.i("id"), "quantity" to b.d("quantity"), "unit_cost" to c.d("standard_cost")) } }),
            "vendors" to arr(p.optJSONArray("vendors").objs().map { v ->
                find("vendors", v.i("vendor_id"), "Vendor").pick("id", "name", "phone").putAll("item_code" to v.s("item_code"), "cost" to v.d("cost")) }),
            "order_history" to arr(orders), "purchase_history" to arr(purchases), "movement_history" to arr(moves))
    }

    // ---- transfers and adjustments ----
    private fun trfRow(o: JSONObject) = o.pick("id", "transfer_number", "status", "notes", "from_location_id", "to_location_id").putAll(
        "transfer_date" to disp(o.s("date")), "transfer_date_iso" to o.s("date"), "from_location_name" to locName(o.i("from_location_id")),
        "to_location_name" to locName(o.i("to_location_id")), "item_count" to lines(o).size, "total_units" to lines(o).sumOf { it.d("quantity") * it.d("uom_factor") })

    private fun lookupRow(p: JSONObject, loc: Int) = p.pick("id", "sku", "name", "uom", "sales_uom", "image_url", "sublocation").putAll(
        "base_uom" to p.s("uom"), "sales_ratio" to ratio(p), "category_name" to catName(p.i("category_id")), "source_on_hand" to stock(p, loc),
        "source_available" to stock(p, loc) - reserved(p, loc), "on_hand_qty" to stock(p, loc), "reserved_qty" to reserved(p, loc))

    private fun lookupLine(l: JSONObject, loc: Int) = lookupRow(prod(l.i("product_id")), loc).putAll("product_id" to l.i("product_id"),
        "uom" to l.s("uom").ifEmpty { "pcs." }, "uom_factor" to l.d("uom_factor").coerceAtLeast(1.0))

    private fun oldQty(a: JSONObject, l: JSONObject) = if (a.s("status") == "COMPLETED") l.d("old_qty") else stock(prod(l.i("product_id")), a.i("location_id"))

    private fun adjRow(a: JSONObject) = a.pick("id", "adjustment_number", "status", "reason", "notes", "location_id", "created_by").putAll(
        "adjustment_date" to disp(a.s("date")), "adjustment_date_iso" to a.s("date"), "location_name" to locName(a.i("location_id")),
        "item_count" to lines(a).size, "net_change_units" to lines(a).sumOf { it.d("final_qty") - oldQty(a, it) })

    private fun draft(k: String, id: Int, what: String) =
        find(k, id, what.replaceFirstChar { it.uppercase() }).also { if (it.s("status") == "COMPLETED") throw Fail(400, "Completed ${what}s can't be changed") }

    private fun stats(all: List<JSONObject>) = obj("total" to all.size, "draft" to all.count { it.s("status") == "DRAFT" }, "completed" to all.count { it.s("status") == "COMPLETED" })

    /** Common part of the transfer and adjustment saves: the record (new or a draft), its number, date, status and lines. */
    private fun saveDoc(c: Call, k: String, what: String, prefix: String, keys: List<String>, lineKeys: Array<String>): JSONObject {
        val b = c.body
        val id = b.i("${what}_id")
        val o = if (id > 0) draft(k, id, what) else JSONObject().put("id", nextId(k))
        val ls = b.optJSONArray("lines").objs().onEach { prod(it.i("product_id")) }.ifEmpty { throw Fail(400, "Add at least one product") }
        keys.forEach { o.put(it, b.s(it)) }
        o.putAll("${what}_number" to b.s("${what}_number").ifBlank { o.s("${what}_number").ifEmpty { "$prefix-%05d".format(o.i("id")) } },
            "date" to iso(b.s("${what}_date_iso")), "status" to if (b.s("status").equals("COMPLETED", true)) "COMPLETED" else "DRAFT",
            "lines" to arr(ls.map { it.pick(*lineKeys).put("uom_factor", it.d("uom_factor").coerceAtLeast(1.0)) }))
        if (id <= 0) list(k).add(o)
        return o
    }

    // ---- purchases, vendors, expenses ----
    private fun poTotal(o: JSONObject) = r2(lines(o).sumOf { it.d("quantity") * it.d("unit_cost") })
    private fun vendorName(id: Int) = named("vendors", id).ifEmpty { "Vendor" }
    private fun poRow(o: JSONObject) = o.pick("id", "order_number", "status", "payment_status", "paid_amount", "vendor_id", "location_id", "assigned_to", "notes").putAll(
        "order_date" to disp(o.s("date")), "order_date_iso" to o.s("date"), "total" to poTotal(o), "total_amount" to poTotal(o),
        "balance_due" to r2(poTotal(o) - o.d("paid_amount")), "vendor_name" to vendorName(o.i("vendor_id")), "location_name" to locName(o.i("location_id")),
        "is_fulfilled" to (o.s("status") == "FULFILLED"), "is_paid" to (o.s("payment_status") == "PAID" || o.d("paid_amount") >= poTotal(o)))

    private fun vendorRow(v: JSONObject): JSONObject {
        val pos = list("purchase_orders").filter { it.i("vendor_id") == v.i("id") }
        return v.pick("id", "name", "contact_name", "phone", "email", "country", "city", "address1").putAll("po_count" to pos.size,
            "total_purchased" to r2(pos.sumOf { poTotal(it) }), "open_payable" to r2(pos.sumOf { poTotal(it) - it.d("paid_amount") }),
            "last_po_date" to (pos.maxOfOrNull { it.s("date") } ?: ""))
    }

    private fun expTotal(es: List<JSONObject>) = r2(es.sumOf { it.d("unit_price") * it.d("quantity") })
    private fun putExpense(e: JSONObject, b: JSONObject) = e.putAll("item" to b.s("item").trim().ifEmpty { throw Fail(400, "Item is required") },
        "unit_price" to b.d("unit_price"), "quantity" to b.optDouble("quantity", 1.0), "paid_by" to b.s("paid_by"), "category" to b.s("category").ifBlank { "General" })

    private fun monthly(c: Call): JSONObject {
        val m = month(c.q("month"))
        val inB = inBranch(c)
        val exps = list("expenses").filter { inB(it) && ym(it) == m }.sortedWith(NEWEST)
        fun accounts(mm: YearMonth) = list("cash_accounts").filter { inB(it) && it.s("month") == mm.toString() }
        val sales = list("sales_orders").filter { inB(it) && paid(it) && ym(it) == m }
        val opening = r2(accounts(m.minusMonths(1)).sumOf { it.d("amount") })
        val inHand = r2(opening + sumTotal(sales) - expTotal(exps))
        val counted = r2(accounts(m).sumOf { it.d("amount") })
        val media = exps.filter { it.s("category") == "Media" }
        return obj("month_key" to m.toString(), "month_display" to m.format(MONTH), "prev_month_display" to m.minusMonths(1).format(MONTH),
            "month_tabs" to arr((0..5).map { YearMonth.now().minusMonths(it.toLong()) }.let { if (m in it) it else it + m }.map { obj("key" to "$it", "label" to it.format(fmt("MMM yyyy"))) }),
            "total_expenses" to expTotal(exps), "item_count" to exps.size, "opening_balance" to opening, "is_manual_opening" to false,
            "sales_received" to sumTotal(sales), "paid_invoice_count" to sales.size, "clear_stm" to expTotal(exps.filter { it.s("paid_by") == "STM" }),
            "clear_sk" to expTotal(exps.filter { it.s("paid_by") == "SK" }), "media_total" to expTotal(media), "media_sheet_total" to r2(media.sumOf { it.d("unit_price") }),
            "money_in_hand" to inHand, "total_counted_cash" to counted, "cash_variance" to r2(counted - inHand),
            "accounts" to arr(accounts(m).map { it.pick("name", "amount").put("expr", String.format(Locale.US, "%.2f", it.d("amount"))) }),
            "categories" to arr(list("expenses").map { it.s("category") }.plus("General").distinct().sorted()),
            "payers" to arr(list("expenses").map { it.s("paid_by") }.filter { it.isNotBlank() }.distinct().sorted()),
            "expenses" to arr(exps.map { it.pick("id", "item", "category", "paid_by", "unit_price", "quantity", "notes").putAll(
                "total_price" to expTotal(listOf(it)), "expense_date" to disp(it.s("date")), "expense_date_iso" to it.s("date")) }))
    }

    // ---- reports ----
    private fun periodOrders(c: Call, q: String = c.q("q")) = list("sales_orders").filter(inBranch(c)).filter { inPeriod(it.s("date"), c.q("date_filter")) }
        .filter { matches(q, it.s("order_number"), cust(it.i("customer_id"))?.s("name") ?: "", it.s("delivery_man")) }.sortedWith(NEWEST)

    private fun dashboard(c: Call): JSONObject {
        val inB = inBranch(c)
        val key = branchKey(c)
        val orders = list("sales_orders").filter(inB).sortedWith(NEWEST)
        val locs = locIds(inB)
        val br = list("branches").firstOrNull { it.i("id") == key.toIntOrNull() }
        val month = YearMonth.now()
        val value = { p: JSONObject -> onHand(p, locs) * p.d("standard_cost") }
        val valuation = list("products").sumOf(value)
        val opens = orders.filter { open(it) }
        val todays = orders.filter { active(it) && it.s("date") == LocalDate.now().toString() }
        return obj("store_name" to (br?.s("name") ?: if (key == "all") "All Stores Combined" else "Main Store (HQ)"),
            "store_badge" to if (br != null) "Branch" else if (key == "all") "All Stores" else "Enterprise HQ",
            "store_logo_url" to (br?.s("logo_url")?.ifBlank { null } ?: settings.s("hq_logo_url")),
            "fulfillment_name" to (list("locations").filter(inB).sortedBy { !it.b("is_default") }.firstOrNull()?.s("name") ?: "Main Warehouse"),
            "active_branches_count" to list("branches").size, "inventory_valuation" to r2(valuation),
            "low_stock_count" to list("products").count { onHand(it, locs) <= it.d("reorder_point") },
            "pending_purchase_orders" to list("purchase_orders").count { it.s("status") != "FULFILLED" },
            "month_sales_total" to sumTotal(orders.filter { active(it) && ym(it) == month }), "month_paid_total" to sumTotal(orders.filter { paid(it) && ym(it) == month }),
            "total_receivables" to sumTotal(opens), "today_orders" to todays.size, "today_paid_total" to sumTotal(todays.filter { paid(it) }),
            "paid_count_today" to todays.count { paid(it) }, "open_count" to opens.size, "open_amount" to sumTotal(opens), "total_orders" to orders.size,
            "total_products" to list("products").size, "khr_rate" to khrRate(),
            "monthly_chart" to arr((5 downTo 0).map { month.minusMonths(it.toLong()) }.map { m ->
                val mo = orders.filter { ym(it) == m }
                val pd = mo.filter { paid(it) }
                obj("label" to m.format(fmt("MMM")), "month_label" to m.format(MONTH), "paid_sales" to sumTotal(pd),
                    "open_sales" to sumTotal(mo.filter { open(it) }), "profit" to r2(pd.sumOf { total(it) - cost(it) }))
            }),
            "category_stock" to arr(list("categories").map { cat -> cat.s("name") to list("products").filter { it.i("category_id") == cat.i("id") }.sumOf(value) }
                .filter { it.second > 0 }.map { (n, v) -> obj("name" to n, "value" to r2(v), "pct" to r2(v / valuation * 100)) }),
            "recent_orders" to arr(orders.take(5).map { summary(it) }))
    }

    private fun branchSummary(c: Call): JSONObject {
        val wholesale = schemes().filter { !it.b("is_default") }.minByOrNull { it.i("id") }?.i("id") ?: defaultScheme()
        val items = periodOrders(c, "").filter { active(it) }.flatMap { lines(it) }.groupBy { it.i("product_id") }.map { (pid, ls) -> prod(pid) to ls }
            .filter { (p, _) -> matches(c.q("q"), p.s("name"), p.s("sku")) }.map { (p, ls) ->
                val qty = ls.sumOf { pcs(it) }
                val sales = r2(ls.sumOf { lineSub(it) })
                val branchCost = r2(qty * price(p, wholesale))
                val hqCost = r2(qty * p.d("standard_cost"))
                p.pick("id", "sku", "uom", "sales_uom").putAll("product_name" to p.s("name"), "category_name" to catName(p.i("category_id")), "ratio" to ratio(p),
                    "qty_sold" to qty, "sales_amount" to sales, "branch_cost" to branchCost, "branch_profit" to r2(sales - branchCost),
                    "hq_cost" to hqCost, "hq_earning" to r2(branchCost - hqCost))
            }.sortedByDescending { it.d("sales_amount") }
        fun sum(k: String) = r2(items.sumOf { it.d(k) })
        return obj("items" to arr(items), "total_sales" to sum("sales_amount"), "total_branch_cost" to sum("branch_cost"), "total_branch_profit" to sum("branch_profit"),
            "total_hq_cost" to sum("hq_cost"), "total_hq_earning" to sum("hq_earning"), "total_qty" to sum("qty_sold"))
    }

    private fun customerHistory(c: Call): JSONObject {
        val rows = periodOrders(c).filter { o -> active(o) && when (c.q("status")) { "Open" -> !paid(o); "Paid" -> paid(o); else -> true } &&
                c.q("paid_by").let { it.isEmpty() || it == "All" || it == o.s("payment_method") } }
        val pages = maxOf(1, (rows.size + 19) / 20)
        val page = c.qi("page").coerceIn(1, pages)
        return obj("payment_methods" to arr(list("sales_orders").map { it.s("payment_method") }.filter { it.isNotBlank() }.distinct().sorted()),
            "orders" to arr(rows.drop((page - 1) * 20).take(20).map { o ->
                o.pick("id", "order_number", "customer_id", "payment_method").putAll("order_date" to disp(o.s("date")), "customer_name" to summary(o).s("customer_name"),
                    "is_paid" to paid(o), "shipping_fee" to r2(o.d("delivery_fee_khr") / khrRate()), "total_amount" to total(o),
                    "lines" to arr(lines(o).map { l -> val p = prod(l.i("product_id"))
                        l.pick("description", "quantity", "uom", "unit_price").putAll("sku" to p.s("sku"), "item_name" to p.s("name"), "subtotal" to r2(lineSub(l))) }))
            }),
            "date_filter" to c.q("date_filter").ifEmpty { "All" }, "today_label" to "Today: " + disp(LocalDate.now().toString()), "page" to page,
            "total_pages" to pages, "total_orders" to rows.size, "paid_orders" to rows.count { paid(it) },
            "collection_pct" to if (rows.isEmpty()) 0 else rows.count { paid(it) } * 100 / rows.size, "period_revenue" to sumTotal(rows))
    }

    // ---- invoice and label pages, PO export rows (served by StandInServer) ----
    fun invoiceHtml(id: Int, label: Boolean): String {
        val o = find("sales_orders", id, "Sales order")
        val s = summary(o)
        val inv = settings.getJSONObject("invoice_settings")
        fun e(k: String, src: JSONObject = s) = esc(src.s(k))
        val head = "${e("order_number")} &middot; ${disp(o.s("date"))}"
        // As the order screen counts it: the goods total in KHR and the delivery fee, each rounded, added.
        val fee = o.d("delivery_fee_khr")
        val totalKhr = String.format(Locale.US, "%,d KHR", Math.round(total(o) * khrRate()) + Math.round(fee))
        val feeText = "Delivery fee: ${String.format(Locale.US, "%,d", Math.round(fee))} KHR"
        if (label) return page("Label ${o.s("order_number")}", "<h2>${e("customer_name")}</h2><p>${e("customer_phone")}</p><p>${e("customer_address")}</p>" +
            "<p>$head</p><p>Delivery: ${e("delivery_man")}</p><h3>${if (paid(o)) "PAID" else "COD $" + money(total(o))}</h3><p>$feeText &middot; Total: $totalKhr</p>")
        val sku = inv.b("show_sku")
        val rows = lines(o).joinToString("") { l -> val p = prod(l.i("product_id"))
            "<tr>${if (sku) "<td>${e("sku", p)}</td>" else ""}<td>${e("name", p)} ${e("description", l)}</td><td>${num(l.d("quantity"))} ${e("uom", l)}</td>" +
                "<td>${money(l.d("unit_price"))}</td><td>${num(l.d("discount_percent"))}%</td><td>${money(lineSub(l))}</td></tr>" }
        val khr = if (inv.b("enable_khr_total")) " ($totalKhr)" else ""
        return page("${inv.s("invoice_title_en")} ${o.s("order_number")}", "<h1>${e("shop_name_en", inv)}</h1><p>${e("shop_name_kh", inv)} &middot; " +
            "${e("phone", inv)} &middot; VAT TIN ${e("vat_tin", inv)}</p><h2>${e("invoice_title_kh", inv)} / ${e("invoice_title_en", inv)}</h2>" +
            "<p>$head &middot; ${e("status")}</p><p>Bill to: ${e("customer_name")}, ${e("customer_phone")}, ${e("customer_address")}</p><table border=\"1\"><tr>" +
            "${if (sku) "<th>SKU</th>" else ""}<th>Item</th><th>Qty</th><th>Price</th><th>Disc.</th><th>Amount</th></tr>$rows</table>${if (fee > 0) "<p>$feeText</p>" else ""}<p>Total: $${money(total(o))}$khr</p>" +
            "<p>Paid: $${money(s.d("paid_amount"))} &middot; Balance: $${money(s.d("balance_due"))} &middot; ${e("payment_method")}</p>" +
            "<p>${e("bank_name", inv)} ${e("account_name", inv)} ${e("account_number", inv)} &middot; ${e("payment_terms", inv)}</p><p>${e("footer_notes_en", inv)}</p>" +
            if (inv.b("show_signature")) "<p>Signature: ____________</p>" else "")
    }

    fun poRows(id: Int): Pair<String, List<List<Any>>> {
        val o = find("purchase_orders", id, "Purchase order")
        val head = listOf(listOf("Purchase order", o.s("order_number")), listOf("Vendor", vendorName(o.i("vendor_id"))), listOf("Date", disp(o.s("date"))),
            listOf("Deliver to", locName(o.i("location_id"))), listOf("Status", o.s("status")), emptyList(), listOf("SKU", "Item", "Qty", "UOM", "Unit cost", "Subtotal"))
        val body = lines(o).map { l -> prod(l.i("product_id")).let { listOf<Any>(it.s("sku"), it.s("name"), l.d("quantity"), l.s("uom"), l.d("unit_cost"), r2(l.d("quantity") * l.d("unit_cost"))) } }
        return o.s("order_number") to head + body + listOf(listOf<Any>("", "", "", "", "Total", poTotal(o)))
    }

    private fun boot(u: JSONObject) = obj(
        "user" to u.pick("id", "username", "display_name", "role", "is_main_admin").putAll("branch_id" to u.bid()),
        "hq_logo_url" to settings.s("hq_logo_url"), "default_khr_rate" to khrRate(),
        "branches" to arr(list("branches").map { it.pick("id", "code", "name", "logo_url") }),
        "pricing_schemes" to arr(schemes().filter { it.optBoolean("is_active", true) }.map { it.pick("id", "name", "is_default") }),
        "locations" to arr(list("locations").map { it.pick("id", "name", "is_default") }),
        "delivery_men" to arr(list("delivery_men").map { it.pick("id", "name", "phone") }), "categories" to idNames("categories"))

    /** The update file served at apk_url: a small zip standing in for the app package. */
    val apkBytes: ByteArray by lazy {
        val out = java.io.ByteArrayOutputStream()
        java.util.zip.ZipOutputStream(out).use { z ->
            z.putNextEntry(java.util.zip.ZipEntry("README.txt"))
            z.write("Update file of the stand-in server, version ${settings.getJSONObject("app_update").s("version_name")}\n".toByteArray())
        }
        out.toByteArray()
    }

    private fun registerRoutes() {
        on("POST", "/login") { c ->
            val u = list("users").firstOrNull { it.s("username").equals(c.need("username"), true) && it.s("password") == c.need("password") }
                ?: throw Fail(401, "Invalid username or password")
            if (!u.b("is_active")) throw Fail(403, "This account is disabled")
            val token = UUID.randomUUID().toString()
            tokens[token] = u.i("id")
            boot(u).putAll("token" to token, "message" to "Welcome, ${u.s("display_name")}")
        }
        on("GET", "/bootstrap") { c -> boot(c.user!!) }
        on("GET", "/dashboard") { c -> dashboard(c) }

        on("GET", "/sales") { c ->
            val base = periodOrders(c).filter { o -> summary(o).let { matches(c.q("search"), o.s("order_number"), it.s("customer_name"), it.s("customer_phone")) } }
            val st = c.q("status").ifEmpty { "All" }
            val rows = base.filter { statusIs(it, st) }
            val per = c.qi("per_page").takeIf { it > 0 } ?: 40
            val page = maxOf(1, c.qi("page"))
            fun n(x: String) = base.count { it.s("status") == x }
            obj("orders" to arr(rows.drop((page - 1) * per).take(per).map { summary(it) }), "effective_status" to st, "has_more" to (page * per < rows.size),
                "counts" to obj("total" to base.size, "open" to n("OPEN"), "paid" to n("PAID"), "cancelled" to n("CANCELLED")), "page" to page)
        }
        on("POST", "/sales/save") { c -> saveOrder(c) }
        on("GET", "/sales/{id}") { c -> orderDetail(c, find("sales_orders", c.id, "Sales order")) }
        on("POST", "/sales/{id}/save") { c -> saveOrder(c) }
        on("POST", "/sales/{id}/complete_pay") { c -> changeState(c, "PAID", { open(it) }, "paid") }
        on("POST", "/sales/{id}/reopen") { c -> changeState(c, "OPEN", { !open(it) }, "reopened") }
        on("POST", "/sales/{id}/cancel") { c -> changeState(c, "CANCELLED", { active(it) }, "cancelled") }

        on("GET", "/customers") { c ->
            val n = branchKey(c).toIntOrNull() ?: 0
            val rows = list("customers").filter { (n <= 0 || it.bid() == null || it.bid() == n) && matches(c.q("q"), it.s("name"), it.s("contact_name"), it.s("phone")) }
                .sortedBy { it.s("name").lowercase() }.map { custRow(it) }
            obj("customers" to arr(rows.take(c.limit(50))), "total_count" to rows.size, "total_due" to r2(rows.sumOf { it.d("open_balance") }))
        }
        on("POST", "/customers/quick-add") { c ->
            val cu = c.body.pick("contact_name", "phone", "address").putAll("id" to nextId("customers"), "name" to c.need("name"), "is_active" to true,
                "branch_id" to (c.body.s("branch_id").toIntOrNull() ?: c.user?.bid()), "date" to LocalDate.now().toString())
            list("customers").add(cu)
            obj("customer" to custRow(cu), "message" to "Customer added")
        }
        on("GET", "/customers/{id}") { c ->
            val cu = find("customers", c.id, "Customer")
            val orders = list("sales_orders").filter { it.i("customer_id") == c.id }.sortedWith(NEWEST)
            obj("customer" to custRow(cu).putAll("pricing_scheme_name" to named("pricing_schemes", cu.i("default_pricing_scheme_id")),
                "branch_name" to branchName(cu.bid()), "payment_terms" to cu.s("payment_terms").ifEmpty { "Due on Receipt" }, "notes" to cu.s("notes"),
                "created_at" to disp(cu.s("date")), "total_spent" to sumTotal(orders.filter { paid(it) }),
                "orders" to arr(orders.map { o -> summary(o).putAll("location_name" to locName(o.i("location_id")), "total_qty" to lines(o).sumOf { it.d("quantity") },
                    "items_summary" to lines(o).joinToString(", ") { "${prod(it.i("product_id")).s("name")} x${num(it.d("quantity"))} ${it.s("uom")}" }) })))
        }

        on("GET", "/products") { c ->
            val locs = c.qi("location_id").let { if (it > 0) listOf(it) else locIds { true } }
            val rows = list("products").filter { inCat(c, it) && matches(c.q("q"), it.s("name"), it.s("sku"), it.s("barcode")) }
                .map { productItem(it, c.qi("scheme_id").takeIf { s -> s > 0 } ?: defaultScheme(), locs) }.filter { r -> val a = r.d("stock_available")
                    when (c.q("stock_level")) { "in_stock" -> a > 0; "low_stock" -> a > 0 && a <= prod(r.i("id")).d("reorder_point"); "out_of_stock" -> a <= 0; else -> true } }
                .sortedBy { it.s("name") }
            obj("products" to arr(rows.take(c.limit(60))), "total_count" to rows.size, "categories" to idNames("categories"))
        }
        on("GET", "/products/{id}") { c -> obj("product" to productDetail(prod(c.id))) }

        on("GET", "/stock-matrix") { c ->
            val locs = list("locations")
            val rows = list("products").filter { inCat(c, it) && matches(c.q("q"), it.s("name"), it.s("sku")) }.sortedBy { it.s("name") }.map { p ->
                val tot = onHand(p, locs.map { it.i("id") })
                p.pick("id", "sku", "name", "uom").putAll("category_name" to catName(p.i("category_id")), "unit_cost" to p.d("standard_cost"), "total_qty" to tot,
                    "total_value" to r2(tot * p.d("standard_cost")), "warehouses" to arr(locs.map { l -> l.pick("id", "name").put("qty", stock(p, l.i("id"))) }))
            }
            val page = maxOf(1, c.qi("page"))
            obj("items" to arr(rows.drop((page - 1) * 30).take(30)), "categories" to idNames("categories"), "total_skus" to rows.size,
                "negative_count" to rows.count { r -> r.getJSONArray("warehouses").objs().any { it.d("qty") < 0 } },
                "net_valuation" to r2(rows.sumOf { it.d("total_value") }), "warehouse_count" to locs.size, "has_more" to (page * 30 < rows.size), "page" to page)
        }

        on("GET", "/transfers") { c ->
            val all = list("transfers")
            val w = c.qi("warehouse_id")
            val rows = all.filter { statusIs(it, c.q("status")) && (w <= 0 || it.i("from_location_id") == w || it.i("to_location_id") == w) &&
                matches(c.q("q"), it.s("transfer_number"), it.s("notes")) }.sortedWith(NEWEST).map { trfRow(it) }
            obj("stats" to stats(all).put("total_units", all.sumOf { trfRow(it).d("total_units") }), "locations" to locOptions(), "transfers" to arr(rows))
        }
        on("GET", "/transfers/products-lookup") { c ->
            obj("products" to arr(list("products").filter { matches(c.q("q"), it.s("name"), it.s("sku"), it.s("barcode")) }.take(50).map { lookupRow(it, c.qi("from_location_id")) }))
        }
        on("GET", "/transfers/{id}") { c ->
            // id 0 is a new transfer: a blank draft with the next number, dated today, from the default location.
            val o = if (c.id == 0) obj("id" to 0, "transfer_number" to "TRF-%05d".format(nextId("transfers")), "status" to "DRAFT",
                "date" to LocalDate.now().toString(), "from_location_id" to defaultLoc()) else find("transfers", c.id, "Transfer")
            obj("locations" to locOptions(), "transfer" to trfRow(o).put("lines", arr(lines(o).map { lookupLine(it, o.i("from_location_id")).put("quantity", it.d("quantity")) })))
        }
        on("POST", "/transfers/save") { c ->
            val from = find("locations", c.body.i("from_location_id"), "Source location").i("id")
            val to = find("locations", c.body.i("to_location_id"), "Destination location").i("id")
            if (from == to) throw Fail(400, "Source and destination must differ")
            val o = saveDoc(c, "transfers", "transfer", "TRF", listOf("notes"), arrayOf("product_id", "quantity", "uom")).putAll("from_location_id" to from, "to_location_id" to to)
            val done = o.s("status") == "COMPLETED"
            if (done) lines(o).forEach { l -> prod(l.i("product_id")).let { addStock(it, from, -l.d("quantity") * l.d("uom_factor")); addStock(it, to, l.d("quantity") * l.d("uom_factor")) } }
            obj("transfer_id" to o.i("id"), "message" to if (done) "Transfer completed" else "Transfer saved as draft")
        }
        on("POST", "/transfers/{id}/delete") { c ->
            list("transfers").remove(draft("transfers", c.id, "transfer"))
            obj("message" to "Transfer deleted")
        }

        on("GET", "/adjustments") { c ->
            val loc = c.qi("location_id")
            val rows = list("adjustments").filter { statusIs(it, c.q("status")) && (loc <= 0 || it.i("location_id") == loc) &&
                matches(c.q("q"), it.s("adjustment_number"), it.s("reason"), it.s("notes")) }.sortedWith(NEWEST).map { adjRow(it) }
            obj("stats" to stats(list("adjustments")), "locations" to locOptions(), "adjustments" to arr(rows))
        }
        on("GET", "/adjustments/products-lookup") { c ->
            val cats = c.q("category_ids").split(',').mapNotNull { it.trim().toIntOrNull() }
            val rows = list("products").filter { (cats.isEmpty() || it.i("category_id") in cats) && matches(c.q("q"), it.s("name"), it.s("sku"), it.s("barcode")) }
                .map { lookupRow(it, c.qi("location_id")) }
            val sorted = when (c.q("sort_by")) {
                "category" -> rows.sortedWith(compareBy({ it.s("category_name") }, { it.s("name") }))
                "lowest" -> rows.sortedBy { it.d("on_hand_qty") }
                "highest" -> rows.sortedByDescending { it.d("on_hand_qty") }
                else -> rows.sortedBy { it.s("name") }
            }
            obj("products" to arr(if (c.q("all") == "true") sorted else sorted.take(50)))
        }
        on("GET", "/adjustments/{id}") { c ->
            // id 0 is a new adjustment: a blank draft with the next number, dated today, at the default location.
            val a = if (c.id == 0) obj("id" to 0, "adjustment_number" to "ADJ-%05d".format(nextId("adjustments")), "status" to "DRAFT",
                "date" to LocalDate.now().toString(), "location_id" to defaultLoc()) else find("adjustments", c.id, "Adjustment")
            obj("locations" to locOptions(), "categories" to catOptions(), "total_active_products" to list("products").count { it.optBoolean("is_active", true) },
                "adjustment" to adjRow(a).putAll("auditor" to a.s("auditor"), "ref_doc" to a.s("ref_doc"), "audit_dept" to a.s("audit_dept"), "items_changed" to lines(a).size,
                    "lines" to arr(lines(a).map { l -> val old = oldQty(a, l)
                        lookupLine(l, a.i("location_id")).putAll("sublocation" to l.s("sublocation"), "old_qty" to old, "new_qty" to l.d("final_qty"),
                            "diff_qty" to l.d("final_qty") - old, "reserved_qty" to l.d("reserved_qty")) })))
        }
        on("POST", "/adjustments/save") { c ->
            val loc = find("locations", c.body.i("location_id"), "Location").i("id")
            val a = saveDoc(c, "adjustments", "adjustment", "ADJ", listOf("reason", "notes", "auditor", "ref_doc", "audit_dept"),
                arrayOf("product_id", "uom", "sublocation", "final_qty", "reserved_qty", "reserved_edited")).put("location_id", loc)
            if (!a.has("created_by")) a.put("created_by", c.user?.s("username"))
            val done = a.s("status") == "COMPLETED"
            if (done) lines(a).forEach { l -> val p = prod(l.i("product_id"))
                l.put("old_qty", stock(p, loc))
                setQty(p, "stock", loc, l.d("final_qty"))
                if (l.b("reserved_edited")) setQty(p, "reserved", loc, l.d("reserved_qty")) }
            obj("adjustment_id" to a.i("id"), "message" to if (done) "Stock adjusted" else "Adjustment saved as draft")
        }
        on("POST", "/adjustments/{id}/delete") { c ->
            list("adjustments").remove(draft("adjustments", c.id, "adjustment"))
            obj("message" to "Adjustment deleted")
        }

        on("GET", "/purchases") { c ->
            val st = c.q("status")
            val rows = list("purchase_orders").map { poRow(it) }.filter { r -> (st.isEmpty() || st == "All" || (st == "Fulfilled") == r.b("is_fulfilled")) &&
                matches(c.q("q"), r.s("order_number"), r.s("vendor_name")) }.sortedByDescending { it.s("order_date_iso") }
            obj("orders" to arr(rows.take(c.limit(50))), "total_count" to rows.size)
        }
        on("GET", "/purchases/{id}") { c ->
            // id 0 is a new order: a blank one with the defaults a save would give it.
            val o = if (c.id == 0) obj("status" to "ISSUED", "payment_status" to "UNPAID", "location_id" to defaultLoc(), "assigned_to" to c.user?.s("display_name"))
                else find("purchase_orders", c.id, "Purchase order")
            obj("order" to poRow(o).put("lines", arr(lines(o).mapIndexed { i, l -> val p = prod(l.i("product_id"))
                    l.pick("product_id", "quantity", "uom").putAll("id" to o.i("id") * 100 + i + 1, "sku" to p.s("sku"), "product_name" to p.s("name"),
                        "image_url" to p.s("image_url"), "unit_price" to l.d("unit_cost"), "subtotal" to r2(l.d("quantity") * l.d("unit_cost")), "base_uom" to p.s("uom"),
                        "sales_uom" to p.s("sales_uom"), "purchasing_uom" to pUom(p), "sales_ratio" to ratio(p), "purchasing_ratio" to pRatio(p),
                        "standard_cost" to p.d("standard_cost")) })),
                "vendors" to arr(list("vendors").map { it.pick("id", "name", "phone") }), "locations" to locOptions())
        }
        on("POST", "/purchases/save") { c ->
            val b = c.body
            val o = if (b.i("po_id") > 0) find("purchase_orders", b.i("po_id"), "Purchase order") else JSONObject().put("id", nextId("purchase_orders", 501))
            val ls = b.optJSONArray("lines").objs().onEach { prod(it.i("product_id")) }.ifEmpty { throw Fail(400, "Add at least one product") }
            o.putAll("vendor_id" to find("vendors", b.i("vendor_id"), "Vendor").i("id"),
                "location_id" to (b.i("location_id").takeIf { it > 0 }?.let { find("locations", it, "Location").i("id") } ?: defaultLoc()),
                "order_number" to b.s("order_number").ifBlank { o.s("order_number").ifEmpty { "PO-%05d".format(o.i("id")) } },
                "date" to iso(b.s("order_date"), o.s("date").ifEmpty { LocalDate.now().toString() }),
                "status" to b.s("status").ifBlank { o.s("status").ifEmpty { "ISSUED" } }.uppercase(),
                "payment_status" to b.s("payment_status").ifBlank { o.s("payment_status").ifEmpty { "UNPAID" } }.uppercase(),
                "paid_amount" to b.d("paid_amount"), "notes" to b.s("notes"), "assigned_to" to o.s("assigned_to").ifEmpty { c.user?.s("display_name") },
                "lines" to arr(ls.map { it.pick("product_id", "quantity", "uom", "unit_cost") }))
            if (b.i("po_id") <= 0) list("purchase_orders").add(o)
            if (o.s("status") == "FULFILLED" && !o.b("received")) {
                lines(o).forEach { addStock(prod(it.i("product_id")), o.i("location_id"), pcs(it)) }
                o.put("received", true)
            }
            obj("po_id" to o.i("id"), "message" to "Purchase order ${o.s("order_number")} saved")
        }

        on("GET", "/vendors") { c ->
            val all = list("vendors").map { vendorRow(it) }
            val recent = LocalDate.now().minusDays(30).toString()
            val filters = mapOf<String, (JSONObject) -> Boolean>("payable" to { it.d("open_payable") > 0 }, "cambodia" to { it.s("country") == "Cambodia" },
                "recent" to { it.s("last_po_date") >= recent })
            val rows = all.filter { v -> matches(c.q("q"), v.s("name"), v.s("contact_name"), v.s("phone"), v.s("city")) && filters[c.q("filter")]?.invoke(v) != false }
            obj("stats" to obj("total_vendors" to all.size, "total_purchased" to r2(all.sumOf { it.d("total_purchased") }),
                "open_payable" to r2(all.sumOf { it.d("open_payable") }), "due_count" to all.count(filters.getValue("payable")),
                "total_po_orders" to list("purchase_orders").size, "cambodia_count" to all.count(filters.getValue("cambodia")),
                "recent_count" to all.count(filters.getValue("recent"))), "vendors" to arr(rows.sortedBy { it.s("name") }))
        }
        on("POST", "/vendors/create") { c ->
            val name = c.need("name")
            if (list("vendors").any { it.s("name").equals(name, true) }) throw Fail(400, "A vendor named $name already exists")
            list("vendors").add(c.body.pick("contact_name", "phone", "city").putAll("id" to nextId("vendors"), "name" to name,
                "country" to c.body.s("country").ifBlank { "Cambodia" }))
            obj("message" to "Vendor $name created")
        }

        on("GET", "/reports/summary") { c ->
            val os = periodOrders(c)
            val act = os.filter { active(it) }
            val tops = act.flatMap { lines(it) }.groupBy { it.i("product_id") }.map { (pid, ls) ->
                prod(pid).let { obj("sku" to it.s("sku"), "product_name" to it.s("name"), "qty" to ls.sumOf { l -> pcs(l) }, "amount" to r2(ls.sumOf { l -> lineSub(l) })) } }
            obj("date_filter" to c.q("date_filter").ifEmpty { "All" }, "order_count" to os.size, "paid_count" to os.count { paid(it) },
                "open_count" to os.count { open(it) }, "cancelled_count" to os.count { !active(it) }, "gross_sales" to sumTotal(act),
                "paid_sales" to sumTotal(act.filter { paid(it) }), "open_sales" to sumTotal(act.filter { open(it) }), "delivery_fees_khr" to act.sumOf { it.d("delivery_fee_khr") },
                "payment_breakdown" to arr(act.filter { paid(it) }.groupBy { it.s("payment_method").ifBlank { "Unspecified" } }
                    .map { (m, l) -> obj("payment_method" to m, "count" to l.size, "amount" to sumTotal(l)) }),
                "top_products" to arr(tops.sortedByDescending { it.d("amount") }.take(10)))
        }
        on("GET", "/reports/profit") { c ->
            val rows = periodOrders(c).filter { active(it) }.map { o -> val s = total(o); val k = r2(cost(o))
                o.pick("id", "order_number", "payment_method").putAll("order_date" to disp(o.s("date")), "customer_name" to summary(o).s("customer_name"),
                    "is_paid" to paid(o), "sales" to s, "cost" to k, "profit" to r2(s - k)) }
            val sales = r2(rows.sumOf { it.d("sales") })
            val cost = r2(rows.sumOf { it.d("cost") })
            obj("orders" to arr(rows), "total_orders" to rows.size, "paid_count" to rows.count { it.b("is_paid") }, "total_sales" to sales,
                "total_cost" to cost, "gross_profit" to r2(sales - cost), "margin_pct" to if (sales > 0) r2((sales - cost) / sales * 100) else 0.0)
        }
        on("GET", "/reports/delivery") { c ->
            val rows = periodOrders(c).filter { active(it) }.map { o -> summary(o).let { s ->
                s.pick("id", "order_number", "total_amount", "payment_method", "customer_name", "delivery_man").putAll("order_date" to disp(o.s("date")),
                    "is_paid" to paid(o), "phone" to s.s("customer_phone"), "address" to s.s("customer_address")) } }
            obj("orders" to arr(rows), "total_orders" to rows.size, "total_sales" to r2(rows.sumOf { it.d("total_amount") }),
                "assigned_count" to rows.count { it.s("delivery_man").isNotBlank() }, "unassigned_count" to rows.count { it.s("delivery_man").isBlank() })
        }
        on("POST", "/reports/delivery/assign") { c ->
            val o = find("sales_orders", c.body.i("order_id"), "Sales order").put("delivery_man", c.body.s("delivery_man"))
            obj("message" to "Delivery man updated", "order" to summary(o))
        }
        on("GET", "/reports/branch-summary") { c -> branchSummary(c) }
        on("GET", "/reports/customer-order-history") { c -> customerHistory(c) }

        on("GET", "/expenses/monthly") { c -> monthly(c) }
        on("POST", "/expenses/add") { c ->
            val b = c.body
            val e = putExpense(JSONObject().put("id", nextId("expenses")), b).putAll("date" to iso(b.s("expense_date"), month(b.s("month_key")).atDay(1).toString()),
                "branch_id" to branchKey(c, b.s("branch")).toIntOrNull()?.takeIf { it > 0 })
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
            val m = month(c.body.s("month_key")).toString()
            val bid = branchKey(c, c.body.s("branch")).toIntOrNull()?.takeIf { it > 0 }
            list("cash_accounts").removeAll { it.s("month") == m && it.bid() == bid }
            c.body.optJSONArray("accounts").objs().filter { it.s("name").isNotBlank() }
                .forEach { list("cash_accounts").add(obj("month" to m, "branch_id" to bid, "name" to it.s("name").trim(), "amount" to it.d("amount"))) }
            obj("message" to "Accounts updated")
        }

        on("GET", "/price-list") { c ->
            val rows = list("products").filter { inCat(c, it) && matches(c.q("q"), it.s("name"), it.s("sku"), catName(it.i("category_id"))) }.sortedBy { it.s("name") }
            obj("categories" to catOptions(), "pricing_schemes" to arr(schemes().map { it.pick("id", "name", "currency", "is_default") }),
                "items" to arr(rows.map { p -> card(p).putAll("id" to p.i("id"), "sku" to p.s("sku"), "name" to p.s("name"), "uom" to p.s("uom"),
                    "category_id" to p.i("category_id"), "category_name" to catName(p.i("category_id")), "image_url" to p.s("image_url"),
                    "badge" to p.s("badge"), "scheme_prices_pcs" to pcsPrices(p)) }),
                "total_products" to list("products").size, "filtered_count" to rows.size)
        }

        on("GET", "/settings/overview") { _ ->
            obj("company" to settings.getJSONObject("company"), "invoice_settings" to settings.getJSONObject("invoice_settings"),
                "pricing_schemes" to arr(schemes()), "locations" to locOptions(), "categories" to catOptions(),
                "users" to arr(list("users").map { u -> u.pick("id", "username", "display_name", "role", "is_active").put("branch_name", branchName(u.bid())) }),
                "backups" to arr(list("backups").sortedByDescending { it.s("date") + it.s("time") }.map { k -> k.pick("filename").putAll(
                    "formatted_size" to String.format(Locale.US, "%.1f KB", k.d("size_bytes") / 1024), "created_at" to "${disp(k.s("date"))} ${k.s("time")}".trim()) }),
                "counts" to obj("products" to list("products").size, "customers" to list("customers").size,
                    "sales_orders" to list("sales_orders").size, "locations" to list("locations").size))
        }
        fun saveKeys(section: String, b: JSONObject, vararg keys: String): JSONObject {
            val s = settings.getJSONObject(section)
            keys.filter { b.has(it) }.forEach { s.put(it, b.get(it)) }
            return obj("message" to "Settings saved", section to s)
        }
        on("POST", "/settings/company") { c ->
            c.need("name")
            saveKeys("company", c.body, "name", "phone", "email", "website", "address1", "city", "country", "tax_number")
        }
        on("POST", "/settings/pricing") { c ->
            val b = c.body
            if (b.has("khr_exchange_rate") && b.d("khr_exchange_rate") <= 0) throw Fail(400, "Exchange rate must be above zero")
            if (b.i("default_scheme_id") > 0) find("pricing_schemes", b.i("default_scheme_id"), "Pricing scheme")
                .let { d -> schemes().forEach { it.put("is_default", it === d) } }
            saveKeys("invoice_settings", b, "khr_exchange_rate", "enable_khr_total")
            saveKeys("company", b, "currency_code", "currency_symbol")
        }
        on("POST", "/settings/decimals") { c -> saveKeys("company", c.body, *listOf("price", "cost", "qty", "markup", "total", "measurement").map { "decimal_places_$it" }.toTypedArray()) }
        on("POST", "/settings/invoice") { c ->
            saveKeys("invoice_settings", c.body, "shop_name_kh", "shop_name_en", "invoice_title_kh", "invoice_title_en", "phone", "vat_tin", "bank_name",
                "account_name", "account_number", "payment_terms", "footer_notes_en", "show_sku", "show_tax", "show_signature")
        }
        on("POST", "/settings/users/{id}/toggle") { c ->
            val u = find("users", c.id, "User")
            if (u === c.user) throw Fail(400, "You can't deactivate your own account")
            u.put("is_active", !u.b("is_active"))
            obj("is_active" to u.b("is_active"), "message" to "${u.s("username")} ${if (u.b("is_active")) "activated" else "deactivated"}")
        }
        on("POST", "/settings/backup/create") { _ ->
            val now = LocalDateTime.now()
            val name = "backup_" + now.format(fmt("yyyyMMdd_HHmmss")) + ".json"
            val size = t.values.sumOf { l -> l.sumOf { it.toString().length } } + settings.toString().length
            list("backups").add(obj("filename" to name, "size_bytes" to size, "date" to now.toLocalDate().toString(), "time" to now.format(fmt("HH:mm:ss"))))
            obj("message" to "Backup $name created")
        }
        on("GET", "/app-update") { _ ->
            settings.getJSONObject("app_update").pick("version_code", "version_name", "apk_available", "apk_url", "release_notes").putAll(
                "apk_size_bytes" to apkBytes.size.toLong(), "apk_size_mb" to String.format(Locale.US, "%.1f MB", apkBytes.size / 1048576.0))
        }
    }
}
