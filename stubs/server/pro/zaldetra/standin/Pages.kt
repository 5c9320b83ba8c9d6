/*
 * Part of the stand-in server (see StandIn.kt): the web pages the app opens in its web sheet. A
 * document's print page renders it from the stand-in's state (number, party, date, lines, totals,
 * status). The module pages stand in for the server's web application, which is not rebuilt: each
 * only names its module, the session's company and its user.
 */
package pro.zaldetra.standin

private val MODULES = mapOf(
    "" to "الرئيسية", "/leads" to "إدارة المبيعات والعملاء (CRM)", "/quick" to "المسار السريع", "/sales" to "المبيعات",
    "/sales/invoicing" to "الفواتير", "/sales/delivery-notes" to "أذون التسليم", "/purchasing" to "المشتريات",
    "/purchasing/invoices" to "فواتير الموردين", "/inventory/catalog" to "دليل الأصناف", "/documents" to "المستندات",
    "/advisor" to "المستشار", "/finance/payments" to "المدفوعات", "/finance/payments/new" to "سند جديد",
    "/finance/statements" to "كشوف الحسابات", "/finance/reports" to "التقارير المالية",
)

private fun table(head: List<String>, rows: List<List<Any>>) =
    "<table><tr>${head.joinToString("") { "<th>$it</th>" }}</tr>${rows.joinToString("") { r -> "<tr>${r.joinToString("") { "<td>$it</td>" }}</tr>" }}</table>"

fun pageRoutes(s: StandIn) {
    val store = s.store
    fun notFound(): Nothing = throw HttpError(404, "المستند غير موجود")

    s.route("GET", "/app/sales/orders/{id}/print") { call ->
        val o = store.salesOrders.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: notFound()
        htmlPage("أمر توريد ${o.code}", "<p>${partyName(store, o.partyId)} — ${o.date} — ${o.status}</p>" +
            table(listOf("الصنف", "الكمية", "السعر", "القيمة"), o.lines.map { (id, l) -> listOf(itemName(store, id), l.first, money(l.second), money(Math.round(l.first * l.second))) }) +
            "<p>الإجمالي: ${money(o.totalMinor)}</p>")
    }
    s.route("GET", "/app/sales/invoicing/{id}/print") { call ->
        val i = store.invoices.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId && it.side == "CUSTOMER" } ?: notFound()
        val notes = store.deliveryNotes.filter { it.invoiceId == i.id }
        val status = when { i.remainingMinor == 0L -> "مسددة"; i.paidMinor > 0 -> "مسددة جزئياً"; i.approved -> "معتمدة"; else -> "مسودة" }
        htmlPage("فاتورة ${i.number}", "<p>${partyName(store, i.partyId)} — $status</p>" +
            table(listOf("إذن التسليم", "التاريخ", "الصنف", "الكمية"), notes.flatMap { n -> n.lines.map { (id, q) -> listOf(n.number, n.date, itemName(store, id), q) } }) +
            "<p>الإجمالي: ${money(i.totalMinor)}</p><p>المسدد: ${money(i.paidMinor)}</p><p>المتبقي: ${money(i.remainingMinor)}</p>")
    }
    s.route("GET", "/app/sales/delivery-notes/{id}/print") { call ->
        val d = store.deliveryNotes.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: notFound()
        val order = store.salesOrders.firstOrNull { it.id == d.orderId }
        htmlPage("إذن تسليم ${d.number}", "<p>${partyName(store, d.partyId)} — ${d.date}${order?.let { " — ${it.code}" }.orEmpty()}</p>" +
            table(listOf("الصنف", "الكمية"), d.lines.map { (id, q) -> listOf(itemName(store, id), q) }) +
            "<p>${store.invoices.firstOrNull { it.id == d.invoiceId }?.let { "الفاتورة: ${it.number}" } ?: "لم يُفوتر"}</p>")
    }
    s.route("GET", "/app/purchasing/orders/{id}/print") { call ->
        val o = store.purchaseOrders.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: notFound()
        htmlPage("أمر شراء ${o.code}", "<p>${partyName(store, o.partyId)} — ${o.date} — ${o.status}</p><p>عدد البنود: ${o.itemCount}</p>" +
            "<p>الإجمالي: ${money(o.totalMinor)}</p><p>المسدد: ${money(o.paidMinor)}</p><p>المتبقي: ${money(o.totalMinor - o.paidMinor)}</p>")
    }
    s.route("GET", "/app/purchasing/receipts/{id}/print") { call ->
        val r = store.receipts.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: notFound()
        val lines = r.lines.map { (id, q) -> Triple(id, q, r.unitCosts[id] ?: 0L) }
        htmlPage("إذن استلام ${r.number}", "<p>${partyName(store, r.partyId)} — ${r.date}${store.purchaseOrders.firstOrNull { it.id == r.poId }?.let { " — ${it.code}" }.orEmpty()}</p>" +
            table(listOf("الصنف", "الكمية", "التكلفة"), lines.map { (id, q, cost) -> listOf(itemName(store, id), q, money(cost)) }) +
            "<p>الإجمالي: ${money(lines.sumOf { (_, q, cost) -> Math.round(q * cost) })}</p>")
    }
    s.route("GET", "/app/plant/production/{id}/print") { call ->
        val o = store.plant.orders.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: notFound()
        htmlPage("أمر إنتاج ${o.number}", "<p>${store.plant.standards.firstOrNull { it.id == o.standardId }?.name.orEmpty()} — ${o.status}</p><p>المدخلات: ${o.inputKg} كجم</p>" +
            table(listOf("المخرج", "الكمية (كجم)"), o.outputs.map { (id, q) -> listOf(itemName(store, id), q) }))
    }
    s.route("GET", "/app/plant/packs/{id}/print") { call ->
        val p = store.plant.packs.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: notFound()
        htmlPage("ملصق شيكارة ${p.qrCode}", "<p>شيكارة رقم ${p.bagNumber} — ${itemName(store, p.itemId)}${p.orderNumber?.let { " — $it" }.orEmpty()}</p>" +
            "<p>الصافي ${p.netKg} كجم، الفارغ ${p.tareKg} كجم</p>")
    }
    s.route("GET", "/app(${MODULES.keys.filter { it.isNotEmpty() }.joinToString("|")})?") { call ->
        val company = store.companies.first { it.id == call.companyId }
        htmlPage(MODULES.getValue(call.path.removePrefix("/app")), "<p>${company.nameAr} — ${call.user!!.name}</p>" +
            "<p>صفحة بديلة: تطبيق الخادم على الويب غير متاح هنا.</p>")
    }
}
