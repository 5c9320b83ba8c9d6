/*
 * Tap handler that passes the request callback two things: the operation code, or an empty string
 * when it is null, and the role OperationLookup assigns to the kind.
 */
package pro.zaldetra.m1.ui.screens

import pro.zaldetra.m1.ui.OperationLookup

internal class RequestOperationAction(
    private val onRequestAction: (String, String) -> Unit,
    private val opCode: String?,
    private val opKind: String
) : () -> Unit {
    override fun invoke() {
        onRequestAction(opCode ?: "", OperationLookup.assignedRole(opKind))
    }
}
