/*
 * One card of the summary strip.
 */
package pro.zaldetra.m1.data

data class QuickStripCard(
    val label: String,
    val value: String,
    val hint: String,
    val highlight: Boolean,
)
