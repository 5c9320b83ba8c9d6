/*
 * Part of the stand-in server (see StandIn.kt): deals and the chart of items. A deal is a goods
 * receipt of a purchase order: its cost (with the order's landed costs), the deliveries of its
 * item after it (first received, first sold), its profit and what remains, and its partners'
 * shares. The chart is a tree of expense and revenue items with their postings, totalled for this
 * month against the previous one.
 */
package pro.zaldetra.standin

import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

private class Deal(val receipt: GoodsReceipt, val itemId: String, val qty: Double, val costMinor: Long, val landed: List<LandedCost>) {
    val sales = mutableListOf<Pair<DeliveryNote, Double>>()
    val totalCost get() = costMinor + landed.sumOf { it.amountMinor }
    val unitCost get() = if (qty > 0) totalCost / qty else 0.0
}

/** Every deal of the company, with the deliveries of its item allotted first received, first sold. */
private fun deals(store: Store, c: String): List<Deal> {
    val all = store.receipts.filter { it.companyId == c && it.poId.isNotBlank() }.sortedBy { it.date }.flatMap { r ->
        r.lines.map { (itemId, qty) -> Deal(r, itemId, qty, Math.round(qty * (r.unitCosts[itemId] ?: 0L)), store.landedCosts.filter { it.poId == r.poId && it.status == "posted" }) }
    }
    store.deliveryNotes.filter { it.companyId == c }.sortedBy { it.date }.forEach { dn ->
        dn.lines.forEach { (itemId, delivered) ->
            var left = delivered
            all.filter { it.itemId == itemId && it.receipt.date <= dn.date }.forEach { d ->
                val take = minOf(left, d.qty - d.sales.sumOf { it.second })
                if (take > 0) { d.sales += dn to take; left -= take }
            }
        }
    }
    return all
}

private fun dealJson(store: Store, d: Deal): JSONObject {
    val item = store.items.first { it.id == d.itemId }
    val sold = d.sales.sumOf { it.second }
    val revenue = Math.round(sold * item.priceMinor)
    val cogs = Math.round(sold * d.unitCost)
    val remaining = d.qty - sold
    val partners = store.dealPartners[d.receipt.id].orEmpty()
    val order = store.purchaseOrders.firstOrNull { it.id == d.receipt.poId }
    return JSONObject().put("id", d.receipt.id).put("poNumber", order?.code ?: d.receipt.number).put("itemId", item.id).put("itemName", item.name)
        .put("supplierName", partyName(store, d.receipt.partyId)).put("status", order?.status ?: "").put("orderedQty", d.qty).put("receivedQty", d.qty)
        .put("purchaseCostMinor", d.costMinor).put("landedCostMinor", d.landed.sumOf { it.amountMinor }).put("totalCostMinor", d.totalCost)
        .put("avgCostPerUnitMinor", Math.round(d.unitCost)).put("soldQty", sold).put("revenueMinor", revenue).put("avgSellPriceMinor", item.priceMinor)
        .put("cogsMinor", cogs).put("profitMinor", revenue - cogs).put("marginPct", if (revenue > 0) Math.round((revenue - cogs) * 1000.0 / revenue) / 10.0 else 0.0)
        .put("remainingQty", remaining).put("remainingValueMinor", Math.round(remaining * d.unitCost))
        .put("remainingBySite", JSONArray(if (remaining > 0) listOf(JSONObject().put("siteName", store.sites.first { it.companyId == d.receipt.companyId }.name)
            .put("qty", remaining).put("valueMinor", Math.round(remaining * d.unitCost))) else emptyList()))
        .put("partners", JSONArray(partners.map { (n, bp) -> JSONObject().put("name", n).put("shareBp", bp) })).put("partnersShareBp", partners.sumOf { it.second })
}

private fun nodeJson(store: Store, item: ChartItem, month: LocalDate): JSONObject {
    val children = store.chartItems.filter { it.parentId == item.id }.map { nodeJson(store, it, month) }
    val own = store.chartPostings.filter { it.itemId == item.id }
    return JSONObject().put("id", item.id).put("name", item.nameAr).put("type", item.type)
        .put("totalMinor", own.filter { !it.date.isBefore(month) }.sumOf { it.amountMinor } + children.sumOf { it.getLong("totalMinor") })
        .put("prevTotalMinor", own.filter { it.date.isBefore(month) && !it.date.isBefore(month.minusMonths(1)) }.sumOf { it.amountMinor } + children.sumOf { it.getLong("prevTotalMinor") })
        .put("children", JSONArray(children))
}

private fun subtree(store: Store, id: String): List<String> = listOf(id) + store.chartItems.filter { it.parentId == id }.flatMap { subtree(store, it.id) }

/** The company's deals received from `from` to `to`, as /api/deals lists them. */
private fun dealList(store: Store, c: String, from: String = "0000-01-01", to: String = "9999-12-31"): List<JSONObject> =
    deals(store, c).filter { it.receipt.date in from..to }.map { dealJson(store, it) }

private fun summaryJson(list: List<JSONObject>): JSONObject =
    JSONObject().put("profitMinor", list.sumOf { it.getLong("profitMinor") }).put("dealsCount", list.size).put("remainingValueMinor", list.sumOf { it.getLong("remainingValueMinor") })

