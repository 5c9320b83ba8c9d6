/*
 * Holds one sales invoice as an immutable value; totalAmount is stored as given and is never
 * derived here from netAmount and taxAmount.
 */
package pro.zaldetra.m1.data

data class SalesInvoiceItem(
    val id: String,
    val invoiceNumber: String,
    val partyId: String,
    val customerName: String,
    val netAmount: Double,
    val taxAmount: Double,
    val totalAmount: Double,
    val status: String,
    val saleChannel: String,
    val deliveryMethod: String,
    val customerPoRef: String?,
    val dueDate: String,
    val date: String,
)
