/*
 * Holds one purchase-order line with its item, unit, quantity and cost in pounds, and derives the
 * net amount and the cost in hundredths.
 */
package pro.zaldetra.m1.ui.screens

internal data class PoLineDraft(
    val itemId: String,
    val itemName: String,
    val unit: String,
    val quantity: Double,
    val unitCostEgp: Double
) {
    /**
     * Net is quantity times unit cost with no rounding, so 3.0 × 12.5 gives 37.5.
     */
    val lineNetEgp: Double get() = quantity * unitCostEgp

    // Unit cost in hundredths of a pound
    val unitPriceMinor: Long get() = Math.round(unitCostEgp * 100.0)
}
