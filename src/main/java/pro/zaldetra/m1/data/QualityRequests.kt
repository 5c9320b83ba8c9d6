/*
 * Quality: the specs with their limits and the lab results, a new result (passed or failed against
 * its item's spec by the server) and the release of a held output.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

/**
 * Each key of values maps through optDouble, where a non-number reads NaN. A missing values object
 * gives an empty map.
 */
private fun JSONObject.toQualityResult() = QualityResultDto(
    id = optString("id"), orderId = optString("orderId"), itemId = optString("itemId"), status = optString("status"),
    values = optJSONObject("values")?.let { v -> v.keys().asSequence().associateWith { v.optDouble(it) } }.orEmpty(),
    labRef = optNonNullString("labRef"), notes = optNonNullString("notes"), testedAt = optNonNullString("testedAt"), releasedAt = optNonNullString("releasedAt"),
)

/**
 * Gives null for an absent or JSON-null limit, and QualityParamDto treats a null limit as
 * unchecked.
 */
private fun JSONObject.limit(key: String): Double? = if (isNull(key)) null else optDouble(key)

/**
 * Each spec carries its parameters with their min and max limits, and the results share
 * toQualityResult with the record and release calls.
 */
suspend fun ApiClient.fetchQualityData(): Result<QualityDataResponse> =
    requestJson("GET", "/api/plant/quality", null, "تعذر تحميل بيانات الجودة").map { j ->
        QualityDataResponse(
            specs = j.optJSONArray("specs").objects().map { s ->
                QualitySpecDto(s.optString("id"), s.optString("itemId"), s.optString("nameAr"),
                    s.optJSONArray("parameters").objects().map { p -> QualityParamDto(p.optString("key"), p.optString("nameAr"), p.optString("unit"), p.limit("min"), p.limit("max")) })
            },
            results = j.optJSONArray("results").objects().map { it.toQualityResult() },
        )
    }

/**
 * The value map is wrapped by JSONObject(map), and the answer is parsed as the stored result with
 * the status the server gave it.
 */
suspend fun ApiClient.recordQualityResult(orderId: String, itemId: String, values: Map<String, Double>): Result<QualityResultDto> =
    requestJson("POST", "/api/plant/quality/results", JSONObject().put("orderId", orderId).put("itemId", itemId).put("values", JSONObject(values)),
        "تعذر تسجيل نتيجة الفحص").map { it.toQualityResult() }

/**
 * The body is an empty object, and the answer is the updated result after release.
 */
suspend fun ApiClient.releaseQualityResult(resultId: String): Result<QualityResultDto> =
    requestJson("POST", "/api/plant/quality/results/$resultId/release", JSONObject(), "تعذر الإفراج عن الناتج").map { it.toQualityResult() }
