/*
 * Part of the stand-in server (see StandIn.kt): the weighbridge. A one-pass scrap ticket (gross
 * and tare together) computes its net weight, its deduction and what the supplier is owed; a truck
 * weighed on entry waits in the yard until its second pass closes it into a ticket with its net
 * weight. The live scale shows the last reading, and a simulated reading stands for a truck on it.
 */
package pro.zaldetra.standin

import kotlin.math.abs
import org.json.JSONArray
import org.json.JSONObject

class ScrapTicket(
    val id: Long, val companyId: String, val number: String, val plate: String, val partyId: String, val itemId: String,
    val grossKg: Int, val tareKg: Int, val deductionBps: Int, val pricePerTonMinor: Long, val method: String,
) {
    val date: java.time.LocalDate = java.time.LocalDate.now()
    val netKg: Int get() = grossKg - tareKg
    val deductionKg: Int get() = Math.round(netKg * deductionBps / 10_000.0).toInt()
    val payableMinor: Long get() = Math.round((netKg - deductionKg) * pricePerTonMinor / 1000.0)
}

/** A truck weighed once, waiting in the yard for its second pass. */
class YardEntry(val id: Long, val companyId: String, val number: String, val plate: String, val firstKg: Int, val loaded: Boolean)

class WeighbridgeStore {
    val tickets = mutableListOf<ScrapTicket>()
    val yard = mutableListOf<YardEntry>()
    /** The live scale of each company: weight and whether it has settled. */
    val scale = mutableMapOf<String, Pair<Int, Boolean>>()
    private var lastId = 0L
    fun nextId() = ++lastId
    var simulated = 0
}

fun weighbridgeRoutes(s: StandIn) {
    val store = s.store
    val w = store.weighbridge
    /** The weight a pass gives, or with none the live scale's (0 when the scale has no reading). */
    fun weighed(call: Call) = if (call.json.isNull("weightKg")) w.scale[call.companyId]?.first ?: 0 else call.json.optInt("weightKg")
    s.route("GET", "/api/plant/scrap-purchases") { call ->
        ok(JSONObject().put("tickets", JSONArray(w.tickets.filter { it.companyId == call.companyId }.map { t ->
            JSONObject().put("id", t.id).put("ticketNumber", t.number).put("truckPlate", t.plate).put("supplier", partyName(store, t.partyId))
                .put("item", itemName(store, t.itemId)).put("netKg", t.netKg).put("deductionKg", t.deductionKg).put("payableMinor", t.payableMinor)
        })))
    }
    s.route("POST", "/api/plant/scrap-purchases") { call ->
        val b = call.json
        val supplier = store.parties.firstOrNull { it.id == b.optString("partyId") && it.companyId == call.companyId && it.kind == "SUPPLIER" } ?: return@route fail(400, "اختر المورد")
        val item = store.items.firstOrNull { it.id == b.optString("itemId") && it.companyId == call.companyId } ?: return@route fail(400, "اختر الصنف")
        val gross = b.optInt("grossKg")
        val tare = b.optInt("tareKg")
        if (gross <= tare) return@route fail(400, "الوزن القائم يجب أن يزيد على الفارغ")
        val t = ScrapTicket(w.nextId(), call.companyId, store.nextNumber("SCR"), b.optString("truckPlate"), supplier.id, item.id, gross, tare,
            b.optInt("deductionBps").coerceIn(0, 10_000), b.optLong("pricePerTonMinor"), b.optString("paymentMethod", "cash"))
        w.tickets += t
        item.stock += (t.netKg - t.deductionKg).toDouble()
        ok(JSONObject().put("id", t.id).put("ticketNumber", t.number).put("netKg", t.netKg).put("payableMinor", t.payableMinor))
    }
    s.route("GET", "/api/plant/weighbridge/yard") { call ->
        val live = w.scale[call.companyId]
        ok(JSONObject().put("liveScale", live?.let { (kg, stable) -> JSONObject().put("weightKg", kg).put("stable", stable) } ?: JSONObject.NULL)
            .put("yardQueue", JSONArray(w.yard.filter { it.companyId == call.companyId }.map { y ->
                JSONObject().put("id", y.id).put("ticketNumber", y.number).put("truckPlate", y.plate).put("partyName", "")
            })))
    }
    s.route("POST", "/api/plant/weighbridge/scale") { call ->
        // a given weight is taken as read; none stands for the next truck driving on (12,000 kg and 250 kg more each time)
        val kg = call.json.optInt("weightKg").takeIf { it > 0 } ?: (12_000 + 250 * w.simulated++)
        w.scale[call.companyId] = kg to true
        ok(JSONObject().put("weightKg", kg).put("stable", true))
    }
    s.route("POST", "/api/plant/weighbridge/pass1") { call ->
        val plate = call.json.optString("truckPlate").trim()
        if (plate.isBlank()) return@route fail(400, "أدخل رقم اللوحة")
        val kg = weighed(call)
        if (kg <= 0) return@route fail(400, "لا توجد قراءة على الميزان")
        val y = YardEntry(w.nextId(), call.companyId, store.nextNumber("WB"), plate, kg, call.json.optBoolean("loaded"))
        w.yard += y
        ok(JSONObject().put("id", y.id).put("ticketNumber", y.number))
    }
    s.route("POST", "/api/plant/weighbridge/{id}/pass2") { call ->
        val y = w.yard.firstOrNull { it.id.toString() == call.params[0] && it.companyId == call.companyId } ?: return@route fail(404, "الشاحنة ليست في الساحة")
        val kg = weighed(call)
        if (kg <= 0 || kg == y.firstKg) return@route fail(400, "الوزنة الثانية يجب أن تختلف عن الأولى")
        // the passes name no supplier or item: the ticket carries the truck and its weights
        val t = ScrapTicket(w.nextId(), call.companyId, y.number, y.plate, "", "", maxOf(kg, y.firstKg), minOf(kg, y.firstKg),
            call.json.optInt("plasticPercent").coerceIn(0, 100) * 100, call.json.optLong("agreedPriceMinor"), "credit")
        w.yard -= y
        w.tickets += t
        ok(JSONObject().put("id", t.id).put("ticketNumber", t.number).put("netKg", abs(kg - y.firstKg)))
    }
    s.route("GET", "/app/plant/scrap-tickets/{id}/print") { call ->
        val t = w.tickets.firstOrNull { it.id.toString() == call.params[0] && it.companyId == call.companyId } ?: return@route fail(404, "التذكرة غير موجودة")
        htmlPage("تذكرة ميزان ${t.number}", "<p>${t.plate} — ${partyName(store, t.partyId)} — ${itemName(store, t.itemId)}</p>" +
            "<p>القائم ${t.grossKg} كجم، الفارغ ${t.tareKg} كجم، الصافي ${t.netKg} كجم، الخصم ${t.deductionKg} كجم</p><p>المستحق: ${money(t.payableMinor)}</p>")
    }
}
