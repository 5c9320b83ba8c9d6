/*
 * A health, safety or environment event.
 */
package pro.zaldetra.m1.data

data class HseEventDto(
    val kind: String,
    val severity: String,
    val title: String,
    val description: String?,
    val readingParam: String?,
    val readingValue: Double?,
    val actions: String?,
)
