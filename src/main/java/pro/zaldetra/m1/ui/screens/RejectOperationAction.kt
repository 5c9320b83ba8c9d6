/*
 * Reject handler: an unauthorized user only triggers the restricted callback. An authorized one
 * marks the message rejected and sees a long toast.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.TeamMessage

internal class RejectOperationAction(
    private val authorized: Boolean,
    private val restricted: () -> Unit,
    private val msg: TeamMessage,
    private val context: Context,
    private val rejectedMessages: MutableState<Set<String>>,
    private val approvedMessages: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        if (!authorized) restricted()
        else {
            // Adding here and removing from the approved set keeps a message in at most one of the
            // two sets. New sets are assigned so the state holders see the change, and duplicates
            // are ignored.
            rejectedMessages.value = rejectedMessages.value + msg.id
            approvedMessages.value = approvedMessages.value - msg.id
            Toast.makeText(context, "تم رفض المعاملة وإعادتها للتعديل", Toast.LENGTH_LONG).show()
        }
    }
}
