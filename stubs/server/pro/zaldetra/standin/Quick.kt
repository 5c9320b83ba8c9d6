/*
 * Part of the stand-in server (see StandIn.kt): the fast path. Its payload is computed from the
 * store for the session's company and role; its actions change the store and answer the
 * documents, pending reasons and accounting entries they made. Also parties, catalog items and
 * attachment links that the fast-path forms create.
 */
package pro.zaldetra.standin

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import org.json.JSONArray
import org.json.JSONObject

private val ACTION_LABELS = linkedMapOf(
    "sale" to "إذن صرف وتسليم عميل", "purchase" to "محضر استلام بضاعة من مورد", "in" to "سند قبض وتحصيل نقدية",
    "out" to "سند صرف وسداد مصروف/مورد", "cheque_deposit" to "إيداع شيكات", "cheque_bounce" to "ارتداد شيك",
    "cheque_collect" to "تحصيل شيك", "wallet_collect" to "تحصيل بالمحفظة", "wallet_pay" to "دفع بالمحفظة",
    "customer_return" to "مرتجع عميل", "supplier_return" to "مرتجع لمورد", "stock_correction" to "تصحيح مخزني",
    "pending_approvals" to "طلبات الاعتماد المعلّقة", "bank_statement_photo" to "تصوير كشف البنك",
    "start_order" to "بدء أمر إنتاج", "close_order" to "إقفال أمر إنتاج", "approve_standard" to "اعتماد معيار إنتاج",
    "meter_reading" to "قراءة عداد", "quality_result" to "نتيجة فحص جودة", "report_stop" to "الإبلاغ عن توقف",
    "scrap_purchase" to "تذكرة شراء خردة", "run_hours_calculator" to "حاسبة الإنتاج بالساعات",
    "review_alerts" to "مراجعة التنبيهات", "maintenance_wo" to "أمر صيانة", "photo" to "أرشفة ومسح مستند (OCR)",
)

private fun actionsFor(role: String, plant: Boolean): List<String> = when {
    plant && role in setOf("OWNER", "COMPANY_ADMIN", "PLANT_MANAGER") ->
        listOf("start_order", "close_order", "approve_standard", "quality_result", "scrap_purchase", "run_hours_calculator", "review_alerts", "maintenance_wo", "report_stop", "meter_reading", "out", "photo")
    plant -> listOf("start_order", "close_order", "quality_result", "scrap_purchase", "report_stop", "meter_reading", "maintenance_wo", "review_alerts", "photo")
    role in setOf("OWNER", "COMPANY_ADMIN") ->
        listOf("sale", "purchase", "in", "out", "pending_approvals", "customer_return", "supplier_return", "stock_correction", "cheque_deposit", "wallet_collect", "photo")
    role in setOf("COMPANY_ACCOUNTANT", "CFO") ->
        listOf("in", "out", "cheque_deposit", "cheque_bounce", "cheque_collect", "wallet_collect", "wallet_pay", "bank_statement_photo", "pending_approvals", "photo")
    role in setOf("SALES_MANAGER", "SALES_REP") -> listOf("sale", "in", "customer_return", "photo")
    role == "PURCHASING" -> listOf("purchase", "out", "supplier_return", "photo")
    role == "STORE_KEEPER" -> listOf("stock_correction", "customer_return", "supplier_return", "photo")
    else -> emptyList()
}

fun money(minor: Long) = "%,.2f ج.م".format(minor / 100.0)

/** A production order still running after this many hours is late (the inbox's stale orders). */
private const val STALE_ORDER_HOURS = 24

private fun round1(v: Double) = Math.round(v * 10) / 10.0

/** A scrap ticket of the weighbridge or of the fast path; unpaid while bought on credit or while its supplier invoice is open. */
private class ScrapRow(val id: String, val number: String, val partyId: String, val netKg: Double, val payableKg: Double, val date: LocalDate, val unpaid: Boolean)

private fun scrapTickets(store: Store, c: String): List<ScrapRow> =
    store.weighbridge.tickets.filter { it.companyId == c }.map {
        ScrapRow(it.id.toString(), it.number, it.partyId, it.netKg.toDouble(), (it.netKg - it.deductionKg).toDouble(), it.date, it.method == "credit")
    } + store.plant.records.filter { it.companyId == c && it.kind == "scrap_ticket" }.map { r ->
        ScrapRow(r.number, r.number, r.fields["partyId"] as String, r.fields["net"] as Double, r.fields["payable"] as Double, r.date,
            store.invoices.first { it.id == r.fields["invoiceId"] }.remainingMinor > 0)
    }

