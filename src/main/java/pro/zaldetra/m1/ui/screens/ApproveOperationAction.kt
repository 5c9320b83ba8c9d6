/*
 * Approve handler: an unauthorized user only triggers the restricted callback. An authorized one
 * marks the message approved and sees a long confirmation toast.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.TeamMessage

internal class ApproveOperationAction(
    private val authorized: Boolean,
    private val restricted: () -> Unit,
    private val msg: TeamMessage,
    private val context: Context,
    private val approvedMessages: MutableState<Set<String>>,
    private val rejectedMessages: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        if (!authorized) restricted()
        else {
            // Adding the id here and removing it from the rejected set keeps a message in at most
            // one of the two sets. New sets are assigned, so the state holders see a changed
            // value, and repeated taps change nothing.
            approvedMessages.value = approvedMessages.value + msg.id
            rejectedMessages.value = rejectedMessages.value - msg.id
            Toast.makeText(context, "تم اعتماد العملية على هذا الجهاز ✓", Toast.LENGTH_LONG).show()
        }
    }
}
