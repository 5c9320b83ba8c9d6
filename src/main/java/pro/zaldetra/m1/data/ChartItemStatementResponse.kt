/*
 * The statement of one chart item.
 */
package pro.zaldetra.m1.data

data class ChartItemStatementResponse(
    val itemId: String,
    val lines: List<ChartStatementLine>,
)
