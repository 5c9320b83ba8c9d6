/*
 * Part of the stand-in server (see StandIn.kt): files uploaded as attachments, and each file served back.
 */
package pro.zaldetra.standin

import org.json.JSONObject

fun attachmentRoutes(s: StandIn) {
    s.route("POST", "/api/attachments") { call ->
        val file = call.parts["file"] ?: throw HttpError(400, "لم يُرفق ملف")
        if (file.bytes.isEmpty()) throw HttpError(400, "الملف فارغ")
        val attachment = saveAttachment(s.store, file, call.parts["captureSource"]?.text ?: "camera")
        ok(JSONObject().put("id", attachment.id).put("fileName", attachment.fileName))
    }
    s.route("GET", "/api/attachments/{id}") { call ->
        val attachment = s.store.attachments.firstOrNull { it.id == call.params[0] } ?: return@route fail(404, "المرفق غير موجود")
        Reply(200, attachment.bytes, contentType = attachment.contentType)
    }
}

fun saveAttachment(store: Store, file: Part, captureSource: String): Attachment =
    Attachment(store.nextId("att"), file.fileName.orEmpty(), file.contentType, file.bytes, captureSource).also { store.attachments += it }
