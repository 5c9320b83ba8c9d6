/*
 * Groups brief cards with cash and bank totals held as Double.
 */
package pro.zaldetra.m1.data

data class OpsBriefSummary(
    val title: String = "",
    val jobTitleAr: String = "",
    val cards: List<OpsBriefCardDto> = emptyList(),
    val cashTotalEgp: Double = 0.0,
    val bankTotalEgp: Double = 0.0,
)
