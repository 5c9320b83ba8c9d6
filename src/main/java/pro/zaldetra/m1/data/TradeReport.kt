/*
 * The trade report of a period.
 */
package pro.zaldetra.m1.data

data class TradeReport(
    val lines: List<String>,
)
