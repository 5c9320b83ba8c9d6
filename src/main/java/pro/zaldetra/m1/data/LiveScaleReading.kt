/*
 * The weighbridge scale's live reading.
 */
package pro.zaldetra.m1.data

data class LiveScaleReading(
    val weightKg: Int,
    val stable: Boolean,
)
