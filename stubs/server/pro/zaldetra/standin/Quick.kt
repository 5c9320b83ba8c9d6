/*
 * Part of the stand-in server (see StandIn.kt): the fast path. Its payload is computed from the
 * store for the session's company and role; its actions change the store and answer the
 * documents, pending reasons and accounting entries they made. Also parties, catalog items and
 * attachment links that the fast-path forms create.
 */
package pro.zaldetra.standin

import java.time.LocalDate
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
            .put("qcHoldOutputs", JSONArray(store.quality.results.filter { it.companyId == c && it.status == "PENDING" }.map { r ->
                val order = store.plant.orders.first { it.id == r.orderId }
                JSONObject().put("orderId", order.id).put("orderNumber", order.number).put("itemName", store.items.firstOrNull { it.id == r.itemId }?.name ?: r.itemId)
                    .put("heldKg", order.outputs[r.itemId] ?: 0.0)
            }))
            .put("counts", JSONObject().put("lateUninvoiced", uninvoiced.count { it.optBoolean("late") }).put("onAccount", onAccount.size)))
        .put("plantContext", if (company.isPlant) plantContext(store, c) else JSONObject.NULL)
        .put("dailyContext", JSONObject()
            .put("recentDeliveryNotes", JSONArray(store.deliveryNotes.filter { it.companyId == c }.map { sourceDoc(store, it.id, it.number, it.lines) }))
            .put("recentReceipts", JSONArray(store.receipts.filter { it.companyId == c }.map { sourceDoc(store, it.id, it.number, it.lines) }))
            .put("cheques", JSONArray(store.cheques.filter { it.companyId == c && it.status in setOf("in_hand", "deposited") }.map {
                JSONObject().put("id", it.id).put("chequeNumber", it.number).put("partyName", partyName(store, it.partyId))
            }))
            .put("pendingApprovals", JSONObject().put("stockCorrections", JSONArray(store.plant.corrections.filter { it.companyId == c && it.state == "pending" }.map {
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
        .put("plantSites", JSONArray(store.sites.filter { it.companyId == c }.map { named(it.id, it.name) }))
        .put("warehouseSites", JSONArray(store.sites.filter { it.companyId == c }.map { named(it.id, it.name) }))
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
