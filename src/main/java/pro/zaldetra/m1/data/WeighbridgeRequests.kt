/*
 * The weighbridge: scrap purchase tickets (one pass: gross and tare together), the yard with its
 * live scale and its trucks waiting for their second pass, the two passes, and a simulated reading.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

suspend fun ApiClient.fetchScrapPurchases(): Result<List<ScrapPurchaseTicket>> =
    requestJson("GET", "/api/plant/scrap-purchases", null, "تعذر تحميل تذاكر الميزان").map { j ->
        j.optJSONArray("tickets").objects().map {
            ScrapPurchaseTicket(it.optLong("id"), it.optString("ticketNumber"), it.optString("truckPlate"), it.optString("supplier"), it.optString("item"))
        }
    }

suspend fun ApiClient.fetchWeighbridgeYard(): Result<WeighbridgeYardResponse> =
    requestJson("GET", "/api/plant/weighbridge/yard", null, "تعذر تحميل ساحة الميزان").map { j ->
        WeighbridgeYardResponse(
            liveScale = j.optJSONObject("liveScale")?.let { LiveScaleReading(it.optInt("weightKg"), it.optBoolean("stable")) },
            yardQueue = j.optJSONArray("yardQueue").objects().map { YardTicketDto(it.optLong("id"), it.optString("ticketNumber"), it.optString("truckPlate"), it.optString("partyName")) },
        )
    }

/** Sends a one-pass ticket; answers its number. */
suspend fun ApiClient.submitScrapPurchase(ticket: JSONObject): Result<String> =
    requestJson("POST", "/api/plant/scrap-purchases", ticket, "تعذر حفظ تذكرة الميزان").map { it.optString("ticketNumber") }

suspend fun ApiClient.simulateScaleReading(weightKg: Int, source: String, label: String?): Result<Unit> =
    requestJson("POST", "/api/plant/weighbridge/scale", JSONObject().put("weightKg", weightKg).put("source", source).put("label", label ?: JSONObject.NULL),
        "تعذر قراءة الميزان").map { }

suspend fun ApiClient.weighbridgePass(path: String, body: JSONObject): Result<Unit> =
    requestJson("POST", path, body, "تعذر تسجيل الوزنة").map { }
