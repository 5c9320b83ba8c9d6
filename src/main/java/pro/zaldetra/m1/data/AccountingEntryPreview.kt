/*
 * Immutable record of one entry step: Arabic debit and credit labels with a whole-number amount.
 */
package pro.zaldetra.m1.data

data class AccountingEntryPreview(
    val stepAr: String,
    val debitAr: String,
    val creditAr: String,
    val amountMinor: Long,
)