private fun openWorkOrders(store: Store, c: String) = JSONArray(store.plant.workOrders.filter { it.companyId == c && it.status == "open" }.map {
    JSONObject().put("id", it.id).put("woNumber", it.number).put("title", it.title)
})

/** The plant's pulse today, read by the session's role: a clerk's tickets, a technician's work orders, an operator's running orders, else the manager's figures. */
private fun pulse(store: Store, session: Session, tickets: List<ScrapRow>, openAlerts: Int): JSONObject {
    val c = session.companyId
    val p = store.plant
    val today = LocalDate.now()
    val started = p.orders.filter { it.companyId == c && it.startedAt.toLocalDate() == today }
    val closed = started.filter { it.status == "closed" }
    val closedKg = closed.sumOf { it.inputKg }
    val lossKg = closedKg - closed.sumOf { it.outputs.values.sum() }
    val std = p.standards.firstOrNull { it.companyId == c && it.status == "active" }
    val mainOutput = std?.outputs?.maxByOrNull { it.value }
    val todays = tickets.filter { it.date == today }
    return JSONObject()
        .put("kind", when (session.user.role) { "WEIGHBRIDGE_CLERK" -> "clerk"; "MAINTENANCE_TECH" -> "tech"; "PRODUCTION_OPERATOR" -> "operator"; else -> "manager" })
        .put("todayTickets", JSONObject().put("count", todays.size).put("netKg", todays.sumOf { it.netKg }.toInt()).put("payableKg", todays.sumOf { it.payableKg }.toInt()))
        .put("openWorkOrders", openWorkOrders(store, c))
        .put("runningOrders", JSONArray(p.orders.filter { it.companyId == c && it.status == "running" }.map {
            JSONObject().put("orderNumber", it.number).put("inputKg", it.inputKg.toInt()).put("elapsedMinutes", ChronoUnit.MINUTES.between(it.startedAt, LocalDateTime.now()))
        }))
        .put("criticalAlertsCount", openAlerts)
        .put("mainOutputYield", mainOutput?.let { (itemId, bps) ->
            val ofStd = closed.filter { it.standardId == std.id }
            val inputKg = ofStd.sumOf { it.inputKg }
            JSONObject().put("itemName", store.items.first { it.id == itemId }.name).put("expectedPct", bps / 100.0)
                .put("actualPct", if (inputKg > 0) round1(ofStd.sumOf { it.outputs[itemId] ?: 0.0 } * 100 / inputKg) else 0.0)
        } ?: JSONObject.NULL)
        .put("lossKg", lossKg.toInt()).put("lossPct", if (closedKg > 0) round1(lossKg * 100 / closedKg) else 0.0)
        .put("downtimeHours", round1(p.records.filter { it.companyId == c && it.kind == "work_order" && it.date == today }.sumOf { it.fields["downtimeMin"] as Double } / 60))
        .put("tonsIn", round1(started.sumOf { it.inputKg } / 1000))
}

