/*
 * Part of the stand-in server (see StandIn.kt): sales orders (approved at once for managers,
 * waiting for the admin's approval otherwise), their conversion to a delivery note and invoice,
 * direct invoices with their delivery note and payment, and expenses charged to an order.
 */
package pro.zaldetra.standin

import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

internal class SaleLine(val item: Item, val qty: Double, val priceMinor: Long, val taxPct: Int)

internal fun saleLines(store: Store, call: Call): List<SaleLine> {
    val lines = call.json.optJSONArray("lines") ?: JSONArray()
    if (lines.length() == 0) throw HttpError(400, "أضف صنفاً واحداً على الأقل")
    return (0 until lines.length()).map { i ->
        val l = lines.getJSONObject(i)
        val item = store.items.firstOrNull { it.id == l.optString("itemId") && it.companyId == call.companyId } ?: throw HttpError(400, "الصنف غير موجود")
        val qty = l.optDouble("quantity", 0.0)
        if (qty <= 0) throw HttpError(400, "كمية ${item.name} غير صحيحة")
        SaleLine(item, qty, l.optLong("unitPriceMinor").takeIf { it > 0 } ?: item.priceMinor, l.optInt("taxRatePct", 0).coerceIn(0, 100))
    }
}

internal fun total(lines: List<SaleLine>) = lines.sumOf { Math.round(it.qty * it.priceMinor * (100 + it.taxPct) / 100.0) }

/** Delivers lines from stock and invoices them: the delivery note and the invoice. */
private fun deliverAndInvoice(store: Store, companyId: String, partyId: String, lines: Map<String, Pair<Double, Long>>, totalMinor: Long): Pair<DeliveryNote, Invoice> {
    lines.forEach { (itemId, l) ->
        val item = store.items.first { it.id == itemId }
        if (item.stock < l.first) throw HttpError(400, "الرصيد غير كافٍ من ${item.name} (المتاح ${item.stock})")
    }
    lines.forEach { (itemId, l) -> store.items.first { it.id == itemId }.stock -= l.first }
    val invoice = Invoice(store.nextId("inv"), companyId, store.nextNumber("INV"), "CUSTOMER", partyId, totalMinor).also { store.invoices += it }
    val note = DeliveryNote(store.nextId("dn"), companyId, store.nextNumber("DN"), "", partyId, LocalDate.now().toString(), invoice.id)
        .also { n -> lines.forEach { (itemId, l) -> n.lines[itemId] = l.first }; store.deliveryNotes += n }
    return note to invoice
}

fun salesRoutes(s: StandIn) {
    val store = s.store
    fun customer(call: Call) = store.parties.firstOrNull { it.id == call.json.optString("partyId") && it.companyId == call.companyId && it.kind == "CUSTOMER" }
        ?: throw HttpError(400, "اختر العميل")
    s.route("POST", "/api/sales/orders") { call ->
        val c = customer(call)
        val lines = saleLines(store, call)
        val approved = call.user!!.role in setOf("OWNER", "COMPANY_ADMIN", "SALES_MANAGER")
        val order = SalesOrder(store.nextId("so"), call.companyId, store.nextNumber("SO"), c.id, total(lines), if (approved) "APPROVED" else "PENDING_ADMIN_APPROVAL", LocalDate.now().toString(), lines.size)
        lines.forEach { order.lines[it.item.id] = it.qty to it.priceMinor }
        store.salesOrders += order
        ok(JSONObject().put("salesOrderId", order.id).put("orderNumber", order.code).put("totalMinor", order.totalMinor)
            .put("message", if (approved) "تم إنشاء أمر التوريد ${order.code}" else "أمر التوريد ${order.code} بانتظار اعتماد الإدارة"))
    }
    s.route("POST", "/api/sales/orders/{id}/invoice") { call ->
        val order = store.salesOrders.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: return@route fail(404, "الأمر غير موجود")
        if (order.invoiceId != null) return@route fail(400, "الأمر ${order.code} مفوتر بالفعل")
        if (order.status !in setOf("APPROVED", "DELIVERED")) return@route fail(400, "لا يُفوتر إلا أمر معتمد")
        val (note, invoice) = deliverAndInvoice(store, call.companyId, order.partyId, order.lines, order.totalMinor)
        order.invoiceId = invoice.id
        order.status = "INVOICED"
        ok(JSONObject().put("salesOrderId", order.id).put("orderNumber", order.code).put("invoiceId", invoice.id).put("invoiceNumber", invoice.number)
            .put("deliveryNoteId", note.id).put("deliveryNoteNumber", note.number).put("totalMinor", invoice.totalMinor).put("message", "تم تحويل ${order.code} إلى فاتورة"))
    }
    s.route("POST", "/api/sales/invoices") { call ->
        val c = customer(call)
        val lines = saleLines(store, call)
        val (note, invoice) = deliverAndInvoice(store, call.companyId, c.id, lines.associate { it.item.id to (it.qty to it.priceMinor) }, total(lines))
        val reply = JSONObject().put("invoiceId", invoice.id).put("invoiceNumber", invoice.number).put("deliveryNoteId", note.id)
            .put("deliveryNoteNumber", note.number).put("totalMinor", invoice.totalMinor).put("message", "تم إصدار الفاتورة ${invoice.number}")
        val method = call.json.optString("paymentAccountId", "credit")
        if (method in setOf("cash", "bank_transfer")) {
            invoice.paidMinor = invoice.totalMinor
            val p = Payment(store.nextId("pay"), call.companyId, store.nextNumber("RV"), "CUSTOMER", c.id, invoice.totalMinor, method, LocalDate.now().toString(),
                listOf(Allocation(invoice.id, invoice.totalMinor)), 0, "", "").also { store.payments += it }
            reply.put("paymentId", p.id).put("voucherNumber", p.voucherNumber)
        }
        ok(reply)
    }
    s.route("POST", "/api/orders/{id}/expenses") { call ->
        val amount = call.json.optLong("amountMinor")
        if (amount <= 0) return@route fail(400, "أدخل مبلغ المصروف")
        val kind = call.json.optString("categoryCode", "freight")
        if (call.json.optBoolean("purchase")) {
            val po = store.purchaseOrders.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: return@route fail(404, "أمر الشراء غير موجود")
            store.landedCosts += LandedCost(po.id, LocalDate.now().toString(), kind, amount)
        } else {
            val so = store.salesOrders.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: return@route fail(404, "أمر التوريد غير موجود")
            so.expenses += Triple(store.nextId("exp"), kind, amount)
        }
        ok(JSONObject().put("orderId", call.params[0]).put("amountMinor", amount))
    }
}
