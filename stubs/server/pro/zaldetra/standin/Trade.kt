/*
 * Part of the stand-in server (see StandIn.kt): the fast path's selling, buying and money actions.
 * A sale delivers from stock, invoices and collects; a purchase orders, receives into stock and
 * books the supplier's invoice; receipts and disbursements settle the party's oldest open
 * invoices first and leave the rest on account; cheques move from hand to bank to collected or
 * bounced; a bank statement's lines wait for approval.
 */
package pro.zaldetra.standin

import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

private fun entry(step: String, debit: String, credit: String, amount: Long) =
    JSONObject().put("stepAr", step).put("debitAr", debit).put("creditAr", credit).put("amountMinor", amount)

private class Line(val item: Item, val qty: Double, val priceMinor: Long)

private fun readLines(store: Store, call: Call, checkStock: Boolean): List<Line> {
    val lines = call.json.optJSONArray("lines") ?: JSONArray()
    if (lines.length() == 0) throw HttpError(400, "أضف صنفاً واحداً على الأقل")
    return (0 until lines.length()).map { i ->
        val l = lines.getJSONObject(i)
        val item = store.items.firstOrNull { it.id == l.optString("itemId") && it.companyId == call.companyId } ?: throw HttpError(400, "الصنف ${l.optString("itemId")} غير موجود")
        val qty = l.optDouble("qty", 0.0)
        if (qty <= 0) throw HttpError(400, "كمية ${item.name} غير صحيحة")
        if (checkStock && item.stock < qty) throw HttpError(400, "الرصيد غير كافٍ من ${item.name} (المتاح ${item.stock})")
        Line(item, qty, l.optLong("unitPriceMinor").takeIf { it > 0 } ?: item.priceMinor)
    }
}

private fun party(store: Store, call: Call, kind: String): Party =
    store.parties.firstOrNull { it.id == call.json.optString("partyId") && it.companyId == call.companyId && it.kind == kind }
        ?: throw HttpError(400, if (kind == "CUSTOMER") "اختر العميل" else "اختر المورد")

/** Records a voucher for party, settling its oldest open invoices first; the rest stays on account. */
private fun voucher(store: Store, companyId: String, side: String, partyId: String, amount: Long, method: String, reference: String, notes: String, first: Invoice? = null): Payment {
    var left = amount
    val allocations = mutableListOf<Allocation>()
    (listOfNotNull(first) + store.invoices.filter { it.companyId == companyId && it.partyId == partyId && it.side == side && it.remainingMinor > 0 && it !== first })
        .forEach { inv ->
            val applied = minOf(left, inv.remainingMinor)
            if (applied > 0) { inv.paidMinor += applied; left -= applied; allocations += Allocation(inv.id, applied) }
        }
    if (left > 0) store.credits.merge(partyId, left, Long::plus)
    return Payment(store.nextId("pay"), companyId, store.nextNumber(if (side == "CUSTOMER") "RV" else "PV"), side, partyId, amount, method,
        LocalDate.now().toString(), allocations, left, reference, notes).also { store.payments += it }
}

