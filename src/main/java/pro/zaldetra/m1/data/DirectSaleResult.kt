/*
 * Groups nullable id and number pairs for an invoice, order, delivery note and payment, with a
 * total, flag and message.
 */
package pro.zaldetra.m1.data

data class DirectSaleResult(
    val invoiceId: String?,
    val invoiceNumber: String?,
    val salesOrderId: String?,
    val orderNumber: String?,
    val deliveryNoteId: String?,
    val deliveryNoteNumber: String?,
    val paymentId: String?,
    val voucherNumber: String?,
    val totalAmount: Double,
    val isDirectInvoice: Boolean,
    val message: String
)