private fun quickPayload(store: Store, session: Session): JSONObject {
    val c = session.companyId
    val role = session.user.role
    val company = store.companies.first { it.id == c }
    val actions = actionsFor(role, company.isPlant)
    if (actions.isEmpty()) return JSONObject().put("enabled", false)
    val today = LocalDate.now()
    val invoices = store.invoices.filter { it.companyId == c }
    val receivable = invoices.filter { it.side == "CUSTOMER" }.sumOf { it.remainingMinor }
    val payments = store.payments.filter { it.companyId == c }
    val lowStock = store.items.filter { it.companyId == c && it.stock < it.minStock }
    val approvals = store.notifications.filter { it.companyId == c && it.state == "open" && it.approvalId != null }
    val needed = approvals.map { n ->
        JSONObject().put("id", n.id).put("kind", "approval").put("title", n.title).put("subtitle", n.description).put("badge", "اعتماد").put("actionKey", "pending_approvals")
    } + lowStock.map { i ->
        JSONObject().put("id", i.id).put("kind", "low_stock").put("title", "إعادة طلب ${i.name}").put("subtitle", "الرصيد ${i.stock} ${i.unit} والحد الأدنى ${i.minStock}")
            .put("badge", "مخزون").put("actionKey", "purchase")
    }
    val recent = invoices.map { JSONObject().put("id", it.id).put("typeLabel", if (it.side == "CUSTOMER") "فاتورة بيع" else "فاتورة مورد").put("number", it.number)
        .put("statusLabel", if (it.remainingMinor == 0L) "مسددة" else "مفتوحة").put("date", "").put("summary", "${partyName(store, it.partyId)} · ${money(it.totalMinor)}") } +
        payments.map { JSONObject().put("id", it.id).put("typeLabel", if (it.side == "CUSTOMER") "سند قبض" else "سند صرف").put("number", it.voucherNumber)
            .put("statusLabel", "مرحّل").put("date", it.date).put("summary", "${partyName(store, it.partyId)} · ${money(it.amountMinor)}") }
    val uninvoiced = store.deliveryNotes.filter { it.companyId == c && it.invoiceId == null }.map { d ->
        val age = ChronoUnit.DAYS.between(LocalDate.parse(d.date), today).toInt()
        JSONObject().put("id", d.id).put("number", d.number).put("partyName", partyName(store, d.partyId)).put("ageDays", age).put("late", age > 3)
    }
    val onAccount = payments.filter { it.unallocatedMinor > 0 }.map { p ->
        JSONObject().put("id", p.id).put("voucherNumber", p.voucherNumber).put("kind", if (p.side == "CUSTOMER") "in" else "out")
            .put("partyId", p.partyId).put("partyName", partyName(store, p.partyId)).put("remainingMinor", p.unallocatedMinor)
    }
    fun parties(kind: String) = JSONArray(store.parties.filter { it.companyId == c && it.kind == kind }.map { JSONObject().put("id", it.id).put("name", it.name) })
    val tickets = scrapTickets(store, c)
    val unpaidTickets = tickets.filter { it.unpaid }
    val stale = store.plant.orders.filter { it.companyId == c && it.status == "running" && ChronoUnit.HOURS.between(it.startedAt, LocalDateTime.now()) >= STALE_ORDER_HOURS }
    val openAlerts = store.plant.alerts.filter { it.companyId == c && it.state == "open" }
    val qcHold = store.quality.results.filter { it.companyId == c && it.status == "PENDING" }
    val drafts = invoices.filter { !it.approved }
    fun draftsJson(side: String) = JSONArray(drafts.filter { it.side == side }.map { JSONObject().put("id", it.id).put("number", it.number).put("totalMinor", it.totalMinor) })
    return JSONObject().put("enabled", true).put("isPlant", company.isPlant).put("vatRatePct", 14)
        .put("actions", JSONArray(actions.map { JSONObject().put("key", it).put("labelAr", ACTION_LABELS[it]) }))
        .put("customers", parties("CUSTOMER")).put("suppliers", parties("SUPPLIER"))
        .put("sites", JSONArray(store.sites.filter { it.companyId == c }.map { JSONObject().put("id", it.id).put("name", it.name) }))
        .put("wallets", JSONArray(listOf(JSONObject().put("id", "wal_$c").put("name", "فودافون كاش").put("handle", "01000000099"))))
        .put("items", JSONArray(store.items.filter { it.companyId == c }.map { JSONObject().put("itemId", it.id).put("itemName", it.name) }))
        .put("stock", JSONArray(store.items.filter { it.companyId == c }.map { i ->
            JSONObject().put("itemId", i.id).put("itemName", i.name).put("siteId", store.sites.first { it.companyId == c }.id).put("qty", i.stock)
        }))
        .put("openInvoices", JSONArray(invoices.filter { it.side == "CUSTOMER" && it.remainingMinor > 0 }.map {
            JSONObject().put("id", it.id).put("number", it.number).put("partyId", it.partyId).put("remainingMinor", it.remainingMinor)
        }))
        .put("home", JSONObject().put("role", role).put("isPlant", company.isPlant).put("isEmptyCompany", invoices.isEmpty() && payments.isEmpty())
            .put("strip", JSONObject().put("title", "ملخص اليوم").put("cards", JSONArray(listOf(
                JSONObject().put("label", "مستحقات العملاء").put("value", money(receivable)).put("hint", "${invoices.count { it.side == "CUSTOMER" && it.remainingMinor > 0 }} فاتورة مفتوحة").put("highlight", false),
                JSONObject().put("label", "تحصيلات مسجلة").put("value", money(payments.filter { it.side == "CUSTOMER" }.sumOf { it.amountMinor })).put("hint", "").put("highlight", true),
                JSONObject().put("label", "أصناف تحت الحد الأدنى").put("value", lowStock.size.toString()).put("hint", "").put("highlight", lowStock.isEmpty()),
            ))))
            .put("setupSteps", JSONArray(listOf(
                JSONObject().put("step", 1).put("title", "أضف العملاء والموردين").put("hint", "من المسار السريع أو البوابة").put("isDone", store.parties.any { it.companyId == c }),
                JSONObject().put("step", 2).put("title", "أضف الأصناف").put("hint", "دليل الأصناف").put("isDone", store.items.any { it.companyId == c }),
                JSONObject().put("step", 3).put("title", "سجّل أول فاتورة").put("hint", "بيع أو شراء").put("isDone", invoices.isNotEmpty()),
            )))
            .put("neededNow", JSONArray(needed))
            .put("myRecentDocuments", JSONArray(recent.takeLast(5))))
        .put("completion", JSONObject().put("alertDays", 3).put("uninvoiced", JSONArray(uninvoiced)).put("onAccount", JSONArray(onAccount))
            .put("purchasesWithoutComparison", store.purchaseOrders.count { it.companyId == c })
            // an output whose lab result passed stays held until the result is released
            .put("qcHoldOutputs", JSONArray(qcHold.map { r ->
                val order = store.plant.orders.first { it.id == r.orderId }
                JSONObject().put("orderId", order.id).put("orderNumber", order.number).put("itemName", itemName(store, r.itemId))
                    .put("heldKg", order.outputs[r.itemId] ?: 0.0)
            }))
            .put("staleOrders", JSONArray(stale.map {
                JSONObject().put("id", it.id).put("orderNumber", it.number).put("elapsedHours", ChronoUnit.HOURS.between(it.startedAt, LocalDateTime.now()))
            }))
            .put("unpaidTickets", JSONArray(unpaidTickets.map {
                JSONObject().put("id", it.id).put("ticketNumber", it.number).put("supplierName", partyName(store, it.partyId)).put("payableKg", it.payableKg.toInt())
            }))
            .put("myUnacknowledgedAlerts", JSONArray(openAlerts.map { JSONObject().put("id", it.id).put("title", it.title).put("message", it.message) }))
            .put("draftInvoices", draftsJson("CUSTOMER")).put("draftSupplierInvoices", draftsJson("SUPPLIER"))
            // the stand-in keeps no document's maker, so no approval can be told as the maker's own
            .put("selfApprovals", JSONArray())
            .put("counts", JSONObject().put("lateUninvoiced", uninvoiced.count { it.optBoolean("late") }).put("onAccount", onAccount.size)
                .put("drafts", drafts.size).put("selfApprovals", 0).put("staleOrders", stale.size)
                .put("qcHoldOutputs", qcHold.size).put("unpaidTickets", unpaidTickets.size).put("myUnacknowledgedAlerts", openAlerts.size)))
        .put("pulse", if (company.isPlant) pulse(store, session, tickets, openAlerts.size) else JSONObject.NULL)
        .put("plantContext", if (company.isPlant) plantContext(store, c) else JSONObject.NULL)
        .put("dailyContext", JSONObject()
            .put("recentDeliveryNotes", JSONArray(store.deliveryNotes.filter { it.companyId == c }.map { sourceDoc(store, it.id, it.number, it.lines) }))
            .put("recentReceipts", JSONArray(store.receipts.filter { it.companyId == c }.map { sourceDoc(store, it.id, it.number, it.lines) }))
            .put("cheques", JSONArray(store.cheques.filter { it.companyId == c && it.status in setOf("in_hand", "deposited") }.map {
                JSONObject().put("id", it.id).put("chequeNumber", it.number).put("partyName", partyName(store, it.partyId))
            }))
            // returns and new parties take effect at once here, so none waits for approval
            .put("pendingApprovals", JSONObject().put("goodsReturns", JSONArray()).put("parties", JSONArray()).put("stockCorrections", JSONArray(store.plant.corrections.filter { it.companyId == c && it.state == "pending" }.map {
                JSONObject().put("id", it.id).put("correctionNumber", it.number).put("sourceNumber", sourceNumber(store, it.sourceId)).put("reason", it.reason)
            })).put("bankDraftEntries", JSONArray(store.bankDrafts.filter { it.companyId == c && it.state == "pending" }.map {
                JSONObject().put("id", it.id).put("description", it.description).put("amountMinor", it.amountMinor).put("lineDate", it.date).put("reconciliationId", it.bankAccountId)
            })))
            .put("bankAccounts", JSONArray(listOf(JSONObject().put("id", "bank_$c").put("code", "NBE-01").put("name", "البنك الأهلي المصري"))))
            .put("correctionReasons", JSONArray(listOf(
                JSONObject().put("code", "count_difference").put("labelAr", "فرق جرد"), JSONObject().put("code", "damage").put("labelAr", "تلف"),
                JSONObject().put("code", "entry_error").put("labelAr", "خطأ إدخال"),
            ))))
}

