/*
 * A line of a deal's statement.
 */
package pro.zaldetra.m1.data

data class DealStatementLine(
    val date: String,
    val description: String,
    val amountMinor: Long,
)
