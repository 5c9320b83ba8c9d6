/*
 * Holds one cart line with its item, unit, quantity and price in pounds, and derives the line's
 * net amount and its price in hundredths.
 */
package pro.zaldetra.m1.ui.screens

internal data class CartLineDraft(
    val itemId: String,
    val itemName: String,
    val unit: String,
    val quantity: Double,
    val unitPriceEgp: Double
) {
    /**
     * Net is quantity times unit price with no rounding, so 2.5 × 40.0 gives 100.0.
     */
    val lineNetEgp: Double get() = quantity * unitPriceEgp

    // Unit price in hundredths of a pound
    val unitPriceMinor: Long get() = Math.round(unitPriceEgp * 100.0)
}