private fun sourceDoc(store: Store, id: String, number: String, lines: Map<String, Double>) = JSONObject().put("id", id).put("number", number)
    .put("lines", JSONArray(lines.map { (itemId, qty) -> JSONObject().put("id", "${id}_$itemId").put("itemId", itemId).put("itemName", store.items.first { it.id == itemId }.name).put("qty", qty) }))

fun sourceNumber(store: Store, id: String) = store.deliveryNotes.firstOrNull { it.id == id }?.number ?: store.receipts.firstOrNull { it.id == id }?.number.orEmpty()

private fun plantContext(store: Store, c: String): JSONObject {
    val p = store.plant
    fun named(id: String, name: String) = JSONObject().put("id", id).put("name", name)
    val standards = p.standards.filter { it.companyId == c }
    val site = store.sites.first { it.companyId == c }.id
    val sites = store.sites.filter { it.companyId == c }.map { named(it.id, it.name) }
    return JSONObject()
        .put("defaults", JSONObject().put("warehouseSiteId", site).put("plantSiteId", site).put("standardId", standards.firstOrNull { it.status == "active" }?.id.orEmpty())
            .put("reactorAssetId", p.machines.firstOrNull { it.companyId == c && it.isReactor }?.id.orEmpty()).put("shiftCode", "A"))
        .put("standards", JSONArray(standards.map { s ->
            JSONObject().put("id", s.id).put("code", s.code).put("name", s.name).put("inputItemId", s.inputItemId).put("status", s.status)
                .put("outputs", JSONArray(s.outputs.map { (itemId, bps) -> JSONObject().put("itemId", itemId).put("itemName", store.items.first { it.id == itemId }.name).put("expectedYieldBps", bps) }))
        }))
        .put("activeStandards", JSONArray(standards.filter { it.status == "active" }.map { JSONObject().put("id", it.id).put("code", it.code).put("name", it.name) }))
        .put("reactors", JSONArray(p.machines.filter { it.companyId == c && it.isReactor }.map { named(it.id, it.name) }))
        .put("machines", JSONArray(p.machines.filter { it.companyId == c }.map { named(it.id, it.name) }))
        .put("openOrders", JSONArray(p.orders.filter { it.companyId == c && it.status == "running" }.map {
            JSONObject().put("id", it.id).put("orderNumber", it.number).put("inputKg", it.inputKg.toInt()).put("standardId", it.standardId).put("status", it.status)
        }))
        .put("openAlerts", JSONArray(p.alerts.filter { it.companyId == c && it.state != "closed" }.map { JSONObject().put("id", it.id).put("title", it.title) }))
        .put("openWorkOrders", openWorkOrders(store, c))
        .put("plantSites", JSONArray(sites))
        // the packs lie in the company's site, which is their bay
        .put("bays", JSONArray(sites))
        .put("warehouseSites", JSONArray(sites))
        .put("shifts", JSONArray().put(JSONObject().put("code", "A").put("nameAr", "الوردية الأولى")))
}

