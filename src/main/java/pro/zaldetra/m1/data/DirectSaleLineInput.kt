/*
 * Carries one direct-sale line, defaulting to zero tax and an empty description.
 */
package pro.zaldetra.m1.data

data class DirectSaleLineInput(
    val itemId: String,
    val quantity: Double,
    val unitPriceMinor: Long,
    val taxRatePct: Int = 0,
    val description: String = "",
    val unit: String = "وحدة",
)
