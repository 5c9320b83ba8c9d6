/*
 * A colleague's call ringing for the user: answer it, or decline it saying the user is busy.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import pro.zaldetra.m1.data.IncomingCallSession

@Composable
fun IncomingCallDialog(
    session: IncomingCallSession,
    onAccept: (IncomingCallSession) -> Unit,
    onReject: (reason: String) -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("مكالمة واردة") },
        text = { Text("${session.callerName} يتصل بك (${if (session.callType == "video") "فيديو" else "صوت"})") },
        confirmButton = { TextButton(onClick = { onAccept(session) }) { Text("رد") } },
        dismissButton = { TextButton(onClick = { onReject("مشغول حالياً") }) { Text("رفض") } },
    )
}