/** Applies what a payment left on account to one of its party's open invoices. */
private fun settleOnAccount(store: Store, call: Call): Reply {
    val payment = store.payments.firstOrNull { it.id == call.json.optString("settlementId") && it.companyId == call.companyId && it.unallocatedMinor > 0 }
        ?: return fail(404, "لا يوجد رصيد تحت الحساب لهذا السند")
    val invoice = store.invoices.firstOrNull { it.id == call.json.optString("invoiceId") && it.partyId == payment.partyId && it.side == payment.side && it.remainingMinor > 0 }
        ?: return fail(400, "الفاتورة ليست مفتوحة لنفس الطرف")
    val asked = call.json.optLong("amountMinor", Long.MAX_VALUE)
    if (asked <= 0) return fail(400, "مبلغ التسوية غير صحيح")
    val amount = minOf(asked, payment.unallocatedMinor, invoice.remainingMinor)
    payment.unallocatedMinor -= amount
    invoice.paidMinor += amount
    store.credits.merge(payment.partyId, -amount, Long::plus)
    val customer = payment.side == "CUSTOMER"
    return ok(JSONObject().put("voucherNumber", payment.voucherNumber)
        .put("docs", JSONArray(listOf("سند ${payment.voucherNumber} ← فاتورة ${invoice.number}: ${money(amount)}", "المتبقي على الفاتورة: ${money(invoice.remainingMinor)}")))
        .put("payment", JSONObject().put("id", payment.id).put("voucherNumber", payment.voucherNumber))
        .put("accountingEntries", JSONArray(listOf(JSONObject().put("stepAr", "تسوية دفعة تحت الحساب")
            .put("debitAr", if (customer) "دفعات مقدمة من العملاء" else "الموردون").put("creditAr", if (customer) "العملاء" else "دفعات مقدمة للموردين").put("amountMinor", amount)))))
}

