/*
 * A landed cost charged to a deal; status "posted" or cancelled.
 */
package pro.zaldetra.m1.data

data class DealLandedCost(
    val date: String,
    val kind: String,
    val amountMinor: Long,
    val status: String,
)
