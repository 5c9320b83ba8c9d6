/*
 * One advisor chat message; lists default to empty, flags to false, other optional fields to null.
 */
package pro.zaldetra.m1.data

import java.util.UUID

/**
 * Omitting id draws a fresh random UUID; copy() keeps the existing one.
 */
data class AdvisorChatMessage(
    val id: String = UUID.randomUUID().toString(),
    val sender: String,
    val text: String,
    val timestamp: String = "الآن",
    val isFallback: Boolean = false,
    val fallbackReason: String? = null,
    val blockedByRbac: Boolean = false,
    val scope: String? = null,
    val interactionId: String? = null,
    val toolsUsed: List<String> = emptyList(),
    val cards: List<AdvisorCardDto> = emptyList(),
    val suggestedLinks: List<Pair<String, String>> = emptyList(),
    val feedbackRating: String? = null
)
