/*
 * What follows a scan: committing the checked draft into its document (a purchase receipt, an
 * expense) and archiving a general document.
 */
package pro.zaldetra.m1.data

import org.json.JSONObject

/**
 * Posts the checked draft and maps the reply into a ScanCommitResult. A reply without a "success"
 * key counts as success, because of the true default. The id fields are read through
 * optNonNullString, while kind, message and the hint use optString. A failed request passes
 * through map untouched.
 */
suspend fun ApiClient.commitScan(payload: JSONObject): Result<ScanCommitResult> =
    requestJson("POST", "/api/scan/commit", payload, "تعذر اعتماد المستند").map { j ->
        ScanCommitResult(
            success = j.optBoolean("success", true), kind = j.optString("kind"), message = j.optString("message"), nextStepHintAr = j.optString("nextStepHintAr"),
            invoiceId = j.optNonNullString("invoiceId"), purchaseOrderId = j.optNonNullString("purchaseOrderId"),
            journalEntryId = j.optNonNullString("journalEntryId"), journalEntryNumber = j.optNonNullString("journalEntryNumber"),
            scrapPurchaseId = j.optNonNullString("scrapPurchaseId"), paymentId = j.optNonNullString("paymentId"),
            voucherNumber = j.optNonNullString("voucherNumber"), printPath = j.optNonNullString("printPath"),
        )
    }

/**
 * Answers only the "number" field of the reply, which AppViewModel shows in its archive toast. The
 * attachment id is sent as given, even when empty.
 */
suspend fun ApiClient.archiveDocument(attachmentId: String, title: String): Result<String> =
    requestJson("POST", "/api/scan/archive", JSONObject().put("attachmentId", attachmentId).put("title", title), "تعذر أرشفة المستند")
        .map { it.optString("number") }
