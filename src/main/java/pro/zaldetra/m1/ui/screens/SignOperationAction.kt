/*
 * Sign handler: authorized users set the active sign-operation id to this message, replacing any
 * earlier one, and others only trigger the restricted callback.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.TeamMessage

internal class SignOperationAction(
    private val authorized: Boolean,
    private val restricted: () -> Unit,
    private val msg: TeamMessage,
    private val activeSignOperationMsgId: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        if (!authorized) restricted()
        else activeSignOperationMsgId.value = msg.id
    }
}
