/*
 * Production: the plant's setup, its standards and its production orders through their stages
 * (planned, started with its input, advanced stage by stage, handed over, closed with outputs).
 */
package pro.zaldetra.m1.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * When entries is absent, the length is 0 and the range is empty, so the !! never runs on null and
 * that section gets an empty list.
 */
suspend fun ApiClient.fetchPlantSetup(): Result<PlantSetupResponse> =
    requestJson("GET", "/api/plant/setup", null, "تعذر تحميل إعداد المصنع").map { j ->
        PlantSetupResponse(j.optJSONArray("sections").objects().map { s -> s.optString("title") to s.optJSONArray("entries").let { a -> (0 until (a?.length() ?: 0)).map { a!!.optString(it) } } })
    }

suspend fun ApiClient.fetchProductionStandards(): Result<List<ProductionStandardDto>> =
    requestJson("GET", "/api/plant/standards", null, "تعذر تحميل المعايير").map { j ->
        j.optJSONArray("standards").objects().map {
            // version defaults to 1 when absent. The loss tolerance and each output's expected
            // yield are in basis points and read 0 when absent.
            ProductionStandardDto(it.optString("id"), it.optString("code"), it.optInt("version", 1), it.optString("name"), it.optString("status"), it.optString("inputItemId"),
                it.optInt("lossToleranceBps"), it.optBoolean("qcRequired"), outputs = it.optJSONArray("outputs").objects().map { o -> StandardOutputDto(o.optString("itemId"), o.optString("itemName"), o.optInt("expectedYieldBps")) })
        }
    }

suspend fun ApiClient.fetchProductionOrders(): Result<List<ProductionOrderDto>> =
    requestJson("GET", "/api/plant/orders", null, "تعذر تحميل أوامر الإنتاج").map { j ->
        j.optJSONArray("orders").objects().map {
            // The kilogram fields are read as Int through optInt, so they are 0 when absent.
            // lossBps is in basis points, and notes, stage and reactor are nullable.
            ProductionOrderDto(it.optString("id"), it.optString("orderNumber"), it.optString("status"), it.optString("standardId"), it.optString("plantSiteId"), it.optString("warehouseSiteId"),
                it.optString("inputItemId"), it.optInt("plannedInputKg"), it.optInt("inputKg"), it.optInt("outputKg"), it.optInt("lossKg"), it.optInt("lossBps"),
                notes = it.optNonNullString("notes"), currentStage = it.optNonNullString("currentStage"), reactorAssetId = it.optNonNullString("reactorAssetId"),
                outputs = it.optJSONArray("outputs").objects().map { o -> ProductionOutputDto(o.optString("itemId"), o.optString("itemName"), o.optDouble("qtyKg")) })
        }
    }

/**
 * The path is joined with no separator, so the caller must start it with "/": a path "/x" posts to
 * /api/plant/orders/x.
 */
suspend fun ApiClient.productionAction(path: String, body: JSONObject): Result<Unit> =
    requestJson("POST", "/api/plant/orders$path", body, "تعذر تنفيذ إجراء أمر الإنتاج").map { }

/**
 * Commas are stripped before parsing, so "1,250.5" becomes 1250.5. A pair is dropped when its
 * quantity does not parse or is 0 or below, or when its id is blank, so ("a","0") and ("","5")
 * both vanish.
 */
fun outputsJson(outputs: List<Pair<String, String>>) = JSONArray(outputs.mapNotNull { (id, q) ->
    q.replace(",", "").toDoubleOrNull()?.takeIf { it > 0 && id.isNotBlank() }?.let { JSONObject().put("itemId", id).put("qtyKg", it) }
})
