/*
 * Part of the stand-in server (see StandIn.kt): team collaboration. Each company has a general
 * channel, and any two of its people a private one. Messages are text (a shared location too),
 * voice, video, image (uploaded attachments), document cards and notes of requested operations,
 * each maybe tagged with an operation (SO, PO, GRN, INV) that the channel can be filtered by.
 * Documents (sales and purchase orders, invoices) are searched and attached; approving or
 * rejecting one from its card changes its status. A call rings the colleague called until
 * accepted or declined.
 */
package pro.zaldetra.standin

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONArray
import org.json.JSONObject

const val GENERAL_CHANNEL = "chan_general"

/** A private channel between two people (the general channel is not stored). */
class PrivateChannel(val id: String, val companyId: String, val memberIds: List<String>)

class ChannelMessage(
    val id: String, val companyId: String, val channelId: String, val senderId: String, val kind: String, val text: String,
    val createdAt: String, val attachmentId: String?, val durationSeconds: Int, val operationType: String?, val operationCode: String?,
    val docType: String?, val docId: String?,
)

class CallSession(val id: String, val companyId: String, val callerId: String, val calleeId: String?, val callType: String, var state: String = "RINGING", var reason: String = "")

class CollabStore {
    val channels = mutableListOf<PrivateChannel>()
    val messages = mutableListOf<ChannelMessage>()
    val calls = mutableListOf<CallSession>()
}

/** An attachable document: its kind, number, party, amount, status and whether it still waits for a decision. */
private class Doc(val type: String, val id: String, val number: String, val partyId: String, val totalMinor: Long, val status: String, val pending: Boolean)

private fun documents(store: Store, companyId: String): List<Doc> =
    store.salesOrders.filter { it.companyId == companyId }.map { Doc("sales_order", it.id, it.code, it.partyId, it.totalMinor, it.status, it.status == "DRAFT") } +
        store.purchaseOrders.filter { it.companyId == companyId }.map { Doc("purchase_order", it.id, it.code, it.partyId, it.totalMinor, it.status, it.status in setOf("DRAFT", "PENDING_ADMIN_APPROVAL")) } +
        store.invoices.filter { it.companyId == companyId }.map { Doc("invoice", it.id, it.number, it.partyId, it.totalMinor, if (it.approved) "APPROVED" else "DRAFT", !it.approved) }

private val OPERATION_OF_DOC = mapOf("sales_order" to "SO", "purchase_order" to "PO", "invoice" to "INV")

private fun docJson(store: Store, d: Doc) = JSONObject().put("id", d.id).put("type", d.type).put("number", d.number).put("status", d.status)
    .put("partyName", partyName(store, d.partyId)).put("amount", egp(d.totalMinor))
    .put("actions", JSONArray(if (d.pending) listOf(JSONObject().put("key", "approve").put("label", "اعتماد"), JSONObject().put("key", "reject").put("label", "رفض")) else emptyList()))

private fun userName(store: Store, id: String?) = store.users.firstOrNull { it.id == id }?.name.orEmpty()

private fun channelsOf(store: Store, session: Session): List<JSONObject> =
    listOf(JSONObject().put("id", GENERAL_CHANNEL).put("name", "القناة العامة")) +
        store.collab.channels.filter { it.companyId == session.companyId && session.user.id in it.memberIds }.map { c ->
            JSONObject().put("id", c.id).put("name", userName(store, c.memberIds.first { it != session.user.id }))
        }

/** The channels the session's user sees, for the initial data. */
fun channelsJson(store: Store, session: Session) = JSONArray(channelsOf(store, session))

private fun messageJson(store: Store, m: ChannelMessage, session: Session): JSONObject {
    val doc = m.docType?.let { type -> documents(store, m.companyId).firstOrNull { it.type == type && it.id == m.docId } }
    return JSONObject().put("id", m.id).put("kind", m.kind).put("text", m.text).put("createdAt", m.createdAt)
        .put("senderName", userName(store, m.senderId)).put("mine", m.senderId == session.user.id)
        .put("attachmentUrl", m.attachmentId?.let { "/api/attachments/$it" } ?: JSONObject.NULL).put("durationSeconds", m.durationSeconds)
        .put("operationType", m.operationType ?: JSONObject.NULL).put("operationCode", m.operationCode ?: JSONObject.NULL)
        .put("card", doc?.let { docJson(store, it) } ?: JSONObject.NULL)
}

