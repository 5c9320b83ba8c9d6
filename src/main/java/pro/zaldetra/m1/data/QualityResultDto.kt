/*
 * Holds one quality result for an order's item, with a status and named numeric readings.
 */
package pro.zaldetra.m1.data

data class QualityResultDto(
    val id: String,
    val orderId: String,
    val itemId: String,
    val status: String,
    val values: Map<String, Double> = emptyMap(),
    val labRef: String? = null,
    val notes: String? = null,
    val testedAt: String? = null,
    val releasedAt: String? = null
)
