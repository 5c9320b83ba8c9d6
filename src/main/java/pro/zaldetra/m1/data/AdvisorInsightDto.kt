/*
 * Immutable advisor insight with an Arabic title and narrative; isAiGenerated defaults to false.
 */
package pro.zaldetra.m1.data

data class AdvisorInsightDto(
    val id: String,
    val type: String,
    val severity: String,
    val period: String,
    val titleAr: String,
    val narrative: String,
    val isAiGenerated: Boolean = false,
)
