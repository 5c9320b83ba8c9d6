/*
 * Part of the stand-in server (see StandIn.kt): the fast path's plant, stock and approval actions.
 * Returns move stock back against their source document; production orders consume their input
 * at start and book their outputs and loss at close; a scrap ticket weighs net and payable
 * weight; the hours calculator works from the standard's capacity and yields; a stock correction
 * waits for approval and moves stock when approved.
 */
package pro.zaldetra.standin

import org.json.JSONArray
import org.json.JSONObject

private fun docs(vararg lines: String) = JSONArray(lines.toList())
private fun kg(v: Double) = "%,.1f كجم".format(v)
private fun bad(message: String): Nothing = throw HttpError(400, message)

private fun record(s: StandIn, call: Call, kind: String, prefix: String, vararg fields: Pair<String, Any?>): PlantRecord =
    PlantRecord(kind, s.store.nextNumber(prefix), call.companyId, fields.toMap()).also { s.store.plant.records += it }

private fun runningOrder(s: StandIn, call: Call): ProductionOrder =
    s.store.plant.orders.firstOrNull { it.id == call.json.optString("orderId") && it.companyId == call.companyId && it.status == "running" } ?: bad("اختر أمر إنتاج جارياً")

private fun itemOf(s: StandIn, call: Call, id: String): Item = s.store.items.firstOrNull { it.id == id && it.companyId == call.companyId } ?: bad("الصنف غير موجود")

private fun goodsReturn(s: StandIn, call: Call, customer: Boolean): Reply {
    val lines = if (customer) s.store.deliveryNotes.firstOrNull { it.id == call.json.optString("sourceId") && it.companyId == call.companyId }?.lines
    else s.store.receipts.firstOrNull { it.id == call.json.optString("sourceId") && it.companyId == call.companyId }?.lines
    lines ?: bad(if (customer) "اختر إذن التسليم الأصلي" else "اختر إذن الاستلام الأصلي")
    val item = itemOf(s, call, call.json.optString("itemId"))
    val onDoc = lines[item.id] ?: bad("الصنف ليس في الإذن")
    val qty = call.json.optDouble("qty", 0.0)
    if (qty <= 0 || qty > onDoc) bad("الكمية المرتجعة أكبر من الكمية في الإذن (${onDoc})")
    if (!customer && item.stock < qty) bad("الرصيد غير كافٍ لإرجاع ${item.name}")
    lines[item.id] = onDoc - qty
    item.stock += if (customer) qty else -qty
    val r = record(s, call, if (customer) "customer_return" else "supplier_return", "RET", "itemId" to item.id, "qty" to qty, "reason" to call.json.optString("reason"))
    return ok(JSONObject().put("docs", docs("مرتجع ${r.number}: ${item.name} × ${formatNumber(qty)} على ${sourceNumber(s.store, call.json.optString("sourceId"))}"))
        .put("accountingEntries", JSONArray().put(JSONObject().put("stepAr", "المرتجع").put("debitAr", if (customer) "المخزون" else "الموردون").put("creditAr", if (customer) "العملاء" else "المخزون").put("amountMinor", Math.round(qty * item.priceMinor)))))
}

private fun formatNumber(v: Double) = if (v == Math.floor(v)) v.toLong().toString() else v.toString()

