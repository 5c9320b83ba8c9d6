/*
 * Immutable record holding a submitted voucher's display fields, all as preformatted strings.
 */
package pro.zaldetra.m1.ui.screens

internal data class SubmittedVoucherSnapshot(
    val docTypeLabel: String,
    val partyName: String,
    val amountOrQty: String,
    val paymentLabel: String,
    val refNumber: String,
    val notes: String,
    val date: String
)
