/*
 * Part of the stand-in server (see StandIn.kt): what the signed-in shell loads and does: the
 * company's data in one answer, notifications (approving one approves its document), the app's
 * latest version and help inquiries.
 */
package pro.zaldetra.standin

import org.json.JSONArray
import org.json.JSONObject

private val ROLE_TITLES = mapOf(
    "OWNER" to "المالك العام", "COMPANY_ADMIN" to "مدير الشركة", "COMPANY_ACCOUNTANT" to "محاسب الشركة",
    "CFO" to "المدير المالي", "SALES_MANAGER" to "مدير المبيعات", "SALES_REP" to "مندوب المبيعات",
    "PURCHASING" to "مسؤول المشتريات", "STORE_KEEPER" to "أمين المخزن", "PLANT_MANAGER" to "مدير المصنع",
    "MAINTENANCE_TECH" to "فني الصيانة", "QUALITY_INSPECTOR" to "مراقب الجودة", "PRODUCTION_OPERATOR" to "مشغّل الإنتاج",
    "WEIGHBRIDGE_CLERK" to "أمين الميزان", "DRIVER" to "سائق التوصيل",
)

private val STAGES = listOf(
    Triple("quote", "عرض السعر", "SALES"), Triple("sales_order", "أمر التوريد", "SALES"),
    Triple("delivery_note", "إذن الصرف والتسليم", "INVENTORY"), Triple("invoice", "الفاتورة", "SALES"),
    Triple("collection", "التحصيل وسند القبض", "FINANCE"),
)

const val LATEST_VERSION_CODE = 33
const val MIN_VERSION_CODE = 30

fun egp(minor: Long): Double = minor / 100.0

fun partyName(store: Store, id: String) = store.parties.firstOrNull { it.id == id }?.name.orEmpty()

/** The item's name, or its id when the store holds no such item. */
fun itemName(store: Store, id: String) = store.items.firstOrNull { it.id == id }?.name ?: id

fun notificationsJson(store: Store, companyId: String) = JSONArray(
    store.notifications.filter { it.companyId == companyId && it.state == "open" }.map { n ->
        JSONObject().put("id", n.id).put("title", n.title).put("description", n.description).put("timestamp", n.timestamp)
            .put("type", n.type).put("isUnread", true).put("isActionable", n.approvalId != null)
            .put("actionTitle", if (n.approvalId != null) "اعتماد" else JSONObject.NULL)
            .put("pendingApprovalKind", n.approvalKind ?: JSONObject.NULL).put("pendingApprovalId", n.approvalId ?: JSONObject.NULL)
    }
)

private fun initialData(store: Store, session: Session): JSONObject {
    val c = session.companyId
    val company = store.companies.first { it.id == c }
    val parties = store.parties.filter { it.companyId == c }
    fun partyJson(p: Party) = JSONObject().put("id", p.id).put("name", p.name).put("phone", p.phone)
    val receivableMinor = store.invoices.filter { it.companyId == c && it.side == "CUSTOMER" }.sumOf { it.remainingMinor }
    return JSONObject()
        .put("companies", JSONArray(store.companies.filter { it.id in session.user.companyIds }.map { JSONObject().put("id", it.id).put("name", it.nameAr) }))
        .put("branding", JSONObject().put("companyId", company.id).put("nameAr", company.nameAr).put("nameEn", company.nameEn)
            .put("phone", company.phone).put("email", company.email).put("website", company.website).put("address", company.address))
        .put("demoRoles", JSONArray(store.users.filter { c in it.companyIds }.map { JSONObject().put("role", it.role).put("label", ROLE_TITLES[it.role] ?: it.role) }))
        .put("salesOrders", JSONArray(store.salesOrders.filter { it.companyId == c }.map { o ->
            JSONObject().put("id", o.id).put("code", o.code).put("customerName", partyName(store, o.partyId)).put("partyId", o.partyId)
                .put("totalAmount", egp(o.totalMinor)).put("status", o.status).put("date", o.date).put("itemCount", o.itemCount)
                .put("linkedInvoiceId", o.invoiceId ?: JSONObject.NULL).put("linkedInvoiceNumber", store.invoices.firstOrNull { it.id == o.invoiceId }?.number ?: JSONObject.NULL)
                .put("directExpenses", JSONArray(o.expenses.map { (id, kind, amount) -> JSONObject().put("id", id).put("kind", kind).put("amountMinor", amount) }))
        }))
        .put("salesInvoices", JSONArray(store.invoices.filter { it.companyId == c && it.side == "CUSTOMER" }.map { i ->
            JSONObject().put("id", i.id).put("invoiceNumber", i.number).put("partyId", i.partyId).put("customerName", partyName(store, i.partyId))
                .put("totalAmount", egp(i.totalMinor)).put("netAmount", egp(i.totalMinor)).put("taxAmount", 0.0)
                .put("status", when { i.remainingMinor == 0L -> "paid"; i.paidMinor > 0 -> "partially_paid"; i.approved -> "approved"; else -> "draft" })
        }))
        .put("purchasingOrders", JSONArray(store.purchaseOrders.filter { it.companyId == c }.map { o ->
            JSONObject().put("id", o.id).put("code", o.code).put("supplierName", partyName(store, o.partyId)).put("partyId", o.partyId)
                .put("totalAmount", egp(o.totalMinor)).put("status", o.status).put("date", o.date).put("itemCount", o.itemCount)
                .put("paidAmount", egp(o.paidMinor)).put("remainingAmount", egp(o.totalMinor - o.paidMinor))
        }))
        .put("inventory", JSONArray(store.items.filter { it.companyId == c }.map { i ->
            JSONObject().put("id", i.id).put("nameArabic", i.name).put("code", i.id.uppercase()).put("unit", i.unit)
                .put("unitPriceEgp", egp(i.priceMinor)).put("purchasePriceEgp", egp(i.priceMinor)).put("currentStock", i.stock)
                .put("isLowStock", i.stock < i.minStock)
        }))
        .put("deliveryNotes", JSONArray(store.deliveryNotes.filter { it.companyId == c }.map { JSONObject().put("id", it.id).put("number", it.number) }))
        .put("vouchers", JSONArray(store.payments.filter { it.companyId == c }.map { p ->
            JSONObject().put("id", p.id).put("typeArabic", if (p.side == "CUSTOMER") "سند قبض ${p.voucherNumber}" else "سند صرف ${p.voucherNumber}").put("amount", egp(p.amountMinor)).put("date", p.date)
        }))
        .put("notifications", notificationsJson(store, c))
        .put("channels", channelsJson(store, session))
        .put("customers", JSONArray(parties.filter { it.kind == "CUSTOMER" }.map(::partyJson)))
        .put("suppliers", JSONArray(parties.filter { it.kind == "SUPPLIER" }.map(::partyJson)))
        .put("people", JSONArray(store.users.filter { c in it.companyIds && it !== session.user }.map {
            JSONObject().put("id", it.id).put("name", it.name).put("jobAr", ROLE_TITLES[it.role] ?: it.role)
        }))
        .put("dealsSummary", dealsSummaryJson(store, c))
        .put("documentaryStages", JSONArray(STAGES.map { (key, title, tab) -> JSONObject().put("key", key).put("title", title).put("tab", tab) }))
        .put("brief", JSONObject().put("title", "موجز اليوم").put("jobTitleAr", ROLE_TITLES[session.user.role] ?: "")
            .put("cards", JSONArray(listOf(JSONObject().put("label", "مستحقات العملاء").put("value", "%,.2f".format(egp(receivableMinor)))))))
}

