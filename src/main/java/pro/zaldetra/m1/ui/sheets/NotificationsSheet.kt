/*
 * The notifications and approvals: each with its text, a button to approve an actionable one and
 * one to dismiss it.
 */
package pro.zaldetra.m1.ui.sheets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.AppNotification

/**
 * Both callbacks receive only the notification's id; the sheet never removes a card itself, so a
 * card stays until the caller's list no longer contains it.
 */
@Composable
fun NotificationsSheet(
    notifications: List<AppNotification>,
    onApprove: (String) -> Unit,
    onDismiss: (String) -> Unit,
    onClose: () -> Unit,
) = SheetOverlay("التنبيهات والاعتمادات", onClose) {
    // This line appears only for an empty list, in which case the loop below draws no cards.
    if (notifications.isEmpty()) Text("لا توجد تنبيهات", color = MaterialTheme.colorScheme.onSurfaceVariant)
    notifications.forEach { n ->
        Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Unread notifications get a bold title and read ones a normal weight, which is
                // the only visual sign of read state.
                Text(n.title, fontWeight = if (n.isUnread) FontWeight.Bold else FontWeight.Normal)
                Text(n.description, style = MaterialTheme.typography.bodySmall)
                // The amount row is skipped when amountFormatted is null; otherwise the text is
                // shown as given, with no formatting here.
                n.amountFormatted?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                Text(n.timestamp, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Only actionable notifications get the approve button, labelled with
                    // actionTitle or a default label when that is null; every notification gets
                    // the dismiss button.
                    if (n.isActionable) Button(onClick = { onApprove(n.id) }) { Text(n.actionTitle ?: "اعتماد") }
                    OutlinedButton(onClick = { onDismiss(n.id) }) { Text("إخفاء") }
                }
            }
        }
    }
}
