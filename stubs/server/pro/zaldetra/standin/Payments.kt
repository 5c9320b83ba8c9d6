/*
 * Part of the stand-in server (see StandIn.kt): customer receipts and supplier disbursements,
 * allocated against the party's open invoices; what is not allocated stays on account.
 */
package pro.zaldetra.standin

import org.json.JSONArray
import org.json.JSONObject

fun paymentRoutes(s: StandIn) {
    s.route("POST", "/api/sales/payments") { recordPayment(s.store, it, "CUSTOMER") }
    s.route("POST", "/api/purchasing/payments") { recordPayment(s.store, it, "SUPPLIER") }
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