private fun sale(s: StandIn, call: Call): Reply {
    val store = s.store
    val customer = party(store, call, "CUSTOMER")
    val lines = readLines(store, call, checkStock = true)
    val net = lines.sumOf { Math.round(it.qty * it.priceMinor) }
    val vat = net * call.json.optInt("vatPct", 14).coerceIn(0, 100) / 100
    val approve = call.json.optBoolean("approve", true)
    lines.forEach { it.item.stock -= it.qty }
    val note = DeliveryNote(store.nextId("dn"), call.companyId, store.nextNumber("DN"), "", customer.id, LocalDate.now().toString())
    lines.forEach { note.lines.merge(it.item.id, it.qty, Double::plus) }
    store.deliveryNotes += note
    val reply = JSONObject().put("deliveryNote", JSONObject().put("id", note.id).put("number", note.number))
    val entries = JSONArray().put(entry("تكلفة البضاعة المسلّمة", "تكلفة المبيعات", "المخزون", net))
    val pending = JSONArray()
    var invoice: Invoice? = null
    if (call.json.optBoolean("issueInvoice", true)) {
        invoice = Invoice(store.nextId("inv"), call.companyId, store.nextNumber("INV"), "CUSTOMER", customer.id, net + vat, approved = approve)
        store.invoices += invoice
        note.invoiceId = invoice.id
        reply.put("invoice", JSONObject().put("invoiceId", invoice.id).put("invoiceNumber", invoice.number).put("approved", approve).put("totalMinor", invoice.totalMinor))
        entries.put(entry("إثبات المبيعات", "العملاء: ${customer.name}", "المبيعات وضريبة القيمة المضافة", invoice.totalMinor))
        if (!approve) pending.put(JSONObject().put("reasonAr", "الفاتورة ${invoice.number} مسودة بانتظار مراجعة المحاسب"))
    } else {
        pending.put(JSONObject().put("reasonAr", "إذن التسليم ${note.number} بلا فاتورة بعد"))
    }
    val pay = call.json.optJSONObject("payment") ?: JSONObject()
    val paid = pay.optLong("amountMinor")
    if (pay.optString("method", "credit") != "credit" && paid > 0) {
        val p = voucher(store, call.companyId, "CUSTOMER", customer.id, paid, pay.optString("method"), pay.optString("reference"), "", invoice)
        reply.put("payment", JSONObject().put("paymentId", p.id).put("voucherNumber", p.voucherNumber).put("onAccount", p.unallocatedMinor > 0))
        entries.put(entry("التحصيل", if (pay.optString("method") == "cash") "الخزينة" else "البنك/المحفظة", "العملاء: ${customer.name}", paid))
    }
    call.json.optString("signatureAttachmentId").takeIf { it.isNotBlank() }?.let {
        store.attachmentLinks[it] = JSONObject().put("deliveryNoteId", note.id).put("kind", "signature")
    }
    return ok(reply.put("pending", pending).put("accountingEntries", entries))
}

private fun purchase(s: StandIn, call: Call): Reply {
    val store = s.store
    val supplier = party(store, call, "SUPPLIER")
    val lines = readLines(store, call, checkStock = false)
    val net = lines.sumOf { Math.round(it.qty * it.priceMinor) }
    val approved = call.user!!.role in setOf("OWNER", "COMPANY_ADMIN")
    val order = PurchaseOrder(store.nextId("po"), call.companyId, store.nextNumber("PO"), supplier.id, net, if (approved) "APPROVED" else "DRAFT", LocalDate.now().toString(), lines.size)
    store.purchaseOrders += order
    lines.forEach { it.item.stock += it.qty }
    val receipt = GoodsReceipt(store.nextId("grn"), call.companyId, store.nextNumber("GRN"), supplier.id, order.id).also { r ->
        store.receipts += r
        lines.forEach { r.lines.merge(it.item.id, it.qty, Double::plus); r.unitCosts[it.item.id] = it.priceMinor }
    }.number
    val vat = net * 14 / 100
    val invoice = Invoice(store.nextId("sinv"), call.companyId, store.nextNumber("SINV"), "SUPPLIER", supplier.id, net + vat, approved = false)
    store.invoices += invoice
    val pending = JSONArray().put(JSONObject().put("reasonAr", "فاتورة المورد ${invoice.number} مسودة للمراجعة"))
    if (!approved) pending.put(JSONObject().put("reasonAr", "أمر الشراء ${order.code} بانتظار اعتماد الإدارة"))
    return ok(JSONObject()
        .put("purchaseOrder", JSONObject().put("id", order.id).put("number", order.code).put("approved", approved))
        .put("receipt", JSONObject().put("number", receipt)).put("supplierInvoice", JSONObject().put("number", invoice.number))
        .put("pending", pending)
        .put("accountingEntries", JSONArray().put(entry("استلام البضاعة", "المخزون", "الموردون: ${supplier.name}", net))))
}

private fun money(s: StandIn, call: Call, action: String): Reply {
    val store = s.store
    val collect = action == "in" || action == "wallet_collect"
    val p = party(store, call, if (collect) "CUSTOMER" else "SUPPLIER")
    val amount = call.json.optLong("amountMinor")
    if (amount <= 0) throw HttpError(400, "أدخل المبلغ")
    val method = call.json.optString("method", "cash")
    if (method == "wallet" && call.json.optString("walletId") != "wal_${call.companyId}") throw HttpError(400, "اختر المحفظة")
    val v = voucher(store, call.companyId, if (collect) "CUSTOMER" else "SUPPLIER", p.id, amount, method, call.json.optString("reference"), call.json.optString("notes"))
    val cash = when (method) { "wallet" -> "المحفظة الإلكترونية"; "bank_transfer", "cheque" -> "البنك"; else -> "الخزينة" }
    return ok(JSONObject().put("voucherNumber", v.voucherNumber).put("onAccount", v.unallocatedMinor > 0)
        .put("payment", JSONObject().put("paymentId", v.id).put("voucherNumber", v.voucherNumber).put("onAccount", v.unallocatedMinor > 0))
        .put("accountingEntries", JSONArray().put(
            if (collect) entry("التحصيل", cash, "العملاء: ${p.name}", amount) else entry("السداد", "الموردون: ${p.name}", cash, amount))))
}

