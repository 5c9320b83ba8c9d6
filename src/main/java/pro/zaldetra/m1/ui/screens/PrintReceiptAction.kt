/*
 * Stores the whole message as the active print-receipt target with no authorization check,
 * replacing any message set before.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.TeamMessage

internal class PrintReceiptAction(
    private val msg: TeamMessage,
    private val activePrintReceiptMsg: MutableState<TeamMessage?>
) : () -> Unit {
    override fun invoke() {
        activePrintReceiptMsg.value = msg
    }
}
