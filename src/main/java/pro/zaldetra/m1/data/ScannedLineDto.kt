/*
 * Describes one scanned line: itemId and matchedItemName default to null, and every other field
 * defaults to a fixed value.
 */
package pro.zaldetra.m1.data

data class ScannedLineDto(
    val itemId: String? = null,
    val matchedItemName: String? = null,
    val description: String = "",
    val quantity: Double = 1.0,
    val unit: String = "قطعة",
    val unitPriceMinor: Long = 0,
    val taxCode: String = "ZERO",
    val unconfirmed: Boolean = false,
)
