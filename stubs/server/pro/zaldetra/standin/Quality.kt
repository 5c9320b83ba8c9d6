/*
 * Part of the stand-in server (see StandIn.kt): quality specs with their limits, lab results passed
 * or failed against their item's spec (a pass waits for release, holding the output), the release,
 * and a result's certificate page.
 */
package pro.zaldetra.standin

import java.time.LocalDateTime
import org.json.JSONArray
import org.json.JSONObject

/** A limit of a spec; a null bound is not checked. */
class QualityParam(val key: String, val nameAr: String, val unit: String, val min: Double?, val max: Double?)

class QualitySpec(val id: String, val companyId: String, val itemId: String, val nameAr: String, val parameters: List<QualityParam>)

class QualityResult(val id: String, val companyId: String, val orderId: String, val itemId: String, val values: Map<String, Double>, var status: String, val labRef: String, val testedAt: String) {
    var releasedAt: String? = null
}

class QualityStore {
    val specs = mutableListOf(
        QualitySpec("qs_1", "comp_5", "item_5", "مواصفة بودرة المطاط", listOf(
            QualityParam("carbon_black_purity", "نقاء الكربون", "%", 95.0, null),
            QualityParam("moisture", "الرطوبة", "%", null, 1.5),
        )),
    )
    val results = mutableListOf<QualityResult>()
}

private fun QualityResult.json() = JSONObject().put("id", id).put("orderId", orderId).put("itemId", itemId).put("status", status)
    .put("values", JSONObject(values)).put("labRef", labRef).put("testedAt", testedAt).put("releasedAt", releasedAt ?: JSONObject.NULL)

fun qualityRoutes(s: StandIn) {
    val q = s.store.quality
    s.route("GET", "/api/plant/quality") { call ->
        ok(JSONObject()
            .put("specs", JSONArray(q.specs.filter { it.companyId == call.companyId }.map { spec ->
                JSONObject().put("id", spec.id).put("itemId", spec.itemId).put("nameAr", spec.nameAr).put("parameters", JSONArray(spec.parameters.map {
                    JSONObject().put("key", it.key).put("nameAr", it.nameAr).put("unit", it.unit).put("min", it.min ?: JSONObject.NULL).put("max", it.max ?: JSONObject.NULL)
                }))
            }))
            .put("results", JSONArray(q.results.filter { it.companyId == call.companyId }.map { it.json() })))
    }
    s.route("POST", "/api/plant/quality/results") { call ->
        val order = s.store.plant.orders.firstOrNull { it.id == call.json.optString("orderId") && it.companyId == call.companyId } ?: return@route fail(400, "اختر أمر الإنتاج")
        val itemId = call.json.optString("itemId")
        val v = call.json.optJSONObject("values") ?: JSONObject()
        val values = v.keys().asSequence().associateWith { v.getDouble(it) }
        if (values.isEmpty()) return@route fail(400, "أدخل قراءة واحدة على الأقل")
        val spec = q.specs.firstOrNull { it.itemId == itemId && it.companyId == call.companyId }
        // each reading is held to its parameter's limits; a reading with no parameter in the spec is not checked
        val failed = spec?.parameters.orEmpty().any { p ->
            val value = values[p.key] ?: return@any false
            (p.min != null && value < p.min) || (p.max != null && value > p.max)
        }
        val result = QualityResult(s.store.nextId("qr"), call.companyId, order.id, itemId, values, if (failed) "REJECTED" else "PENDING",
            s.store.nextNumber("LAB"), LocalDateTime.now().withNano(0).toString())
        q.results += result
        ok(result.json())
    }
    s.route("POST", "/api/plant/quality/results/{id}/release") { call ->
        val result = q.results.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: return@route fail(404, "النتيجة غير موجودة")
        if (result.status != "PENDING") return@route fail(400, "لا يُفرج إلا عن نتيجة مطابقة بانتظار الاعتماد")
        result.status = "RELEASED"
        result.releasedAt = LocalDateTime.now().withNano(0).toString()
        ok(result.json())
    }
    s.route("GET", "/app/plant/quality/results/{id}/print") { call ->
        val r = q.results.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: return@route fail(404, "النتيجة غير موجودة")
        val rows = r.values.entries.joinToString("") { (k, v) -> "<tr><td>$k</td><td>$v</td></tr>" }
        htmlPage("شهادة جودة ${r.labRef}", "<p>${itemName(s.store, r.itemId)} — ${r.status}</p><table>$rows</table>")
    }
}
