/*
 * Sales orders and invoices: a new order, its conversion to an invoice (with its delivery note),
 * a direct invoice with its delivery note and payment, and an expense charged to an order.
 */
package pro.zaldetra.m1.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * Each line becomes one object with item, quantity, unit price in minor units and tax rate.
 * createPurchaseOrder reuses this too.
 */
internal fun linesJson(lines: List<DirectSaleLineInput>) = JSONArray(lines.map {
    JSONObject().put("itemId", it.itemId).put("quantity", it.quantity).put("unitPriceMinor", it.unitPriceMinor).put("taxRatePct", it.taxRatePct)
})

/**
 * The total arrives in minor units and is divided by 100.0, so 123456 becomes 1234.56.
 * isDirectInvoice comes from the caller, not the response, and every id and number is nullable.
 */
private fun JSONObject.toSaleResult(direct: Boolean) = DirectSaleResult(
    invoiceId = optNonNullString("invoiceId"), invoiceNumber = optNonNullString("invoiceNumber"),
    salesOrderId = optNonNullString("salesOrderId"), orderNumber = optNonNullString("orderNumber"),
    deliveryNoteId = optNonNullString("deliveryNoteId"), deliveryNoteNumber = optNonNullString("deliveryNoteNumber"),
    paymentId = optNonNullString("paymentId"), voucherNumber = optNonNullString("voucherNumber"),
    totalAmount = optLong("totalMinor") / 100.0, isDirectInvoice = direct, message = optString("message"),
)

/**
 * The optional quote, plate and notes are sent as JSONObject.NULL so their keys stay present. The
 * result is flagged as not a direct invoice.
 */
suspend fun ApiClient.createSalesOrder(partyId: String, lines: List<DirectSaleLineInput>, source: String, quoteId: String?, delivery: String, plate: String?, notes: String?): Result<DirectSaleResult> =
    requestJson("POST", "/api/sales/orders", JSONObject().put("partyId", partyId).put("lines", linesJson(lines)).put("source", source)
        .put("quoteId", quoteId ?: JSONObject.NULL).put("deliveryMethod", delivery).put("plate", plate ?: JSONObject.NULL).put("notes", notes ?: JSONObject.NULL), "تعذر إنشاء أمر التوريد")
        .map { it.toSaleResult(false) }

/**
 * The body is an empty object, and the numbers of the invoice and delivery note are read from the
 * same result shape.
 */
suspend fun ApiClient.convertSalesOrder(orderId: String): Result<DirectSaleResult> =
    requestJson("POST", "/api/sales/orders/$orderId/invoice", JSONObject(), "تعذر تحويل الأمر إلى فاتورة").map { it.toSaleResult(false) }

/**
 * Optional plate, driver, proof and payment account are sent as explicit nulls, while termDays and
 * captureSource are always sent. The result is flagged as a direct invoice.
 */
suspend fun ApiClient.createDirectInvoice(
    partyId: String, lines: List<DirectSaleLineInput>, channel: String, delivery: String, plate: String?, driver: String?,
    proofArtifactId: String?, termDays: Int, paymentAccountId: String?, captureSource: String,
): Result<DirectSaleResult> =
    requestJson("POST", "/api/sales/invoices", JSONObject().put("partyId", partyId).put("lines", linesJson(lines)).put("channel", channel)
        .put("deliveryMethod", delivery).put("plate", plate ?: JSONObject.NULL).put("driver", driver ?: JSONObject.NULL)
        .put("proofArtifactId", proofArtifactId ?: JSONObject.NULL).put("termDays", termDays).put("paymentAccountId", paymentAccountId ?: JSONObject.NULL)
        .put("captureSource", captureSource), "تعذر إصدار الفاتورة").map { it.toSaleResult(true) }

/**
 * Posts the purchase flag as given alongside the category and amount in minor units, and returns
 * only success or failure.
 */
suspend fun ApiClient.addOrderExpense(orderId: String, categoryCode: String, amountMinor: Long, description: String, purchase: Boolean): Result<Unit> =
    requestJson("POST", "/api/orders/$orderId/expenses", JSONObject().put("categoryCode", categoryCode).put("amountMinor", amountMinor)
        .put("description", description).put("purchase", purchase), "تعذر تسجيل المصروف").map { }
