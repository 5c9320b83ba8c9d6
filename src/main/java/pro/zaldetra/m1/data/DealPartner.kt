/*
 * A partner in a deal and its share in basis points.
 */
package pro.zaldetra.m1.data

data class DealPartner(
    val name: String,
    val shareBp: Int,
)
