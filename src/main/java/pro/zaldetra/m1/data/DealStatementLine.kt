/*
 * A line of a deal's statement with the running balance after it.
 */
package pro.zaldetra.m1.data

data class DealStatementLine(
    val date: String,
    val description: String,
    val amountMinor: Long,
    val balanceMinor: Long,
)
