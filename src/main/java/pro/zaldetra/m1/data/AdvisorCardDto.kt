/*
 * Immutable card with a title and value; subtitle and tone default to null.
 */
package pro.zaldetra.m1.data

data class AdvisorCardDto(
    val title: String,
    val value: String,
    val subtitle: String? = null,
    val tone: String? = null,
)
