/*
 * Carries an advisor's answer to a question, with fallback and access-blocking flags, provenance
 * fields, and cards and links that default to empty.
 */
package pro.zaldetra.m1.data

data class AskAdvisorResponse(
    val answer: String,
    val question: String,
    val usedFallback: Boolean? = null,
    val fallbackReason: String? = null,
    val blockedByRbac: Boolean = false,
    val source: String? = null,
    val scope: String? = null,
    val interactionId: String? = null,
    val toolsUsed: List<String> = emptyList(),
    val cards: List<AdvisorCardDto> = emptyList(),
    /** (label, route) pairs. */
    val suggestedLinks: List<Pair<String, String>> = emptyList()
)
