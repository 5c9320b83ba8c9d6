/*
 * Part of the stand-in server (see StandIn.kt): purchase orders with their lines and totals
 * (approved at once for the owner and admins, waiting for approval otherwise), and payments to an
 * order's supplier, which lower what the order still owes.
 */
package pro.zaldetra.standin

import java.time.LocalDate
import org.json.JSONObject

fun purchasingRoutes(s: StandIn) {
    val store = s.store
    s.route("POST", "/api/purchasing/orders") { call ->
        val supplier = store.parties.firstOrNull { it.id == call.json.optString("partyId") && it.companyId == call.companyId && it.kind == "SUPPLIER" }
            ?: return@route fail(400, "اختر المورد")
        val lines = saleLines(store, call)
        val approved = call.user!!.role in setOf("OWNER", "COMPANY_ADMIN")
        val order = PurchaseOrder(store.nextId("po"), call.companyId, store.nextNumber("PO"), supplier.id, total(lines),
            if (approved) "APPROVED" else "PENDING_ADMIN_APPROVAL", LocalDate.now().toString(), lines.size)
        store.purchaseOrders += order
        ok(JSONObject().put("purchaseOrderId", order.id).put("orderNumber", order.code).put("totalMinor", order.totalMinor))
    }
    s.route("POST", "/api/purchasing/orders/{id}/payments") { call ->
        val order = store.purchaseOrders.firstOrNull { it.id == call.params[0] && it.companyId == call.companyId } ?: return@route fail(404, "أمر الشراء غير موجود")
        val amount = call.json.optLong("amountMinor")
        if (amount <= 0) return@route fail(400, "مبلغ الدفعة يجب أن يكون أكبر من صفر")
        if (amount > order.totalMinor - order.paidMinor) return@route fail(400, "الدفعة أكبر من المتبقي على ${order.code}")
        order.paidMinor += amount
        val payment = Payment(store.nextId("pay"), call.companyId, call.json.optString("voucherCode").ifBlank { store.nextNumber("PV") }, "SUPPLIER",
            order.partyId, amount, call.json.optString("paymentAccountId", "cash"), LocalDate.now().toString(), emptyList(), 0, order.code, call.json.optString("notes"))
        store.payments += payment
        ok(JSONObject().put("paymentId", payment.id).put("voucherNumber", payment.voucherNumber).put("remainingMinor", order.totalMinor - order.paidMinor))
    }
}
