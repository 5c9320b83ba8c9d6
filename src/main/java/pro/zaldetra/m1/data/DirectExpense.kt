/*
 * An expense charged directly to an order.
 */
package pro.zaldetra.m1.data

data class DirectExpense(
    val id: String,
    val kind: String,
    val amountMinor: Long,
)
