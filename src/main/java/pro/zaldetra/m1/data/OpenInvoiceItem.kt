/*
 * Describes one open invoice with amounts in Long minor units. remainingMinor and isPartiallyPaid
 * are stored values, not computed from the total and paid amounts.
 */
package pro.zaldetra.m1.data

data class OpenInvoiceItem(
    val id: String,
    val invoiceNumber: String,
    val partyId: String,
    val partyName: String,
    val dueDate: String = "",
    val daysOverdue: Int = 0,
    val agingBucket: String = "current",
    val totalMinor: Long = 0,
    val paidMinor: Long = 0,
    val remainingMinor: Long = 0,
    val isPartiallyPaid: Boolean = false,
    val salesOrderId: String? = null,
    val partyKind: String = "CUSTOMER",
)