private fun approvals(s: StandIn, call: Call): Reply {
    val id = call.json.optString("id")
    val approve = when (call.json.optString("decision")) { "approve" -> true; "reject" -> false; else -> bad("قرار غير معروف") }
    if (call.user!!.role !in setOf("OWNER", "COMPANY_ADMIN", "CFO", "COMPANY_ACCOUNTANT")) throw HttpError(403, "الاعتماد للإدارة والمحاسبة فقط")
    return when (call.json.optString("type")) {
        "stock_correction" -> {
            val c = s.store.plant.corrections.firstOrNull { it.id == id && it.companyId == call.companyId && it.state == "pending" } ?: bad("الطلب غير موجود")
            c.state = if (approve) "approved" else "rejected"
            if (approve) {
                val receipt = c.sourceType == "goods_receipt"
                val lines = if (receipt) s.store.receipts.first { it.id == c.sourceId }.lines else s.store.deliveryNotes.first { it.id == c.sourceId }.lines
                val diff = c.qty - (lines[c.itemId] ?: 0.0)
                lines[c.itemId] = c.qty
                itemOf(s, call, c.itemId).stock += if (receipt) diff else -diff
            }
            ok(JSONObject().put("docs", docs("تصحيح ${c.number}: ${if (approve) "معتمد" else "مرفوض"}")))
        }
        "bank_draft_entry" -> {
            val d = s.store.bankDrafts.firstOrNull { it.id == id && it.companyId == call.companyId && it.state == "pending" } ?: bad("الطلب غير موجود")
            d.state = if (approve) "posted" else "rejected"
            ok(JSONObject().put("docs", docs("سطر كشف ${d.description}: ${if (approve) "مرحّل" else "مرفوض"}")))
        }
        else -> bad("نوع الطلب غير معروف")
    }
}

private fun startOrder(s: StandIn, call: Call): Reply {
    val std = s.store.plant.standards.firstOrNull { it.id == call.json.optString("standardId") && it.companyId == call.companyId && it.status == "active" } ?: bad("اختر معياراً معتمداً")
    val input = call.json.optDouble("inputKg", 0.0)
    val item = itemOf(s, call, std.inputItemId)
    if (input <= 0) bad("أدخل كمية الخامة")
    if (item.stock < input) bad("رصيد ${item.name} غير كافٍ (المتاح ${kg(item.stock)})")
    item.stock -= input
    val order = ProductionOrder(s.store.nextId("prd"), call.companyId, s.store.nextNumber("PRD"), std.id, input).also { s.store.plant.orders += it }
    return ok(JSONObject().put("docs", docs("أمر إنتاج ${order.number}: ${std.name} بخامة ${kg(input)}")))
}

private fun closeOrder(s: StandIn, call: Call): Reply {
    val order = runningOrder(s, call)
    val std = s.store.plant.standards.first { it.id == order.standardId }
    val outputs = call.json.optJSONArray("outputs") ?: JSONArray()
    if (outputs.length() == 0) bad("أدخل كمية ناتج واحد على الأقل")
    val alerts = JSONArray()
    for (i in 0 until outputs.length()) {
        val o = outputs.getJSONObject(i)
        val item = itemOf(s, call, o.optString("itemId"))
        val qty = o.optDouble("qtyKg", 0.0)
        item.stock += qty
        order.outputs[item.id] = qty
        val expected = (std.outputs[item.id] ?: 0) / 100.0
        val actual = qty * 100 / order.inputKg
        if (kotlin.math.abs(actual - expected) > 5) alerts.put(JSONObject().put("title", "انحراف العائد").put("message", "${item.name}: ${"%.1f".format(actual)}% مقابل $expected% متوقع"))
    }
    val loss = order.inputKg - order.outputs.values.sum()
    if (loss < 0) bad("النواتج أكبر من الخامة")
    order.status = "closed"
    return ok(JSONObject().put("docs", docs("إقفال ${order.number}: ناتج ${kg(order.outputs.values.sum())}، فاقد ${kg(loss)} (${"%.1f".format(loss * 100 / order.inputKg)}%)")).put("alerts", alerts))
}

private fun hoursCalculator(s: StandIn, call: Call): Reply {
    val order = runningOrder(s, call)
    val std = s.store.plant.standards.first { it.id == order.standardId }
    val hours = call.json.optDouble("hours", 0.0)
    if (hours <= 0) bad("أدخل عدد الساعات")
    val processed = minOf(order.inputKg, hours * std.kgPerHour)
    val lines = listOf("في ${formatNumber(hours)} ساعة تُعالج ${kg(processed)} من ${kg(order.inputKg)}") +
        std.outputs.map { (itemId, bps) -> "${s.store.items.first { it.id == itemId }.name} المتوقع: ${kg(processed * bps / 10000)}" }
    return ok(JSONObject().put("docs", JSONArray(lines)))
}

