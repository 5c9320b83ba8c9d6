/*
 * Team collaboration: a channel's messages (filtered by operation) and sending to it, private
 * channels, searching documents and acting on an attached one, requesting an operation from its
 * role, and calls (starting one, the call that rings for the user, answering it).
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

private fun docCard(j: JSONObject) = DocCardData(
    j.optString("id"), j.optString("type"), j.optString("number"), j.optString("status"), j.optString("partyName"), j.optDouble("amount", 0.0),
    j.optJSONArray("actions").objects().map { it.optString("key") to it.optString("label") },
)

/** A message as the server sends it; its attachment's path is made an address on baseUrl. */
fun ApiClient.teamMessage(j: JSONObject) = TeamMessage(
    j.optString("id"), j.optString("text"), j.optNonNullString("attachmentUrl")?.let { "$baseUrl$it" }, j.optString("kind", "TEXT"),
    j.optString("senderName"), j.optString("createdAt"), j.optBoolean("mine"), j.optInt("durationSeconds"),
    j.optNonNullString("operationType"), j.optNonNullString("operationCode"), j.optJSONObject("card")?.let(::docCard),
)

suspend fun ApiClient.fetchChannelMessages(channelId: String, filter: String): Result<List<TeamMessage>> =
    requestJson("GET", "/api/collab/channels/$channelId/messages?filter=$filter", null, "تعذر تحميل الرسائل")
        .map { j -> j.optJSONArray("messages").objects().map { teamMessage(it) } }

/** Sends a message (kind, text and what the kind carries) to channelId. */
suspend fun ApiClient.postChannelMessage(channelId: String, message: JSONObject): Result<TeamMessage> =
    requestJson("POST", "/api/collab/channels/$channelId/messages", message, "تعذر إرسال الرسالة").map { teamMessage(it) }

/** The private channel with a colleague (found by id, else by name); the same one again when it exists. */
suspend fun ApiClient.createPrivateChannel(name: String, topic: String, userId: String): Result<TeamChannel> =
    requestJson("POST", "/api/collab/channels", JSONObject().put("name", name).put("topic", topic).put("userId", userId), "تعذر إنشاء المحادثة الخاصة")
        .map { TeamChannel(it.optString("id"), it.optString("name")) }

suspend fun ApiClient.searchDocuments(query: String): Result<List<SearchDocItem>> =
    requestJson("GET", "/api/collab/documents?q=${java.net.URLEncoder.encode(query, "UTF-8")}", null, "تعذر البحث عن المستندات").map { j ->
        j.optJSONArray("documents").objects().map { SearchDocItem(it.optString("id"), it.optString("number"), it.optString("type"), it.optString("partyName"), it.optString("status")) }
    }

/** Takes action (approve, reject) on a card's document; answers its new status. */
suspend fun ApiClient.documentAction(card: DocCardData, action: String, reason: String, messageId: String, channelId: String): Result<String> =
    requestJson("POST", "/api/collab/documents/${card.type}/${card.id}/$action",
        JSONObject().put("reason", reason).put("messageId", messageId).put("channelId", channelId), "تعذر تنفيذ الإجراء").map { it.optString("status") }

suspend fun ApiClient.requestOperation(channelId: String, code: String, role: String): Result<JSONObject> =
    requestJson("POST", "/api/collab/operation-requests", JSONObject().put("channelId", channelId).put("code", code).put("role", role), "تعذر إرسال الطلب")

suspend fun ApiClient.startCall(participant: String, callType: String): Result<String> =
    requestJson("POST", "/api/collab/calls", JSONObject().put("participant", participant).put("callType", callType), "تعذر بدء المكالمة")
        .map { it.optString("sessionId") }

suspend fun ApiClient.fetchIncomingCall(): Result<IncomingCallSession?> =
    requestJson("GET", "/api/collab/calls/incoming", null, "تعذر التحقق من المكالمات").map { j ->
        j.optJSONObject("call")?.let { IncomingCallSession(it.optString("sessionId"), it.optString("callerName"), it.optString("callType", "video")) }
    }

/** Accepts or declines (answer) a ringing call; answers the caller's name. */
suspend fun ApiClient.answerCall(sessionId: String, answer: String, reason: String = ""): Result<String> =
    requestJson("POST", "/api/collab/calls/$sessionId/$answer", JSONObject().put("reason", reason), "تعذر الرد على المكالمة")
        .map { it.optString("callerName") }
