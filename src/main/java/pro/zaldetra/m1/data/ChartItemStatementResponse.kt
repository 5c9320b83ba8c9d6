/*
 * The statement of one chart item (with its sub-items).
 */
package pro.zaldetra.m1.data

data class ChartItemStatementResponse(
    val itemId: String,
    val name: String,
    val lines: List<ChartStatementLine>,
)
