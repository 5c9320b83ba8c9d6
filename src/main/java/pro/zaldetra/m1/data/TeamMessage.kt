/*
 * A message in a channel: its kind (TEXT, VOICE, VIDEO, IMAGE, LOCATION, DOCUMENT), who sent it and
 * when, the voice, video or image it carries (attachmentUri), the operation it is tagged with and
 * the document card it carries.
 */
package pro.zaldetra.m1.data

data class TeamMessage(
    val id: String,
    val text: String,
    val attachmentUri: String?,
    val kind: String = "TEXT",
    val senderName: String = "",
    val createdAt: String = "",
    val mine: Boolean = false,
    val durationSeconds: Int = 0,
    val operationType: String? = null,
    val operationCode: String? = null,
    val card: DocCardData? = null,
)
