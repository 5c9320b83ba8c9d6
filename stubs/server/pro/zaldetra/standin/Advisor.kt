/*
 * Part of the stand-in server (see StandIn.kt): the financial advisor. It answers from the
 * store's own figures for the session's company (sales, receivables, stock), keeps each exchange
 * and its rating, lists insights, and serves an answer's audio as a WAV whose length follows the
 * answer (a tone stands in for speech, which can't be synthesised here).
 */
package pro.zaldetra.standin

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONArray
import org.json.JSONObject

private fun card(title: String, value: String) = JSONObject().put("title", title).put("value", value)
private fun link(label: String, route: String) = JSONObject().put("label", label).put("route", route)

private fun answer(store: Store, c: String, question: String): JSONObject {
    val invoices = store.invoices.filter { it.companyId == c && it.side == "CUSTOMER" }
    val q = question.lowercase()
    return when {
        listOf("مستحق", "ذمم", "receivable", "تحصيل").any { it in q } -> {
            val open = invoices.filter { it.remainingMinor > 0 }
            JSONObject().put("answer", "مستحقات العملاء ${money(open.sumOf { it.remainingMinor })} على ${open.size} فاتورة مفتوحة.")
                .put("cards", JSONArray().put(card("مستحقات العملاء", money(open.sumOf { it.remainingMinor }))).put(card("فواتير مفتوحة", open.size.toString())))
                .put("suggestedLinks", JSONArray().put(link("كشوف الحسابات", "/app/finance/statements")))
        }
        listOf("مخزون", "صنف", "أصناف", "stock", "طلب").any { it in q } -> {
            val low = store.items.filter { it.companyId == c && it.stock < it.minStock }
            JSONObject().put("answer", if (low.isEmpty()) "لا توجد أصناف تحت الحد الأدنى." else "تحتاج إعادة طلب: ${low.joinToString("، ") { "${it.name} (${it.stock} ${it.unit})" }}.")
                .put("cards", JSONArray().put(card("أصناف تحت الحد الأدنى", low.size.toString())))
                .put("suggestedLinks", JSONArray().put(link("دليل الأصناف", "/app/inventory/catalog")))
        }
        listOf("مبيعات", "بيع", "sales").any { it in q } ->
            JSONObject().put("answer", "إجمالي فواتير المبيعات ${money(invoices.sumOf { it.totalMinor })} في ${invoices.size} فاتورة، حُصّل منها ${money(invoices.sumOf { it.paidMinor })}.")
                .put("cards", JSONArray().put(card("إجمالي المبيعات", money(invoices.sumOf { it.totalMinor }))).put(card("المحصّل", money(invoices.sumOf { it.paidMinor }))))
                .put("suggestedLinks", JSONArray().put(link("تقارير المبيعات", "/app/finance/reports")))
        else -> JSONObject().put("answer", "أستطيع الإجابة عن المبيعات والمستحقات والمخزون. أعد صياغة سؤالك بأحدها.")
            .put("usedFallback", true).put("fallbackReason", "سؤال خارج نطاق البيانات المتاحة")
    }
}

private fun insights(store: Store, c: String): JSONArray {
    val list = JSONArray()
    val open = store.invoices.filter { it.companyId == c && it.side == "CUSTOMER" && it.remainingMinor > 0 }
    if (open.isNotEmpty()) list.put(JSONObject().put("id", "ins_receivables").put("type", "receivables").put("severity", if (open.size > 2) "high" else "medium")
        .put("period", "current").put("titleAr", "مستحقات مفتوحة").put("narrative", "${open.size} فاتورة مفتوحة بإجمالي ${money(open.sumOf { it.remainingMinor })}."))
    val low = store.items.filter { it.companyId == c && it.stock < it.minStock }
    if (low.isNotEmpty()) list.put(JSONObject().put("id", "ins_stock").put("type", "stock").put("severity", "high").put("period", "current")
        .put("titleAr", "مخزون تحت الحد الأدنى").put("narrative", low.joinToString("، ") { it.name }))
    val credit = store.payments.filter { it.companyId == c && it.unallocatedMinor > 0 }.sumOf { it.unallocatedMinor }
    if (credit > 0) list.put(JSONObject().put("id", "ins_on_account").put("type", "on_account").put("severity", "medium").put("period", "current")
        .put("titleAr", "دفعات تحت الحساب").put("narrative", "${money(credit)} لم تُخصص لفواتير بعد."))
    return list
}

/** A mono 8 kHz 16-bit WAV of a soft tone, 60 ms for each word of text. */
private fun wav(text: String): ByteArray {
    val samples = 8000 * 60 * text.split(Regex("\\s+")).size / 1000
    val pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN)
    for (i in 0 until samples) pcm.putShort((Math.sin(2 * Math.PI * 440 * i / 8000) * 3000).toInt().toShort())
    val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
    header.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
        .putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(samples * 2)
    return ByteArrayOutputStream().apply { write(header.array()); write(pcm.array()) }.toByteArray()
}

fun advisorRoutes(s: StandIn) {
    s.route("POST", "/api/advisor/ask") { call ->
        val question = call.json.optString("question").trim()
        if (question.isEmpty()) return@route fail(400, "اكتب سؤالك")
        val reply = answer(s.store, call.companyId, question)
        val exchange = AdvisorExchange(s.store.nextId("int"), call.companyId, question, reply.optString("answer"))
        s.store.advisorExchanges += exchange
        ok(reply.put("question", question).put("interactionId", exchange.id).put("source", "company_figures").put("scope", call.companyId))
    }
    s.route("GET", "/api/advisor/insights") { call -> ok(JSONObject().put("insights", insights(s.store, call.companyId))) }
    s.route("POST", "/api/advisor/feedback") { call ->
        val exchange = s.store.advisorExchanges.firstOrNull { it.id == call.json.optString("interactionId") && it.companyId == call.companyId }
            ?: return@route fail(404, "الإجابة غير موجودة")
        val rating = call.json.optString("rating")
        if (rating !in setOf("helpful", "not_helpful")) return@route fail(400, "تقييم غير معروف")
        exchange.rating = rating
        ok(JSONObject().put("interactionId", exchange.id).put("rating", rating))
    }
    s.route("GET", "/api/advisor/messages/{id}/audio") { call ->
        val exchange = s.store.advisorExchanges.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: return@route fail(404, "الرسالة غير موجودة")
        Reply(200, wav(exchange.answer), contentType = "audio/wav")
    }
}
