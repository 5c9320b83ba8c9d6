/*
 * An invoice with an amount still open.
 */
package pro.zaldetra.m1.data

data class QuickOpenInvoice(
    val id: String,
    val number: String,
    val partyId: String,
    val remainingMinor: Long,
)
