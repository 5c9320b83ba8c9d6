/*
 * A payment left on account, waiting to be allocated to invoices.
 */
package pro.zaldetra.m1.data

data class QuickOnAccount(
    val settlementId: String,
    val voucherNumber: String,
    val kind: String,
    val partyId: String,
    val partyName: String,
    val remainingMinor: Long,
)
