/*
 * A message in a channel; attachmentUri is the voice, video or image it carries.
 */
package pro.zaldetra.m1.data

data class TeamMessage(
    val id: String,
    val text: String,
    val attachmentUri: String?,
)
