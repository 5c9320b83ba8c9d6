/*
 * The financial advisor: a question answered from the company's own figures, the insights it
 * keeps for the company, and feedback on an answer.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

/**
 * The question is sent as JSON and the reply is mapped field by field. question falls back to the
 * one asked. usedFallback stays null when the reply lacks the key, so "not reported" differs from
 * false. toolsUsed is empty when the array is missing, and each suggested link becomes a
 * label-to-route pair.
 */
suspend fun ApiClient.askAdvisor(question: String): Result<AskAdvisorResponse> =
    requestJson("POST", "/api/advisor/ask", JSONObject().put("question", question), "تعذر الحصول على إجابة").map { j ->
        AskAdvisorResponse(
            answer = j.optString("answer"), question = j.optString("question", question),
            usedFallback = if (j.has("usedFallback")) j.optBoolean("usedFallback") else null,
            fallbackReason = j.optNonNullString("fallbackReason"), blockedByRbac = j.optBoolean("blockedByRbac"),
            source = j.optNonNullString("source"), scope = j.optNonNullString("scope"), interactionId = j.optNonNullString("interactionId"),
            toolsUsed = j.optJSONArray("toolsUsed")?.let { a -> (0 until a.length()).map(a::optString) }.orEmpty(),
            cards = j.optJSONArray("cards").objects().map { AdvisorCardDto(it.optString("title"), it.optString("value"), it.optNonNullString("subtitle"), it.optNonNullString("tone")) },
            suggestedLinks = j.optJSONArray("suggestedLinks").objects().map { it.optString("label") to it.optString("route") },
        )
    }

/**
 * Each entry of the reply's insights array becomes one AdvisorInsightDto; a refused or failed
 * request keeps requestJson's failure unchanged.
 */
suspend fun ApiClient.fetchAdvisorInsights(): Result<List<AdvisorInsightDto>> =
    requestJson("GET", "/api/advisor/insights", null, "تعذر تحميل الرؤى").map { j ->
        j.optJSONArray("insights").objects().map {
            // The arguments are positional, so their order must follow AdvisorInsightDto's
            // parameters; a missing text field reads as "" and a missing isAiGenerated as false.
            AdvisorInsightDto(it.optString("id"), it.optString("type"), it.optString("severity"), it.optString("period"),
                it.optString("titleAr"), it.optString("narrative"), it.optBoolean("isAiGenerated"))
        }
    }

/** rating is "helpful" or "not_helpful". */
suspend fun ApiClient.sendAdvisorFeedback(messageId: String, interactionId: String, rating: String): Result<Unit> =
    requestJson("POST", "/api/advisor/feedback", JSONObject().put("messageId", messageId).put("interactionId", interactionId).put("rating", rating), "تعذر حفظ التقييم")
        .map { }
