/*
 * Records a customer receipt or a supplier disbursement on the server and can split it across
 * invoices. The function runs on the IO dispatcher and first picks the endpoint from the side. It
 * then normalizes the payment method and builds a JSON body dated today. The body is posted
 * through the shared httpClient, and the reply becomes a PaymentCommitResult with an Arabic
 * summary line. Both HTTP errors and thrown exceptions come back as Result.failure, so callers
 * never see an exception.
 */
package pro.zaldetra.m1.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONArray
import org.json.JSONObject

// ── Allocated payment commit ─────────────────────────────────────────────────
// Posts to /api/purchasing/payments for suppliers, otherwise to /api/sales/payments.
// Body format:
//   {
//     "partyId": "...",
//     "amountMinor": 5000000,
//     "paymentMethod": "cash" | "bank_transfer" | "cheque" | "wallet",
//     "paymentDate": "yyyy-MM-dd",
//     "allocations": [{"invoiceId": "...", "amountMinor": 3000000}],
//     "referenceNumber": "...",   // optional
//     "bankName": "...",          // optional
//     "dueDate": "...",           // optional
//     "notes": "..."              // optional
//   }
// Response body: { "payId": "...", "voucherNumber": "...", ... }

suspend fun ApiClient.recordAllocatedPayment(
    side: String,                          // "SUPPLIER" posts a disbursement, anything else a receipt
    partyId: String,
    amountMinor: Long,
    paymentMethod: String,
    allocations: List<PaymentAllocationInput>,
    referenceNumber: String?,
    bankName: String?,
    dueDate: String?,
    notes: String?
): Result<PaymentCommitResult> = withContext(Dispatchers.IO) {
    try {
        // Only a case-insensitive "SUPPLIER" selects the purchasing endpoint, so "supplier"
        // matches too, while an empty or unknown side is treated as a receipt.
        val isReceipt = !side.equals("SUPPLIER", ignoreCase = true)
        val path = if (isReceipt) "/api/sales/payments" else "/api/purchasing/payments"

        // Known English and Arabic labels map to API values; anything else is sent as given
        val method = when (val normalized = paymentMethod.trim().lowercase()) {
            "cash", "نقدي" -> "cash"
            "wallet", "محفظة" -> "wallet"
            "cheque", "شيك" -> "cheque"
            "bank_transfer", "bank", "تحويل بنكي" -> "bank_transfer"
            else -> normalized
        }

        // The payment date is always the device's current local date, not one the caller chooses,
        // and Locale.US keeps the yyyy-MM-dd digits ASCII even when the device uses an Arabic
        // locale.
        val today = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(
            java.util.Date()
        )

        val bodyJson = JSONObject().apply {
            put("partyId", partyId)
            put("amountMinor", amountMinor)
            put("paymentMethod", method)
            put("paymentDate", today)

            val allocArr = JSONArray()
            // Zero and negative allocations are dropped, so amounts of [3000000, 0] send only one
            // entry.
            allocations.filter { it.amountMinor > 0 }.forEach { a ->
                allocArr.put(JSONObject().apply {
                    put("invoiceId", a.invoiceId)
                    put("amountMinor", a.amountMinor)
                })
            }
            // When no positive allocation remains, the key is left out entirely instead of being
            // sent as an empty array.
            if (allocArr.length() > 0) put("allocations", allocArr)

            // Optional fields are sent only when they hold non-whitespace text, and they are
            // trimmed first.
            if (!referenceNumber.isNullOrBlank()) put("referenceNumber", referenceNumber.trim())
            if (!bankName.isNullOrBlank()) put("bankName", bankName.trim())
            if (!dueDate.isNullOrBlank()) put("dueDate", dueDate.trim())
            if (!notes.isNullOrBlank()) put("notes", notes.trim())
        }

        val request = Request.Builder()
            .url("$baseUrl$path")
            .post(bodyJson.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()

        val response = httpClient.newCall(request).execute()
        val text = response.body?.string().orEmpty()
        // An empty or non-JSON body becomes an empty object, so the lookups below fall back to
        // their defaults instead of throwing.
        val json = try { JSONObject(text) } catch (_: Exception) { JSONObject() }

        if (response.isSuccessful) {
            // The id is read from payId, then from id, and ends as an empty string if neither is
            // present.
            val payId = json.optNonNullString("payId")
                ?: json.optNonNullString("id").orEmpty()
            val voucherNumber = json.optNonNullString("voucherNumber").orEmpty()
            // Values from the server take priority. Without them, allocated falls back to the sum
            // of the passed allocation amounts, and unallocated falls back to the remainder
            // floored at zero. For example, an amount of 5000000 with 3000000 allocated gives
            // 2000000.
            val allocatedMinor = json.optLong("allocatedMinor", allocations.sumOf { it.amountMinor })
            val unallocatedMinor = json.optLong(
                "unallocatedCreditMinor",
                (amountMinor - allocatedMinor).coerceAtLeast(0)
            )

            // The message uses the receipt or disbursement wording, adds the voucher number when
            // one came back, and notes any unallocated credit.
            val summary = buildString {
                if (isReceipt) append("تم ترحيل سند القبض") else append("تم ترحيل سند الصرف")
                if (voucherNumber.isNotBlank()) append(" رقم $voucherNumber")
                if (unallocatedMinor > 0L) {
                    // Minor units are divided by 100 for display, so 2000000 is shown as 20,000.00
                    // with the default locale's grouping.
                    val unallocatedStr = "%,.2f".format(unallocatedMinor / 100.0)
                    append(" (تحت الحساب: $unallocatedStr ج.م)")
                }
            }

            Result.success(
                PaymentCommitResult(
                    paymentId = payId,
                    voucherNumber = voucherNumber,
                    allocatedMinor = allocatedMinor,
                    unallocatedCreditMinor = unallocatedMinor,
                    totalMinor = amountMinor,
                    message = summary
                )
            )
        } else {
            // A message from the server is preferred; otherwise the Arabic fallback carries the
            // HTTP status code.
            val serverMsg = json.optNonNullString("message")
            Result.failure(Exception(serverMsg ?: "تعذر تسجيل السند (${response.code})"))
        }
    } catch (e: Exception) {
        // Network and parsing exceptions are wrapped with a fixed Arabic prefix, and a fixed hint
        // is used when the exception has no message.
        Result.failure(Exception("تعذر الاتصال بالخادم: ${e.localizedMessage ?: "تحقق من الشبكة"}"))
    }
}
