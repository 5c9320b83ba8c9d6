/*
 * Part of the stand-in server (see StandIn.kt): reads an uploaded document's own text into a draft.
 * The text holds "key: value" lines, for example
 *   party: مصنع القاهرة للصلب
 *   number: INV-77
 *   date: 2026-12-01
 *   vat: 14
 *   line: سلك نحاس 2 مم | 10 | 150.00 | متر
 *   total: 1710.00
 * Parties and items are matched by name against the company's own. A file with no readable party
 * or lines (a photo, say) is answered with fallbackToManual; a total that disagrees with the lines
 * gets an audit warning.
 */
package pro.zaldetra.standin

import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import org.json.JSONArray
import org.json.JSONObject

fun scanRoutes(s: StandIn) {
    s.route("POST", "/api/scan/document") { call ->
        val file = call.parts["file"] ?: throw HttpError(400, "لم يُرفق ملف للمسح")
        val documentType = call.parts["documentType"]?.text?.ifBlank { null } ?: "purchase_receipt"
        val attachment = saveAttachment(s.store, file, "scan")
        ok(readDocument(s.store, call.companyId, documentType, file.bytes).put("attachmentId", attachment.id))
    }
}

/** Minor units of a written amount: "1,710.50" gives 171050; null when it is no number. */
fun parseMinor(text: String): Long? = text.replace(",", "").trim().toBigDecimalOrNull()?.movePointRight(2)?.toLong()

private fun decodeText(bytes: ByteArray): String? = try {
    Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString()
} catch (_: CharacterCodingException) {
    null
}

private fun readDocument(store: Store, companyId: String, documentType: String, bytes: ByteArray): JSONObject {
    val fields = mutableMapOf<String, String>()
    val lines = mutableListOf<List<String>>()
    decodeText(bytes)?.lines()?.forEach { raw ->
        val key = raw.substringBefore(":", "").trim().lowercase()
        val value = raw.substringAfter(":", "").trim()
        if (key == "line") lines += value.split("|").map { it.trim() } else if (key.isNotEmpty()) fields[key] = value
    }
    val reply = JSONObject().put("documentType", documentType)
    val partyName = fields["party"]
    if (partyName.isNullOrBlank() || lines.isEmpty()) {
        return reply.put("fallbackToManual", true).put("overallConfidence", 0)
            .put("message", "تعذرت قراءة المستند آلياً، أدخل بياناته يدوياً")
            .put("nextStepHintAr", "أدخل الطرف والبنود يدوياً ثم راجع الإجماليات")
    }
    val party = store.parties.firstOrNull { it.companyId == companyId && it.name == partyName }
    val warnings = JSONArray()
    val items = JSONArray()
    var subtotal = 0L
    for (line in lines) {
        val description = line.getOrElse(0) { "" }
        val quantity = line.getOrNull(1)?.toDoubleOrNull()
        val price = line.getOrNull(2)?.let(::parseMinor)
        if (quantity == null || price == null) {
            warnings.put(warning("warning", "LINE_UNREADABLE", "تعذرت قراءة الكمية أو السعر في البند: $description"))
            continue
        }
        val item = store.items.firstOrNull { it.companyId == companyId && it.name == description }
        subtotal += Math.round(quantity * price)
        items.put(
            JSONObject().put("description", description).put("quantity", quantity).put("unitPriceMinor", price)
                .put("unit", line.getOrNull(3)?.ifBlank { null } ?: item?.unit ?: "قطعة")
                .put("itemId", item?.id ?: JSONObject.NULL).put("matchedItemName", item?.name ?: JSONObject.NULL)
                .put("unconfirmed", item == null).put("taxCode", if ((fields["vat"]?.toIntOrNull() ?: 0) > 0) "VAT" else "ZERO")
        )
    }
    val rate = fields["vat"]?.toIntOrNull() ?: 0
    val tax = subtotal * rate / 100
    val calculated = subtotal + tax
    val scanned = fields["total"]?.let(::parseMinor)
    val mismatch = scanned != null && scanned != calculated
    if (mismatch) warnings.put(warning("error", "TOTAL_MISMATCH", "إجمالي المستند لا يطابق مجموع البنود والضريبة"))
    if (party == null) warnings.put(warning("info", "PARTY_NOT_FOUND", "الطرف «$partyName» غير مسجل وسيُنشأ عند الاعتماد"))
    return reply.put("documentNumber", fields["number"].orEmpty()).put("documentDate", fields["date"].orEmpty())
        .put("party", JSONObject().put("name", partyName).put("phone", fields["phone"] ?: party?.phone ?: JSONObject.NULL)
            .put("matchedPartyId", party?.id ?: JSONObject.NULL).put("matchedPartyName", party?.name ?: JSONObject.NULL))
        .put("items", items).put("subtotalMinor", subtotal).put("taxMinor", tax).put("taxRatePct", rate)
        .put("scannedTotalMinor", scanned ?: JSONObject.NULL).put("calculatedTotalMinor", calculated)
        .put("totalMismatch", mismatch).put("auditWarnings", warnings)
        .put("overallConfidence", if (warnings.length() == 0) 95 else 70)
        .put("message", "تمت قراءة المستند").put("nextStepHintAr", "راجع البنود ثم اعتمد المستند")
}

private fun warning(severity: String, code: String, message: String) =
    JSONObject().put("severity", severity).put("code", code).put("messageAr", message)