fun quickRoutes(s: StandIn) {
    s.quickActions["settle_on_account"] = { call -> settleOnAccount(s.store, call) }
    s.route("GET", "/api/quick") { call -> ok(quickPayload(s.store, call.session!!)) }
    s.route("POST", "/api/quick/{action}") { call ->
        val action = call.params[0]
        s.quickActions[action]?.invoke(call) ?: fail(400, "الإجراء ${ACTION_LABELS[action] ?: action} غير متاح")
    }
    s.route("POST", "/api/parties") { call ->
        val name = call.json.optString("name").trim()
        val kind = call.json.optString("kind").uppercase()
        if (name.isEmpty()) return@route fail(400, "اسم الطرف مطلوب")
        if (kind !in setOf("CUSTOMER", "SUPPLIER")) return@route fail(400, "نوع الطرف غير معروف")
        if (s.store.parties.any { it.companyId == call.companyId && it.kind == kind && it.name == name }) return@route fail(409, "الطرف «$name» مسجل بالفعل")
        val party = Party(s.store.nextId(if (kind == "CUSTOMER") "cust" else "sup"), call.companyId, name, kind, call.json.optString("phone").trim())
        s.store.parties += party
        ok(JSONObject().put("id", party.id).put("name", party.name).put("phone", party.phone))
    }
    s.route("POST", "/api/catalog/items") { call ->
        val name = call.json.optString("name").trim()
        if (name.isEmpty()) return@route fail(400, "اسم الصنف مطلوب")
        val price = if (call.json.isNull("minimumPrice")) 0L else Math.round(call.json.optDouble("minimumPrice", 0.0) * 100)
        val item = Item(s.store.nextId("item"), call.companyId, name, call.json.optString("unitName").ifBlank { "قطعة" }, price, 0.0, minStock = 0.0)
        s.store.items += item
        ok(JSONObject().put("id", item.id).put("nameArabic", item.name).put("code", call.json.optString("unitCode")).put("unit", item.unit)
            .put("unitPriceEgp", item.priceMinor / 100.0).put("purchasePriceEgp", item.priceMinor / 100.0).put("currentStock", 0.0).put("isLowStock", false))
    }
    s.route("POST", "/api/attachments/{id}/link") { call ->
        val attachment = s.store.attachments.firstOrNull { it.id == call.params[0] } ?: return@route fail(404, "المرفق غير موجود")
        s.store.attachmentLinks[attachment.id] = call.json
        ok(JSONObject().put("id", attachment.id))
    }
}