private fun scrapPurchase(s: StandIn, call: Call): Reply {
    val b = call.json
    val supplier = s.store.parties.firstOrNull { it.id == b.optString("partyId") && it.companyId == call.companyId && it.kind == "SUPPLIER" } ?: bad("اختر المورد")
    val item = itemOf(s, call, b.optString("itemId"))
    val gross = b.optDouble("grossKg", 0.0)
    val tare = b.optDouble("tareKg", 0.0)
    val impurity = b.optDouble("impurityPct", 0.0)
    if (gross <= tare) bad("الوزن القائم يجب أن يزيد على الفارغ")
    if (impurity !in 0.0..100.0) bad("نسبة الشوائب بين 0 و100")
    val net = gross - tare
    val payable = Math.round(net * (1 - impurity / 100)).toDouble()
    val amount = Math.round(payable * b.optLong("pricePerTonMinor") / 1000)
    item.stock += payable
    val invoice = Invoice(s.store.nextId("sinv"), call.companyId, s.store.nextNumber("SINV"), "SUPPLIER", supplier.id, amount, approved = false).also { s.store.invoices += it }
    val r = record(s, call, "scrap_ticket", "SCR", "net" to net, "payable" to payable, "amountMinor" to amount, "plate" to b.optString("plate"),
        "partyId" to supplier.id, "invoiceId" to invoice.id)
    return ok(JSONObject().put("docs", docs("تذكرة ${r.number}: صافي ${kg(net)}، مستحق ${kg(payable)} بقيمة ${money(amount)}", "فاتورة مورد ${invoice.number}"))
        .put("accountingEntries", JSONArray().put(JSONObject().put("stepAr", "شراء خردة").put("debitAr", "مخزون ${item.name}").put("creditAr", "الموردون: ${supplier.name}").put("amountMinor", amount))))
}

