/*
 * Wraps a four-argument callback as a Function4 object that passes message id, key, label and card
 * through unchanged and in the same order.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.data.DocCardData

internal class OpenDocActionModal(
    private val onOpenDocActionModal: (String, String, String, DocCardData) -> Unit
) : (String, String, String, DocCardData) -> Unit {
    override fun invoke(messageId: String, actionKey: String, label: String, card: DocCardData) {
        onOpenDocActionModal(messageId, actionKey, label, card)
    }
}
