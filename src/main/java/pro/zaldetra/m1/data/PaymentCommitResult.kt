/*
 * Holds a committed payment's identifiers, minor-unit amounts and a result message.
 */
package pro.zaldetra.m1.data

data class PaymentCommitResult(
    val paymentId: String,
    val voucherNumber: String,
    val allocatedMinor: Long,
    val unallocatedCreditMinor: Long,
    val totalMinor: Long,
    val message: String,
    val success: Boolean = true,
)
