/*
 * What one deal holds: its receipts, sales, landed costs and statement.
 */
package pro.zaldetra.m1.data

data class DealDetail(
    val receipts: List<DealReceiptLine>,
    val sales: List<DealSaleLine>,
    val landedCosts: List<DealLandedCost>,
    val statement: List<DealStatementLine>,
)
