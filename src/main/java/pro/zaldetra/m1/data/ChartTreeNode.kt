/*
 * A node of the chart of accounts.
 */
package pro.zaldetra.m1.data

data class ChartTreeNode(
    val id: String,
    val name: String,
)
