/*
 * Purchase orders: a new order with its lines, a payment to its supplier, and the payment voucher
 * that the web module opens already tied to an order.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

/** A web page to open: its path (name) and its title (detail). */
data class PurchaseOrderPaymentDraft(val name: String, val detail: String)

/** The payment voucher form of the web module, filled for purchase order id (code shown in its title). */
fun purchaseOrderPaymentDraft(code: String, id: String) =
    PurchaseOrderPaymentDraft("/app/finance/payments/new?side=SUPPLIER&purchaseOrderId=$id", "سند دفع لأمر الشراء $code")

/** Creates a purchase order; answers its code and id. */
suspend fun ApiClient.createPurchaseOrder(partyId: String, lines: List<DirectSaleLineInput>, notes: String?): Result<Pair<String, String>> =
    requestJson("POST", "/api/purchasing/orders", JSONObject().put("partyId", partyId).put("notes", notes ?: JSONObject.NULL)
        .put("lines", linesJson(lines)),
        "تعذر إنشاء أمر الشراء").map { it.optString("orderNumber") to it.optString("purchaseOrderId") }

/** Pays a purchase order's supplier; answers the voucher number. */
suspend fun ApiClient.paySupplierOrder(orderId: String, amountMinor: Long, paymentAccountId: String, voucherCode: String, notes: String?): Result<String> =
    requestJson("POST", "/api/purchasing/orders/$orderId/payments", JSONObject().put("amountMinor", amountMinor).put("paymentAccountId", paymentAccountId)
        .put("voucherCode", voucherCode).put("notes", notes ?: JSONObject.NULL), "تعذر تسجيل دفعة المورد").map { it.optString("voucherNumber") }
