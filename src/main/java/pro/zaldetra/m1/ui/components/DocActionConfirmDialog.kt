/*
 * Confirms an action on a document card (approve, reject) before it is sent, with a reason or note
 * that goes with it; the buttons wait while the action is being sent.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.DocActionModalData
import pro.zaldetra.m1.ui.screens.formatCurrency

@Composable
fun DocActionConfirmDialog(
    modalData: DocActionModalData,
    onConfirm: (reason: String) -> Unit,
    onDismiss: () -> Unit,
    isProcessing: Boolean,
) {
    var reason by remember(modalData) { mutableStateOf("") }
    val card = modalData.card
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("${modalData.actionLabelAr} ${docTypeLabel(card.type)} ${card.number}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("${card.partyName} · ${formatCurrency(card.amount)} ج.م · ${docStatusLabel(card.status)}")
                OutlinedTextField(value = reason, onValueChange = { reason = it }, label = { Text("السبب / الملاحظة") })
            }
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(reason.trim()) }, enabled = !isProcessing) {
                Text(if (isProcessing) "جارٍ التنفيذ…" else "تأكيد ${modalData.actionLabelAr}")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss, enabled = !isProcessing) { Text("إلغاء") } },
    )
}
