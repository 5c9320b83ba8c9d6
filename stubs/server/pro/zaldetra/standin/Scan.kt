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

/** Commits a checked draft into its document: a purchase receipt with its supplier invoice, or a paid expense. */
private fun commitScan(store: Store, call: Call): Reply {
    val b = call.json
    val c = call.companyId
    val lines = b.optJSONArray("lines") ?: JSONArray()
    if (lines.length() == 0) return fail(400, "أدخل بنداً واحداً على الأقل")
    val name = b.optString("partyName").trim()
    if (name.isEmpty()) return fail(400, "أدخل اسم الطرف")
    val party = store.parties.firstOrNull { it.companyId == c && it.kind == "SUPPLIER" && (it.id == b.optString("matchedPartyId") || it.name == name) }
        ?: Party(store.nextId("sup"), c, name, "SUPPLIER").also { store.parties += it }
    val rate = b.optInt("taxRatePct").coerceIn(0, 100)
    val items = (0 until lines.length()).map { i ->
        val l = lines.getJSONObject(i)
        val description = l.optString("description").trim()
        val item = store.items.firstOrNull { it.companyId == c && (it.id == l.optString("itemId") || it.name == description) }
            ?: Item(store.nextId("item"), c, description, l.optString("unit").ifBlank { "قطعة" }, l.optLong("unitPriceMinor"), 0.0, minStock = 0.0).also { store.items += it }
        Triple(item, l.optDouble("quantity", 0.0), l.optLong("unitPriceMinor"))
    }
    val subtotal = items.sumOf { (_, q, p) -> Math.round(q * p) }
    val total = subtotal + subtotal * rate / 100
    return if (b.optString("documentType") == "expense_note") {
        val p = Payment(store.nextId("pay"), c, store.nextNumber("PV"), "SUPPLIER", party.id, total, "cash", java.time.LocalDate.now().toString(), emptyList(), 0, b.optString("documentNumber"), "مصروف ممسوح")
        store.payments += p
        store.chartPostings += ChartPosting("exp_root", java.time.LocalDate.now(), "${party.name} ${b.optString("documentNumber")}".trim(), total)
        ok(JSONObject().put("success", true).put("kind", "expense_note").put("message", "تم تسجيل المصروف بسند ${p.voucherNumber} بقيمة ${money(total)}")
            .put("paymentId", p.id).put("voucherNumber", p.voucherNumber).put("printPath", "/app/finance/payments/${p.id}/print"))
    } else {
        val receipt = GoodsReceipt(store.nextId("grn"), c, store.nextNumber("GRN"), party.id).also { r ->
            items.forEach { (item, q, price) -> item.stock += q; r.lines.merge(item.id, q, Double::plus); r.unitCosts[item.id] = price }
            store.receipts += r
        }
        val invoice = Invoice(store.nextId("sinv"), c, store.nextNumber("SINV"), "SUPPLIER", party.id, total, approved = false).also { store.invoices += it }
        ok(JSONObject().put("success", true).put("kind", "purchase_receipt").put("message", "تم اعتماد الاستلام ${receipt.number} وفاتورة المورد ${invoice.number} بقيمة ${money(total)}")
            .put("invoiceId", invoice.id).put("voucherNumber", invoice.number).put("printPath", "/app/purchasing/receipts/${receipt.id}/print")
            .put("nextStepHintAr", "راجع فاتورة المورد ${invoice.number} واعتمدها"))
    }
}

fun scanCommitRoutes(s: StandIn) {
    s.route("POST", "/api/scan/commit") { call -> commitScan(s.store, call) }
    s.route("POST", "/api/scan/archive") { call ->
        val attachment = s.store.attachments.firstOrNull { it.id == call.json.optString("attachmentId") } ?: return@route fail(404, "المستند غير موجود")
        if (call.json.optString("title").isBlank()) return@route fail(400, "أدخل عنوان المستند")
        val number = s.store.nextNumber("ARC")
        s.store.attachmentLinks[attachment.id] = JSONObject().put("archive", number).put("title", call.json.optString("title"))
        ok(JSONObject().put("number", number))
    }
}
