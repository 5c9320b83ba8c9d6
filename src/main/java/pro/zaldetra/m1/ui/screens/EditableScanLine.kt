/*
 * Keeps one scanned line's fields as raw text and parses them into numbers again on every read, so
 * edits show up at once in the derived values.
 */
package pro.zaldetra.m1.ui.screens

import kotlin.math.roundToLong

internal data class EditableScanLine(
    val itemId: String? = null,
    val description: String = "",
    val unit: String = "قطعة",
    val quantityText: String = "1",
    val unitPriceText: String = ""
) {
    /**
     * A null or blank itemId makes the line count as new.
     */
    val isNew: Boolean get() = itemId.isNullOrBlank()
    /**
     * Blank or non-numeric text yields 0.0, so the line net becomes 0.0 too.
     */
    val qty: Double get() = quantityText.toDoubleOrNull() ?: 0.0
    val unitPriceEgp: Double get() = unitPriceText.toDoubleOrNull() ?: 0.0
    val lineNetEgp: Double get() = qty * unitPriceEgp

    // Unit price in hundredths of a pound
    val unitPriceMinor: Long get() = (unitPriceEgp * 100.0).roundToLong()
}
