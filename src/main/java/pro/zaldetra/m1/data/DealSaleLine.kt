/*
 * A delivery out of a deal.
 */
package pro.zaldetra.m1.data

data class DealSaleLine(
    val date: String,
    val noteNumber: String,
    val qty: Double,
)