/** The summary of all the company's deals, as /api/deals sends it: /api/app/initial's `dealsSummary`. */
fun dealsSummaryJson(store: Store, c: String): JSONObject = summaryJson(dealList(store, c))

fun dealRoutes(s: StandIn) {
    val store = s.store
    s.route("GET", "/api/deals") { call ->
        val list = dealList(store, call.companyId, call.query["from"] ?: "0000-01-01", call.query["to"] ?: "9999-12-31")
        val summary = summaryJson(list)
        ok(JSONObject().put("deals", JSONArray(list)).put("summary", summary)
            .put("report", JSONArray(listOf("المشتريات: ${money(list.sumOf { it.getLong("totalCostMinor") })}", "المبيعات: ${money(list.sumOf { it.getLong("revenueMinor") })}", "الربح: ${money(summary.getLong("profitMinor"))}"))))
    }
    s.route("GET", "/api/deals/{id}") { call ->
        val d = deals(store, call.companyId).firstOrNull { it.receipt.id == call.params[0] } ?: return@route fail(404, "الصفقة غير موجودة")
        val item = store.items.first { it.id == d.itemId }
        val events = mutableListOf(Triple(d.receipt.date, "استلام ${d.receipt.number}", -d.costMinor))
        d.landed.forEach { events += Triple(it.date, "تكلفة ${it.kind}", -it.amountMinor) }
        d.sales.forEach { (dn, q) -> events += Triple(dn.date, "بيع ${dn.number}", Math.round(q * item.priceMinor)) }
        var balance = 0L
        val statement = events.sortedBy { it.first }.map { (date, text, amount) -> balance += amount; JSONObject().put("date", date).put("description", text).put("amountMinor", amount).put("balanceMinor", balance) }
        ok(JSONObject()
            .put("receipts", JSONArray().put(JSONObject().put("date", d.receipt.date).put("siteName", store.sites.first { it.companyId == call.companyId }.name).put("qty", d.qty).put("unitCostMinor", d.receipt.unitCosts[d.itemId] ?: 0L)))
            .put("sales", JSONArray(d.sales.map { (dn, q) -> JSONObject().put("date", dn.date).put("noteNumber", dn.number).put("qty", q) }))
            .put("landedCosts", JSONArray(d.landed.map { JSONObject().put("date", it.date).put("kind", it.kind).put("amountMinor", it.amountMinor).put("status", it.status) }))
            .put("statement", JSONArray(statement)))
    }
    s.route("PUT", "/api/deals/{id}/partners") { call ->
        if (deals(store, call.companyId).none { it.receipt.id == call.params[0] }) return@route fail(404, "الصفقة غير موجودة")
        val list = call.json.optJSONArray("partners") ?: JSONArray()
        val partners = (0 until list.length()).map { list.getJSONObject(it).let { p -> p.optString("name").trim() to p.optInt("shareBp") } }
        if (partners.any { it.first.isEmpty() || it.second <= 0 }) return@route fail(400, "لكل شريك اسم وحصة أكبر من صفر")
        if (partners.sumOf { it.second } > 10_000) return@route fail(400, "مجموع الحصص يتجاوز 100%")
        store.dealPartners[call.params[0]] = partners
        ok(JSONObject().put("partnersShareBp", partners.sumOf { it.second }))
    }
    s.route("GET", "/api/chart") { call ->
        val type = call.query["type"] ?: "expense"
        val month = LocalDate.now().withDayOfMonth(1)
        val roots = store.chartItems.filter { it.companyId == call.companyId && it.type == type && it.parentId == null }.map { nodeJson(store, it, month) }
        ok(JSONObject().put("roots", JSONArray(roots)).put("totalMinor", roots.sumOf { it.getLong("totalMinor") }).put("prevTotalMinor", roots.sumOf { it.getLong("prevTotalMinor") }))
    }
    s.route("GET", "/api/chart/items/{id}/statement") { call ->
        val item = store.chartItems.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: return@route fail(404, "البند غير موجود")
        val ids = subtree(store, item.id)
        ok(JSONObject().put("itemId", item.id).put("name", item.nameAr).put("lines", JSONArray(store.chartPostings.filter { it.itemId in ids }.sortedBy { it.date }.map {
            JSONObject().put("date", it.date.toString()).put("description", it.description).put("amountMinor", it.amountMinor)
        })))
    }
    s.route("POST", "/api/chart/items") { call ->
        val b = call.json
        val nameAr = b.optString("nameAr").trim()
        if (nameAr.isEmpty()) return@route fail(400, "اسم البند مطلوب")
        val parentId = if (b.isNull("parentId")) null else b.optString("parentId")
        val parent = parentId?.let { id -> store.chartItems.firstOrNull { it.id == id && it.companyId == call.companyId } ?: return@route fail(404, "البند الأب غير موجود") }
        val item = ChartItem(store.nextId("chart"), call.companyId, parentId, parent?.type ?: b.optString("type", "expense"), nameAr, b.optString("nameEn").trim())
        store.chartItems += item
        ok(JSONObject().put("id", item.id).put("name", item.nameAr))
    }
}
