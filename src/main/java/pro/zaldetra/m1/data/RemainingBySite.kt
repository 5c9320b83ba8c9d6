/*
 * What is left of a deal at one site.
 */
package pro.zaldetra.m1.data

data class RemainingBySite(
    val siteName: String,
    val qty: Double,
    val valueMinor: Long,
)
