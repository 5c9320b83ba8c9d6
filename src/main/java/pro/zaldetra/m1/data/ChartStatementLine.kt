/*
 * A line of a chart item's statement.
 */
package pro.zaldetra.m1.data

data class ChartStatementLine(
    val date: String,
    val description: String,
    val amountMinor: Long,
)
