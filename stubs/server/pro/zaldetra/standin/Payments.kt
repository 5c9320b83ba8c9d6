/*
 * Part of the stand-in server (see StandIn.kt): customer receipts and supplier disbursements,
 * allocated against the party's open invoices; what is not allocated stays on account. The
 * overview lists what each party still owes, and a voucher's print page shows it.
 */
package pro.zaldetra.standin

import org.json.JSONArray
import org.json.JSONObject

fun paymentRoutes(s: StandIn) {
    s.route("POST", "/api/sales/payments") { recordPayment(s.store, it, "CUSTOMER") }
    s.route("POST", "/api/purchasing/payments") { recordPayment(s.store, it, "SUPPLIER") }
    s.route("GET", "/api/payments/overview") { call ->
        val store = s.store
        fun open(side: String) = JSONArray(store.invoices.filter { it.companyId == call.companyId && it.side == side && it.remainingMinor > 0 }.map { i ->
            JSONObject().put("id", i.id).put("invoiceNumber", i.number).put("partyId", i.partyId).put("partyName", partyName(store, i.partyId))
                .put("totalMinor", i.totalMinor).put("paidMinor", i.paidMinor).put("remainingMinor", i.remainingMinor)
                .put("isPartiallyPaid", i.paidMinor > 0).put("partyKind", side)
        })
        fun parties(kind: String) = JSONArray(store.parties.filter { it.companyId == call.companyId && it.kind == kind }.map {
            JSONObject().put("id", it.id).put("name", it.name).put("phone", it.phone)
        })
        ok(JSONObject().put("openCustomerInvoices", open("CUSTOMER")).put("openSupplierBills", open("SUPPLIER"))
            .put("customers", parties("CUSTOMER")).put("suppliers", parties("SUPPLIER")))
    }
    s.route("GET", "/app/finance/payments/{id}/print") { call ->
        val p = s.store.payments.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: return@route fail(404, "السند غير موجود")
        val rows = p.allocations.joinToString("") { a -> "<tr><td>${s.store.invoices.first { it.id == a.invoiceId }.number}</td><td>${money(a.amountMinor)}</td></tr>" }
        htmlPage("${if (p.side == "CUSTOMER") "سند قبض" else "سند صرف"} ${p.voucherNumber}",
            "<p>${partyName(s.store, p.partyId)} — ${p.date}</p><p>المبلغ: ${money(p.amountMinor)}</p><table>$rows</table>" +
                (if (p.unallocatedMinor > 0) "<p>تحت الحساب: ${money(p.unallocatedMinor)}</p>" else ""))
    }
}

private fun recordPayment(store: Store, call: Call, side: String): Reply {
    val body = call.json
    val companyId = call.companyId
    val amount = body.optLong("amountMinor")
    if (amount <= 0) return fail(400, "مبلغ السند يجب أن يكون أكبر من صفر")
    val party = store.parties.firstOrNull { it.id == body.optString("partyId") && it.companyId == companyId && it.kind == side }
        ?: return fail(404, if (side == "CUSTOMER") "العميل غير موجود" else "المورد غير موجود")
    val requested = body.optJSONArray("allocations") ?: JSONArray()
    var left = amount
    val allocations = mutableListOf<Pair<Invoice, Long>>()
    for (i in 0 until requested.length()) {
        val a = requested.getJSONObject(i)
        val invoice = store.invoices.firstOrNull { it.id == a.optString("invoiceId") && it.partyId == party.id && it.side == side }
            ?: return fail(400, "الفاتورة ${a.optString("invoiceId")} ليست من فواتير ${party.name}")
        if (a.optLong("amountMinor") <= 0) return fail(400, "مبلغ التوزيع على ${invoice.number} غير صحيح")
        val applied = minOf(a.optLong("amountMinor"), invoice.remainingMinor, left)
        if (applied > 0) allocations += invoice to applied
        left -= applied
    }
    allocations.forEach { (invoice, applied) -> invoice.paidMinor += applied }
    if (left > 0) store.credits.merge(party.id, left, Long::plus)
    val payment = Payment(
        store.nextId("pay"), companyId, store.nextNumber(if (side == "CUSTOMER") "RV" else "PV"), side, party.id, amount,
        body.optString("paymentMethod", "cash"), body.optString("paymentDate"),
        allocations.map { (invoice, applied) -> Allocation(invoice.id, applied) }, left,
        body.optString("referenceNumber"), body.optString("notes"),
    )
    store.payments += payment
    return ok(
        JSONObject().put("payId", payment.id).put("voucherNumber", payment.voucherNumber)
            .put("allocatedMinor", amount - left).put("unallocatedCreditMinor", left)
            .put("allocations", JSONArray(allocations.map { (invoice, applied) ->
                JSONObject().put("invoiceId", invoice.id).put("amountMinor", applied).put("remainingMinor", invoice.remainingMinor)
            }))
    )
}
