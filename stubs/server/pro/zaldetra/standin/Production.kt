/*
 * Part of the stand-in server (see StandIn.kt): the plant's setup, standards and production
 * orders. A planned order consumes its input when it starts, records stage losses and handover
 * losses on the way, and books its outputs (and so its loss) when it closes.
 */
package pro.zaldetra.standin

import org.json.JSONArray
import org.json.JSONObject

private fun statusOf(o: ProductionOrder) = when (o.status) { "planned" -> "PLANNED"; "running" -> "IN_PROGRESS"; else -> "CLOSED" }

private fun orderJson(store: Store, o: ProductionOrder): JSONObject {
    val std = store.plant.standards.first { it.id == o.standardId }
    val out = o.outputs.values.sum()
    val loss = if (o.status == "closed") o.inputKg - out else o.stageLossKg + o.transferLossKg
    return JSONObject().put("id", o.id).put("orderNumber", o.number).put("status", statusOf(o)).put("standardId", o.standardId)
        .put("plantSiteId", o.plantSiteId).put("warehouseSiteId", o.warehouseSiteId).put("inputItemId", std.inputItemId)
        .put("plannedInputKg", o.plannedKg.toInt()).put("inputKg", if (o.status == "planned") 0 else o.inputKg.toInt()).put("outputKg", out.toInt())
        .put("lossKg", loss.toInt()).put("lossBps", if (o.inputKg > 0) (loss * 10_000 / o.inputKg).toInt() else 0)
        .put("notes", o.notes ?: JSONObject.NULL).put("currentStage", o.stage ?: JSONObject.NULL).put("reactorAssetId", o.reactorId)
        .put("outputs", JSONArray(o.outputs.map { (id, q) -> JSONObject().put("itemId", id).put("itemName", store.items.first { it.id == id }.name).put("qtyKg", q) }))
}

fun productionRoutes(s: StandIn) {
    val store = s.store
    val plant = store.plant
    fun order(call: Call, status: String) = plant.orders.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId && it.status == status }
        ?: throw HttpError(400, "الأمر ليس في حالة تسمح بهذا الإجراء")
    s.route("GET", "/api/plant/setup") { call ->
        val c = call.companyId
        fun section(title: String, entries: List<String>) = JSONObject().put("title", title).put("entries", JSONArray(entries))
        ok(JSONObject().put("sections", JSONArray(listOf(
            section("المواقع", store.sites.filter { it.companyId == c }.map { it.name }),
            section("المفاعلات", plant.machines.filter { it.companyId == c && it.isReactor }.map { it.name }),
            section("الماكينات", plant.machines.filter { it.companyId == c && !it.isReactor }.map { it.name }),
            section("الورديات", listOf("الوردية الأولى (A)")),
            section("المعايير", plant.standards.filter { it.companyId == c }.map { st ->
                "${st.code} — ${st.name}: " + st.outputs.map { (id, bps) -> "${store.items.first { it.id == id }.name} ${bps / 100.0}%" }.joinToString("، ")
            }),
        ))))
    }
    s.route("GET", "/api/plant/standards") { call ->
        ok(JSONObject().put("standards", JSONArray(plant.standards.filter { it.companyId == call.companyId }.map { st ->
            JSONObject().put("id", st.id).put("code", st.code).put("version", 1).put("name", st.name).put("status", st.status).put("inputItemId", st.inputItemId)
                .put("lossToleranceBps", 500).put("qcRequired", true)
                .put("outputs", JSONArray(st.outputs.map { (id, bps) -> JSONObject().put("itemId", id).put("itemName", store.items.first { it.id == id }.name).put("expectedYieldBps", bps) }))
        })))
    }
    s.route("GET", "/api/plant/orders") { call -> ok(JSONObject().put("orders", JSONArray(plant.orders.filter { it.companyId == call.companyId }.map { orderJson(store, it) }))) }
    s.route("POST", "/api/plant/orders") { call ->
        val b = call.json
        val std = plant.standards.firstOrNull { it.id == b.optString("standardId") && it.companyId == call.companyId && it.status == "active" } ?: return@route fail(400, "اختر معياراً معتمداً")
        val planned = b.optDouble("plannedKg", 0.0)
        if (planned <= 0) return@route fail(400, "أدخل الكمية المخططة")
        plant.orders += ProductionOrder(store.nextId("prd"), call.companyId, store.nextNumber("PRD"), std.id, planned, "planned").apply {
            plantSiteId = b.optString("plantSiteId"); warehouseSiteId = b.optString("warehouseSiteId"); reactorId = b.optString("reactorId")
            notes = if (b.isNull("notes")) null else b.optString("notes"); stage = null
        }
        ok(JSONObject())
    }
    s.route("POST", "/api/plant/orders/{id}/start") { call ->
        val o = order(call, "planned")
        val input = call.json.optDouble("inputKg", 0.0)
        val item = store.items.first { it.id == plant.standards.first { st -> st.id == o.standardId }.inputItemId }
        if (input <= 0) return@route fail(400, "أدخل وزن الخام")
        if (item.stock < input) return@route fail(400, "رصيد ${item.name} غير كافٍ")
        item.stock -= input
        o.inputKg = input; o.status = "running"; o.stage = "loading"
        ok(orderJson(store, o))
    }
    s.route("POST", "/api/plant/orders/{id}/advance") { call ->
        val o = order(call, "running")
        o.stage = call.json.optString("stage").ifBlank { return@route fail(400, "حدد المرحلة") }
        o.stageLossKg += call.json.optDouble("lossKg", 0.0) + call.json.optDouble("abnormalLossKg", 0.0)
        ok(orderJson(store, o))
    }
    s.route("POST", "/api/plant/orders/{id}/handover") { call ->
        val o = order(call, "running")
        o.transferLossKg += call.json.optDouble("transferLossKg", 0.0) + call.json.optDouble("varianceKg", 0.0)
        ok(orderJson(store, o))
    }
    s.route("POST", "/api/plant/orders/{id}/close") { call ->
        val o = order(call, "running")
        val outputs = call.json.optJSONArray("outputs") ?: JSONArray()
        if (outputs.length() == 0) return@route fail(400, "أدخل مخرجاً واحداً على الأقل")
        val rows = (0 until outputs.length()).map { outputs.getJSONObject(it).let { r -> r.optString("itemId") to r.optDouble("qtyKg") } }
        if (rows.sumOf { it.second } > o.inputKg) return@route fail(400, "المخرجات أكبر من الخام")
        rows.forEach { (id, q) -> store.items.first { it.id == id }.stock += q; o.outputs.merge(id, q, Double::plus) }
        o.status = "closed"; o.stage = "closed"
        ok(orderJson(store, o))
    }
}
