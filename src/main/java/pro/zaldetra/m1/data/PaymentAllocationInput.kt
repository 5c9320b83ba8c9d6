/*
 * Assigns an amount in Long minor units to one invoice by id.
 */
package pro.zaldetra.m1.data

data class PaymentAllocationInput(
    val invoiceId: String,
    val amountMinor: Long,
)
