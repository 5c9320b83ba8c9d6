/*
 * Part of the stand-in server (see StandIn.kt): files uploaded as attachments.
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
}

fun saveAttachment(store: Store, file: Part, captureSource: String): Attachment =
    Attachment(store.nextId("att"), file.fileName.orEmpty(), file.contentType, file.bytes, captureSource).also { store.attachments += it }
