/*
 * Carries a titled result with lists of documents and pending items, optional alerts, delivery
 * note, invoice, payment and voucher references, and accounting entry previews.
 */
package pro.zaldetra.m1.data

/**
 * Only title, docs and pending are required; each identifier and number defaults to null unless
 * set.
 */
data class QuickResult(
    val title: String,
    val docs: List<String>,
    val pending: List<String>,
    val alerts: List<String> = emptyList(),
    val deliveryNoteId: String? = null,
    val deliveryNoteNumber: String? = null,
    val invoiceId: String? = null,
    val invoiceNumber: String? = null,
    val paymentId: String? = null,
    val voucherNumber: String? = null,
    val accountingEntries: List<AccountingEntryPreview> = emptyList()
)
