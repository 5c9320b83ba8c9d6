/*
 * Totals over the deals of a period.
 */
package pro.zaldetra.m1.data

data class DealsSummary(
    val profitMinor: Long,
    val dealsCount: Int,
    val remainingValueMinor: Long,
)
