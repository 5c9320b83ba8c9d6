/*
 * A node of the chart of accounts with its total for the period, the previous period's and its sub-items.
 */
package pro.zaldetra.m1.data

data class ChartTreeNode(
    val id: String,
    val name: String,
    val type: String = "expense",
    val totalMinor: Long = 0,
    val prevTotalMinor: Long = 0,
    val children: List<ChartTreeNode> = emptyList(),
)
