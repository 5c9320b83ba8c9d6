/*
 * Holds one labelled text value for a brief card, with an optional hint.
 */
package pro.zaldetra.m1.data

data class OpsBriefCardDto(
    val label: String,
    val value: String,
    val hint: String = "",
)
