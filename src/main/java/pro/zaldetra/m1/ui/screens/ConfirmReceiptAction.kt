/*
 * Receipt handler: without authorization it only calls the restricted callback. Otherwise it
 * records the message as received and shows a long toast.
 */
package pro.zaldetra.m1.ui.screens

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import pro.zaldetra.m1.data.TeamMessage

internal class ConfirmReceiptAction(
    private val authorized: Boolean,
    private val restricted: () -> Unit,
    private val msg: TeamMessage,
    private val context: Context,
    private val receivedMessages: MutableState<Set<String>>
) : () -> Unit {
    override fun invoke() {
        if (!authorized) restricted()
        else {
            // Set addition makes repeated confirmations harmless, and no approved or rejected set
            // is touched here.
            receivedMessages.value = receivedMessages.value + msg.id
            Toast.makeText(context, "تم إثبات استلام الشحنة بالمستودع ✓", Toast.LENGTH_LONG).show()
        }
    }
}
