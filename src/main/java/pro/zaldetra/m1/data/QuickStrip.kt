/*
 * The summary strip of the fast-path home.
 */
package pro.zaldetra.m1.data

data class QuickStrip(
    val title: String,
    val cards: List<QuickStripCard>,
)
