/*
 * Bundles message and conversation ids, an action key, its actionLabelAr label and a card.
 */
package pro.zaldetra.m1.data

data class DocActionModalData(
    val messageId: String,
    val conversationId: String,
    val actionKey: String,
    val actionLabelAr: String,
    val card: DocCardData
)