fun collabRoutes(s: StandIn) {
    val store = s.store
    val collab = store.collab
    fun channel(call: Call): String {
        val id = call.params[0]
        if (id != GENERAL_CHANNEL && collab.channels.none { it.id == id && it.companyId == call.companyId && call.user!!.id in it.memberIds })
            throw HttpError(404, "القناة غير موجودة")
        return id
    }
    fun post(call: Call, channelId: String, kind: String, text: String, attachmentId: String? = null, durationSeconds: Int = 0,
             operationType: String? = null, operationCode: String? = null, docType: String? = null, docId: String? = null) =
        ChannelMessage(store.nextId("msg"), call.companyId, channelId, call.user!!.id, kind, text,
            LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), attachmentId, durationSeconds, operationType, operationCode, docType, docId)
            .also { collab.messages += it }

    s.route("GET", "/api/collab/channels/{id}/messages") { call ->
        val channelId = channel(call)
        val filter = call.query["filter"].orEmpty().ifBlank { "ALL" }
        val messages = collab.messages.filter { it.channelId == channelId && it.companyId == call.companyId }
            .filter { m -> filter == "ALL" || (m.operationType ?: OPERATION_OF_DOC[m.docType]) == filter }
        ok(JSONObject().put("messages", JSONArray(messages.map { messageJson(store, it, call.session!!) })))
    }
    s.route("POST", "/api/collab/channels/{id}/messages") { call ->
        val channelId = channel(call)
        val j = call.json
        val kind = j.optString("kind", "TEXT")
        val text = j.optString("text").trim()
        val attachmentId = j.optString("attachmentId").ifBlank { null }
        when (kind) {
            "TEXT" -> if (text.isEmpty()) return@route fail(400, "نص الرسالة فارغ")
            "VOICE", "VIDEO", "IMAGE" -> if (store.attachments.none { it.id == attachmentId }) return@route fail(400, "المرفق غير موجود")
            "DOCUMENT" -> if (documents(store, call.companyId).none { it.type == j.optString("documentType") && it.id == j.optString("documentId") })
                return@route fail(404, "المستند غير موجود")
            else -> return@route fail(400, "نوع رسالة غير معروف: $kind")
        }
        val message = post(call, channelId, kind, text, attachmentId, j.optInt("durationSeconds"), j.optString("operationType").ifBlank { null },
            j.optString("operationCode").ifBlank { null }, j.optString("documentType").ifBlank { null }, j.optString("documentId").ifBlank { null })
        ok(messageJson(store, message, call.session!!))
    }
    s.route("POST", "/api/collab/channels") { call ->
        val j = call.json
        val me = call.user!!
        val other = store.users.firstOrNull { it !== me && call.companyId in it.companyIds && (it.id == j.optString("userId") || it.name == j.optString("name")) }
            ?: return@route fail(404, "الموظف غير موجود")
        val existing = collab.channels.firstOrNull { it.companyId == call.companyId && it.memberIds.toSet() == setOf(me.id, other.id) }
        val created = existing ?: PrivateChannel(store.nextId("chan"), call.companyId, listOf(me.id, other.id)).also { collab.channels += it }
        ok(JSONObject().put("id", created.id).put("name", other.name))
    }
    s.route("GET", "/api/collab/documents") { call ->
        val q = call.query["q"].orEmpty().trim()
        val found = documents(store, call.companyId).filter { q.isEmpty() || q in it.number || q in partyName(store, it.partyId) }
        ok(JSONObject().put("documents", JSONArray(found.map { docJson(store, it) })))
    }
    s.route("POST", "/api/collab/documents/{type}/{id}/{action}") { call ->
        val (type, id, action) = call.params
        val doc = documents(store, call.companyId).firstOrNull { it.type == type && it.id == id } ?: return@route fail(404, "المستند غير موجود")
        if (!doc.pending) return@route fail(400, "${doc.number} ليس بانتظار قرار")
        requireApprover(call)
        val reason = call.json.optString("reason").trim()
        val status = when (action) {
            "approve" -> "APPROVED"
            "reject" -> if (reason.isEmpty()) return@route fail(400, "سبب الرفض مطلوب") else "REJECTED"
            else -> return@route fail(400, "إجراء غير معروف: $action")
        }
        setDocumentStatus(store, type, id, status)
        val channelId = call.json.optString("channelId").ifBlank { GENERAL_CHANNEL }
        post(call, channelId, "TEXT", listOf(if (status == "APPROVED") "تم اعتماد ${doc.number}" else "تم رفض ${doc.number}", reason).filter { it.isNotEmpty() }.joinToString(": "))
        ok(JSONObject().put("number", doc.number).put("status", status))
    }
    s.route("POST", "/api/collab/operation-requests") { call ->
        val code = call.json.optString("code").trim()
        if (code.isEmpty()) return@route fail(400, "العملية غير محددة")
        val role = call.json.optString("role")
        post(call, call.json.optString("channelId").ifBlank { GENERAL_CHANNEL }, "TEXT", "طلب إجراء على $code موجّه إلى $role")
        ok(JSONObject().put("code", code).put("role", role))
    }
    s.route("POST", "/api/collab/calls") { call ->
        val participant = call.json.optString("participant")
        val callee = store.users.firstOrNull { it !== call.user && call.companyId in it.companyIds && it.name == participant }
        val session = CallSession(store.nextId("call"), call.companyId, call.user!!.id, callee?.id, call.json.optString("callType", "video"))
        collab.calls += session
        ok(JSONObject().put("sessionId", session.id))
    }
    s.route("GET", "/api/collab/calls/incoming") { call ->
        val ringing = collab.calls.lastOrNull { it.calleeId == call.user!!.id && it.companyId == call.companyId && it.state == "RINGING" }
        ok(JSONObject().put("call", ringing?.let {
            JSONObject().put("sessionId", it.id).put("callerName", userName(store, it.callerId)).put("callType", it.callType)
        } ?: JSONObject.NULL))
    }
    s.route("POST", "/api/collab/calls/{id}/{answer}") { call ->
        val (id, answer) = call.params
        val session = collab.calls.firstOrNull { it.id == id && it.calleeId == call.user!!.id } ?: return@route fail(404, "المكالمة غير موجودة")
        if (session.state != "RINGING") return@route fail(400, "انتهت المكالمة")
        session.state = when (answer) {
            "accept" -> "ACTIVE"
            "decline" -> "DECLINED"
            else -> return@route fail(400, "إجراء غير معروف: $answer")
        }
        session.reason = call.json.optString("reason")
        ok(JSONObject().put("sessionId", id).put("state", session.state).put("callerName", userName(store, session.callerId)))
    }
}