/** Only the owner, an admin or the CFO decide on a document. */
fun requireApprover(call: Call) {
    if (call.user!!.role !in setOf("OWNER", "COMPANY_ADMIN", "CFO")) throw HttpError(403, "الاعتماد لمدير الشركة فقط")
}

/** Gives a sales or purchase order its status (APPROVED, REJECTED); an invoice can only be approved. */
fun setDocumentStatus(store: Store, type: String?, id: String?, status: String) {
    when (type) {
        "purchase_order" -> store.purchaseOrders.first { it.id == id }.status = status
        "sales_order" -> store.salesOrders.first { it.id == id }.status = status
        "invoice" -> if (status == "APPROVED") store.invoices.first { it.id == id }.approved = true
    }
}

fun shellRoutes(s: StandIn) {
    s.route("GET", "/api/app/initial") { call -> ok(initialData(s.store, call.session!!)) }
    s.route("POST", "/api/notifications/{id}/{action}") { call ->
        val (id, action) = call.params
        val n = s.store.notifications.firstOrNull { it.id == id && it.companyId == call.companyId && it.state == "open" }
            ?: return@route fail(404, "التنبيه غير موجود")
        when (action) {
            "dismiss" -> n.state = "dismissed"
            "approve" -> {
                if (n.approvalId == null) return@route fail(400, "هذا التنبيه لا يحتاج اعتماداً")
                requireApprover(call)
                setDocumentStatus(s.store, n.approvalKind, n.approvalId, "APPROVED")
                n.state = "approved"
            }
            else -> return@route fail(400, "إجراء غير معروف: $action")
        }
        ok(JSONObject().put("notifications", notificationsJson(s.store, call.companyId)))
    }
    s.route("GET", "/api/app/version", signedIn = false) { _ ->
        ok(JSONObject().put("latestVersionCode", LATEST_VERSION_CODE).put("latestVersionName", "2.20.0").put("minVersionCode", MIN_VERSION_CODE)
            .put("downloadUrl", "${s.url}/downloads/erp-2.20.0.apk").put("notes", "تحسين سرعة المزامنة وإصلاحات في الطباعة"))
    }
    s.route("POST", "/api/support/inquiries") { call ->
        val message = call.json.optString("message").trim()
        if (message.isEmpty()) return@route fail(400, "نص الاستفسار مطلوب")
        val inquiry = Inquiry(s.store.nextNumber("SUP"), call.user!!.id, call.json.optString("topic"), call.json.optString("priority"), message)
        s.store.inquiries += inquiry
        ok(JSONObject().put("ticketNumber", inquiry.ticketNumber))
    }
}
