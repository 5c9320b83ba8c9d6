/*
 * Part of the stand-in server (see StandIn.kt): the plant's operations. Units carry readings with
 * limits (180 °C, 0.04 MPa, 60 A); a tick moves them (normal, or alarm past the temperature
 * limit) and a reading past its limit raises an alarm until it is acknowledged. Tanks hold the
 * volume their dip gives; packs are weighed bags of an item; work orders open and close;
 * machines keep their running hours; HSE events are kept as sent.
 */
package pro.zaldetra.standin

import org.json.JSONArray
import org.json.JSONObject

private const val TEMP_LIMIT = 180.0
private const val PRESSURE_LIMIT = 0.04
private const val AMPS_LIMIT = 60.0

private fun snapshot(store: Store, c: String): JSONObject {
    val p = store.plant
    val machines = p.machines.filter { it.companyId == c }
    return JSONObject()
        .put("units", JSONArray(machines.map { m ->
            JSONObject().put("id", m.id).put("name", m.name).put("tempC", m.tempC).put("pressureMpa", if (m.isReactor) m.pressureMpa else JSONObject.NULL)
                .put("ampsL1", m.amps).put("isMechanical", !m.isReactor).put("zoneCode", m.id)
        }))
        .put("alarms", JSONArray(p.plantAlarms.filter { a -> machines.any { it.id == a.machineId } }.map { a ->
            JSONObject().put("id", a.id).put("unitName", machines.first { it.id == a.machineId }.name).put("sensor", a.sensor).put("value", a.value).put("limit", a.limit).put("state", a.state)
        }))
}

/** Sets a reading and raises an alarm when it passes its limit. */
private fun read(store: Store, m: Machine, sensor: String, value: Double, high: Double?) {
    when (sensor) { "temp" -> m.tempC = value; "pressure" -> m.pressureMpa = value; else -> m.amps = value }
    val limit = high ?: when (sensor) { "temp" -> TEMP_LIMIT; "pressure" -> PRESSURE_LIMIT; else -> AMPS_LIMIT }
    if (value > limit) store.plant.plantAlarms += PlantAlarm(store.nextId("alarm"), m.id, sensor, value, limit)
}

