/*
 * A figure on the dashboard.
 */
package pro.zaldetra.m1.data

data class KpiMetric(
    val id: String,
    val label: String,
    val value: String,
    val subtitle: String,
    val highlight: Boolean,
)