private fun cheque(s: StandIn, call: Call, action: String): Reply {
    val store = s.store
    val ch = store.cheques.firstOrNull { it.id == call.json.optString("chequeId") && it.companyId == call.companyId } ?: throw HttpError(400, "اختر الشيك")
    val allowed = when (action) { "cheque_deposit" -> setOf("in_hand"); "cheque_collect" -> setOf("deposited"); else -> setOf("in_hand", "deposited") }
    if (ch.status !in allowed) throw HttpError(400, "الشيك ${ch.number} في حالة لا تسمح بهذا الإجراء (${ch.status})")
    val reply = JSONObject()
    when (action) {
        "cheque_deposit" -> {
            if (call.json.optString("bankAccountId") != "bank_${call.companyId}") throw HttpError(400, "اختر حساب البنك")
            ch.status = "deposited"
            reply.put("docs", JSONArray().put("إيداع الشيك ${ch.number} (${money(ch.amountMinor)}) في البنك الأهلي المصري"))
                .put("accountingEntries", JSONArray().put(entry("إيداع شيك", "شيكات تحت التحصيل", "أوراق قبض", ch.amountMinor)))
        }
        "cheque_collect" -> {
            ch.status = "collected"
            val v = voucher(store, call.companyId, "CUSTOMER", ch.partyId, ch.amountMinor, "cheque", ch.number, "")
            reply.put("voucherNumber", v.voucherNumber).put("payment", JSONObject().put("paymentId", v.id).put("voucherNumber", v.voucherNumber))
                .put("accountingEntries", JSONArray().put(entry("تحصيل شيك", "البنك", "شيكات تحت التحصيل", ch.amountMinor)))
        }
        else -> {
            ch.status = "bounced"
            reply.put("docs", JSONArray().put("ارتداد الشيك ${ch.number} من ${partyName(store, ch.partyId)}"))
                .put("pending", JSONArray().put(JSONObject().put("reasonAr", "مطالبة ${partyName(store, ch.partyId)} بقيمة الشيك ${money(ch.amountMinor)}")))
                .put("alerts", JSONArray().put(JSONObject().put("title", "شيك مرتد").put("message", call.json.optString("reason").ifBlank { "بدون سبب مذكور" })))
        }
    }
    return ok(reply)
}

private fun bankStatement(s: StandIn, call: Call): Reply {
    val store = s.store
    if (call.json.optString("bankAccountId") != "bank_${call.companyId}") throw HttpError(400, "اختر حساب البنك")
    val drafts = call.json.optString("text").lines().mapNotNull { line ->
        val parts = line.split("|").map { it.trim() }
        val amount = parts.getOrNull(2)?.let(::parseMinor)
        if (parts.size < 3 || amount == null) null
        else BankDraft(store.nextId("bdl"), call.companyId, call.json.optString("bankAccountId"), parts[0], parts[1], amount)
    }
    if (drafts.isEmpty()) throw HttpError(400, "لم يُقرأ أي سطر: اكتب كل سطر بالشكل التاريخ | البيان | المبلغ")
    store.bankDrafts += drafts
    return ok(JSONObject().put("docs", JSONArray().put("${drafts.size} سطر من كشف البنك")).put("pending", JSONArray(drafts.map {
        JSONObject().put("reasonAr", "سطر ${it.description} (${money(it.amountMinor)}) بانتظار الاعتماد")
    })))
}

fun tradeActions(s: StandIn) {
    s.quickActions["sale"] = { sale(s, it) }
    s.quickActions["purchase"] = { purchase(s, it) }
    listOf("in", "out", "wallet_collect", "wallet_pay").forEach { a -> s.quickActions[a] = { money(s, it, a) } }
    listOf("cheque_deposit", "cheque_collect", "cheque_bounce").forEach { a -> s.quickActions[a] = { cheque(s, it, a) } }
    s.quickActions["bank_statement_photo"] = { bankStatement(s, it) }
}
