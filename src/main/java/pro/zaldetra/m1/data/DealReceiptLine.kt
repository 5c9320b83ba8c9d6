/*
 * A goods receipt of a deal.
 */
package pro.zaldetra.m1.data

data class DealReceiptLine(
    val date: String,
    val siteName: String,
    val qty: Double,
    val unitCostMinor: Long,
)
