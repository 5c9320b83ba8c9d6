/*
 * Carries an operation's outcome: a success flag, message texts and nullable IDs of the records it
 * produced.
 */
package pro.zaldetra.m1.data

/**
 * All fields have defaults, so callers pass only the IDs that apply and the others stay null.
 */
data class ScanCommitResult(
    val success: Boolean = true,
    val kind: String = "",
    val message: String = "",
    val nextStepHintAr: String = "",
    val invoiceId: String? = null,
    val purchaseOrderId: String? = null,
    val journalEntryId: String? = null,
    val journalEntryNumber: String? = null,
    val scrapPurchaseId: String? = null,
    val paymentId: String? = null,
    val voucherNumber: String? = null,
    val printPath: String? = null,
)