private fun simple(s: StandIn, call: Call, action: String): Reply {
    val b = call.json
    val plant = s.store.plant
    return when (action) {
        "maintenance_wo" -> {
            val m = plant.machines.firstOrNull { it.id == b.optString("assetId") && it.companyId == call.companyId } ?: bad("اختر الماكينة")
            if (b.optString("title").isBlank()) bad("اكتب عنوان العطل")
            val r = record(s, call, "work_order", "WO", "assetId" to m.id, "title" to b.optString("title"), "downtimeMin" to b.optDouble("downtimeMin", 0.0))
            ok(JSONObject().put("docs", docs("أمر صيانة ${r.number}: ${m.name} — ${b.optString("title")}")))
        }
        "approve_standard" -> {
            val std = plant.standards.firstOrNull { it.id == b.optString("standardId") && it.companyId == call.companyId && it.status == "draft" } ?: bad("اختر معياراً مسودة")
            std.status = "active"
            ok(JSONObject().put("docs", docs("المعيار ${std.code} معتمد")))
        }
        "meter_reading" -> {
            val m = plant.machines.firstOrNull { it.id == b.optString("assetId") && it.companyId == call.companyId } ?: bad("اختر الماكينة")
            val kwh = b.optDouble("kwh", -1.0)
            if (kwh < m.lastKwh) bad("القراءة أقل من السابقة (${m.lastKwh})")
            val used = kwh - m.lastKwh
            m.lastKwh = kwh
            record(s, call, "meter_reading", "MTR", "assetId" to m.id, "kwh" to kwh)
            ok(JSONObject().put("docs", docs("${m.name}: ${formatNumber(kwh)} ك.و.س (استهلاك ${formatNumber(used)})")))
        }
        "quality_result" -> {
            val order = plant.orders.firstOrNull { it.id == b.optString("orderId") && it.companyId == call.companyId } ?: bad("اختر أمر الإنتاج")
            val reject = b.optString("decision") == "reject"
            if (reject && b.optString("notes").isBlank()) bad("ملاحظات الرفض مطلوبة")
            val r = record(s, call, "quality_result", "QC", "orderId" to order.id, "itemId" to b.optString("itemId"), "decision" to b.optString("decision"), "notes" to b.optString("notes"))
            val reply = JSONObject().put("docs", docs("فحص ${r.number} على ${order.number}: ${if (reject) "مرفوض" else "مطابق"}"))
            if (reject) reply.put("pending", JSONArray().put(JSONObject().put("reasonAr", "الناتج محجوز للفحص (QC Hold)")))
                .put("alerts", JSONArray().put(JSONObject().put("title", "رفض جودة").put("message", b.optString("notes"))))
            ok(reply)
        }
        "report_stop" -> {
            val order = runningOrder(s, call)
            if (b.optString("reason").isBlank()) bad("اكتب سبب التوقف")
            val r = record(s, call, "stop", "STP", "orderId" to order.id, "reason" to b.optString("reason"), "description" to b.optString("description"))
            ok(JSONObject().put("docs", docs("توقف ${r.number} على ${order.number}: ${b.optString("reason")}")))
        }
        "review_alerts" -> {
            val alert = plant.alerts.firstOrNull { it.id == b.optString("alertId") && it.companyId == call.companyId && it.state != "closed" } ?: bad("اختر تنبيهاً مفتوحاً")
            if (b.optString("operation") == "close") {
                if (b.optString("rootCause").isBlank()) bad("السبب الجذري مطلوب للإغلاق")
                alert.state = "closed"
            } else alert.state = "acknowledged"
            alert.note = listOf(b.optString("actionTaken"), b.optString("rootCause")).filter { it.isNotBlank() }.joinToString(" — ")
            ok(JSONObject().put("docs", docs("${alert.title}: ${if (alert.state == "closed") "مغلق" else "تم تأكيد الاستلام"}")))
        }
        else -> {
            val receipt = b.optString("sourceType") == "goods_receipt"
            val lines = if (receipt) s.store.receipts.firstOrNull { it.id == b.optString("sourceId") && it.companyId == call.companyId }?.lines
            else s.store.deliveryNotes.firstOrNull { it.id == b.optString("sourceId") && it.companyId == call.companyId }?.lines
            lines ?: bad("اختر الإذن")
            if (b.optString("itemId") !in lines) bad("الصنف ليس في الإذن")
            val qty = b.optDouble("qty", -1.0)
            if (qty < 0) bad("أدخل الكمية الصحيحة")
            val c = StockCorrection(s.store.nextId("cor"), call.companyId, s.store.nextNumber("COR"), b.optString("sourceType"), b.optString("sourceId"), b.optString("itemId"), qty, b.optString("reasonCode"))
            plant.corrections += c
            ok(JSONObject().put("docs", docs("تصحيح ${c.number} على ${sourceNumber(s.store, c.sourceId)}: ${formatNumber(lines.getValue(c.itemId))} ← ${formatNumber(qty)}"))
                .put("pending", JSONArray().put(JSONObject().put("reasonAr", "التصحيح ${c.number} بانتظار الاعتماد"))))
        }
    }
}

fun plantActions(s: StandIn) {
    s.quickActions["customer_return"] = { goodsReturn(s, it, true) }
    s.quickActions["supplier_return"] = { goodsReturn(s, it, false) }
    s.quickActions["pending_approvals"] = { approvals(s, it) }
    s.quickActions["start_order"] = { startOrder(s, it) }
    s.quickActions["close_order"] = { closeOrder(s, it) }
    s.quickActions["run_hours_calculator"] = { hoursCalculator(s, it) }
    s.quickActions["scrap_purchase"] = { scrapPurchase(s, it) }
    listOf("maintenance_wo", "approve_standard", "meter_reading", "quality_result", "report_stop", "review_alerts", "stock_correction")
        .forEach { a -> s.quickActions[a] = { simple(s, it, a) } }
}