fun plantOpsRoutes(s: StandIn) {
    val store = s.store
    fun machine(call: Call, id: String) = store.plant.machines.firstOrNull { it.id == id && it.companyId == call.companyId } ?: throw HttpError(404, "الوحدة غير موجودة")
    s.route("GET", "/api/plant/control-room") { call -> ok(snapshot(store, call.companyId)) }
    s.route("POST", "/api/plant/control-room/tick") { call ->
        val m = machine(call, call.json.optString("zoneCode"))
        if (call.json.optString("scenario") == "alarm") read(store, m, "temp", TEMP_LIMIT + 15, null)
        else { m.tempC = 150.0; m.pressureMpa = 0.03; m.amps = 42.0 }
        ok(snapshot(store, call.companyId))
    }
    s.route("POST", "/api/plant/control-room/readings") { call ->
        val b = call.json
        val m = machine(call, b.optString("assetId"))
        if (b.optString("sensorId") !in setOf("temp", "pressure", "amps")) return@route fail(400, "حساس غير معروف")
        read(store, m, b.optString("sensorId"), b.optDouble("value"), if (b.isNull("highLimit")) null else b.optDouble("highLimit"))
        ok(snapshot(store, call.companyId))
    }
    s.route("POST", "/api/plant/alarms/{id}/acknowledge") { call ->
        val a = store.plant.plantAlarms.firstOrNull { it.id == call.params[0] && it.state == "open" } ?: return@route fail(404, "الإنذار غير موجود")
        a.state = "acknowledged"
        a.notes = call.json.optString("notes")
        ok(snapshot(store, call.companyId))
    }
    s.route("GET", "/api/plant/tanks-packs") { call ->
        ok(JSONObject()
            .put("tanks", JSONArray(store.plant.tanks.filter { it.companyId == call.companyId }.map {
                JSONObject().put("id", it.id).put("name", it.name).put("levelCm", it.levelCm).put("volumeLiters", it.levelCm * it.litersPerCm).put("capacityLiters", it.capacityLiters)
            }))
            .put("packs", JSONArray(store.plant.packs.filter { it.companyId == call.companyId }.map { p ->
                JSONObject().put("id", p.id).put("qrCode", p.qrCode).put("bagNumber", p.bagNumber).put("itemName", store.items.first { it.id == p.itemId }.name)
                    .put("netKg", p.netKg).put("bayName", store.sites.first { it.companyId == call.companyId }.name).put("status", "in_stock").put("orderNumber", p.orderNumber ?: JSONObject.NULL)
            })))
    }
    s.route("POST", "/api/plant/tanks/{id}/dips") { call ->
        val t = store.plant.tanks.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: return@route fail(404, "الخزان غير موجود")
        val level = call.json.optDouble("dipCm", -1.0)
        if (level < 0 || level * t.litersPerCm > t.capacityLiters) return@route fail(400, "المنسوب خارج سعة الخزان")
        t.levelCm = level
        ok(JSONObject().put("volumeLiters", level * t.litersPerCm))
    }
    s.route("POST", "/api/plant/packs") { call ->
        val b = call.json
        val item = store.items.firstOrNull { it.id == b.optString("itemId") && it.companyId == call.companyId } ?: return@route fail(400, "اختر الصنف")
        val net = b.optDouble("netKg", 0.0)
        if (net <= 0 || b.optString("batchCode").isBlank()) return@route fail(400, "أدخل الدفعة والوزن الصافي")
        val n = store.plant.packs.count { it.companyId == call.companyId } + 1
        val order = store.plant.orders.firstOrNull { it.id == b.optString("orderId") }
        store.plant.packs += Pack(store.nextId("pack"), call.companyId, n, "QR-${b.optString("batchCode")}-$n", item.id, net, b.optDouble("tareKg", 0.0), order?.number)
        item.stock += net
        ok(JSONObject().put("bagNumber", n))
    }
    s.route("GET", "/api/plant/maintenance") { call ->
        val machines = store.plant.machines.filter { it.companyId == call.companyId }
        ok(JSONObject()
            .put("workOrders", JSONArray(store.plant.workOrders.filter { it.companyId == call.companyId }.map { w ->
                JSONObject().put("id", w.id).put("number", w.number).put("assetName", machines.firstOrNull { it.id == w.assetId }?.name.orEmpty()).put("title", w.title).put("priority", w.priority).put("status", w.status)
            }))
            .put("machines", JSONArray(machines.map { JSONObject().put("id", it.id).put("name", it.name).put("hours", it.hours) })))
    }
    s.route("POST", "/api/plant/maintenance/work-orders") { call ->
        val m = machine(call, call.json.optString("assetId"))
        if (call.json.optString("title").isBlank()) return@route fail(400, "اكتب عنوان العطل")
        val wo = WorkOrder(store.nextId("wo"), call.companyId, store.nextNumber("WO"), m.id, call.json.optString("title"), call.json.optString("priority", "normal"), call.json.optString("description"))
        store.plant.workOrders += wo
        ok(JSONObject().put("id", wo.id).put("number", wo.number))
    }
    s.route("POST", "/api/plant/maintenance/work-orders/{id}/close") { call ->
        val wo = store.plant.workOrders.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId && it.status == "open" } ?: return@route fail(404, "أمر الصيانة غير موجود")
        if (call.json.optString("workDescription").isBlank()) return@route fail(400, "اكتب العمل المنفذ")
        wo.status = "closed"
        wo.work = call.json.optString("workDescription")
        ok(JSONObject().put("id", wo.id))
    }
    s.route("POST", "/api/plant/maintenance/meters") { call ->
        val m = machine(call, call.json.optString("assetId"))
        val hours = call.json.optDouble("hours", -1.0)
        if (hours < m.hours) return@route fail(400, "الساعات أقل من القراءة السابقة (${m.hours})")
        m.hours = hours
        ok(JSONObject().put("hours", hours))
    }
    s.route("GET", "/api/plant/hse") { call ->
        ok(JSONObject().put("events", JSONArray(store.plant.hseEvents.filter { it.companyId == call.companyId }.map {
            JSONObject().put("kind", it.kind).put("severity", it.severity).put("title", it.title).put("description", it.description ?: JSONObject.NULL)
                .put("actions", it.actions ?: JSONObject.NULL).put("readingParam", it.readingParam ?: JSONObject.NULL).put("readingValue", it.readingValue ?: JSONObject.NULL)
        })))
    }
    s.route("POST", "/api/plant/hse") { call ->
        val b = call.json
        if (b.optString("title").isBlank()) return@route fail(400, "اكتب عنوان الحدث")
        store.plant.hseEvents += HseEvent(call.companyId, b.optString("siteId"), b.optString("kind"), b.optString("title"), b.optString("severity"),
            if (b.isNull("description")) null else b.optString("description"), if (b.isNull("actions")) null else b.optString("actions"),
            if (b.isNull("readingParam")) null else b.optString("readingParam"), if (b.isNull("readingValue")) null else b.optDouble("readingValue"))
        ok(JSONObject().put("count", store.plant.hseEvents.size))
    }
}
