/*
 * Holds the logic behind a payment allocation sheet. Thin helpers read and write caller-owned
 * MutableState values. A sync routine totals the amounts typed for selected invoices in minor
 * units and may write that total into the total-received text field. A dismissal guard ignores
 * close requests while a save is running. A dialog reports a committed payment, with an optional
 * receipt print action and a share action. All state lives in the caller's holders, so every
 * helper works only on what it is handed.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Print
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.math.roundToLong
import pro.zaldetra.m1.data.OpenInvoiceItem
import pro.zaldetra.m1.data.PaymentCommitResult

/**
 * Each helper only reads or writes the value of the state it is given and keeps nothing itself, so
 * callers must pass the matching holder for each field.
 */
internal fun allocationText(state: MutableState<String>): String = state.value
internal fun noteText(state: MutableState<String>): String = state.value
internal fun dateText(state: MutableState<String>): String = state.value
internal fun isPreviewVisible(state: MutableState<Boolean>): Boolean = state.value
internal fun setPreviewVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun referenceText(state: MutableState<String>): String = state.value
private fun totalInputText(state: MutableState<String>): String = state.value
internal fun isAutoTotal(state: MutableState<Boolean>): Boolean = state.value
internal fun setAutoTotal(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun payerText(state: MutableState<String>): String = state.value
private fun currencyText(state: MutableState<String>): String = state.value
private fun searchText(state: MutableState<String>): String = state.value
private fun memoText(state: MutableState<String>): String = state.value
private fun isConfirmVisible(state: MutableState<Boolean>): Boolean = state.value
internal fun setConfirmVisible(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun isProcessing(state: MutableState<Boolean>): Boolean = state.value
private fun setProcessing(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun isSaving(state: MutableState<Boolean>): Boolean = state.value
private fun setSaving(state: MutableState<Boolean>, value: Boolean) { state.value = value }

// Sums the selected allocations in minor units and writes the result into the total field.
internal fun syncTotalFromAllocationsIfAuto(
    filtered: List<OpenInvoiceItem>,
    totalReceived: Long,
    selected: SnapshotStateMap<String, Boolean>,
    amounts: SnapshotStateMap<String, String>,
    autoTotalOverride: MutableState<Boolean>,
    numTotalText: MutableState<String>,
) {
    // Unselected invoices add 0. A missing or unparsable amount counts as 0, and negative results
    // are clamped to 0. Rounding corrects floating error: "12.34" gives 1233.9999999999998 before
    // rounding and 1234 after.
    val sum = filtered.sumOf { inv ->
        if (selected[inv.id] != true) return@sumOf 0L
        ((amounts[inv.id]?.toDoubleOrNull() ?: 0.0) * 100.0).roundToLong().coerceAtLeast(0L)
    }
    // Sync happens when the auto-total flag is false, when the total field is blank, or when
    // totalReceived is below the minor-unit sum. For example, with the flag true, the field
    // "50.00", totalReceived 5000 and a sum of 7000, the field is overwritten because 5000 < 7000.
    val allowSync = !isAutoTotal(autoTotalOverride) ||
        totalInputText(numTotalText).isBlank() ||
        totalReceived < sum
    if (allowSync) {
        // A zero sum clears the field rather than writing a zero amount. Otherwise the sum goes
        // back to major units before formatting, so 1234 is passed as 12.34.
        setTotalInput(numTotalText, if (sum > 0) formatMoneyInput(sum / 100.0) else "")
    }
}

/**
 * Close requests during a save are dropped silently, so a sheet cannot be closed while a commit is
 * in flight.
 */
private fun dismissIfAllowed(onDismiss: () -> Unit, isSaving: MutableState<Boolean>) {
    if (!isSaving(isSaving)) onDismiss()
}

@Composable
fun PaymentCommitResultDialog(
    result: PaymentCommitResult,
    onDismiss: () -> Unit,
    onPrintReceipt: (paymentId: String, voucherNo: String) -> Unit,
) {
    // The context is read here in composable scope because a composition local cannot be read
    // inside the onClick lambda that later uses it.
    val context = LocalContext.current
    // Tapping outside or pressing back calls onDismiss directly, with no saving check.
    AlertDialog(
        onDismissRequest = onDismiss,
        icon = { Icon(Icons.Default.CheckCircle, contentDescription = null) },
        title = {
            Text("Payment result")
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                Text(result.message, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
                Surface(
                    shape = RoundedCornerShape(10.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant,
                ) {
                    PaymentResultDetails(result = result, modifier = Modifier.padding(10.dp))
                }
                // The print action needs a payment id, so a result without one offers no receipt.
                // The voucher number is passed along unchecked and may be blank.
                if (result.paymentId.isNotBlank()) {
                    Button(
                        onClick = { onPrintReceipt(result.paymentId, result.voucherNumber) },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                    ) {
                        Icon(
                            Icons.Default.Print,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                        )
                        Spacer(Modifier.width(8.dp))
                        // A failed result still offers printing, labelled as an error receipt.
                        Text(if (result.success) "Print receipt" else "Print error receipt")
                    }
                }
                // Sharing is offered for every result, success or failure, using the context
                // captured above.
                OutlinedButton(
                    onClick = { sharePaymentSummary(context, result) },
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(10.dp),
                ) {
                    Icon(
                        Icons.Default.Share,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                    )
                    Spacer(Modifier.width(8.dp))
                    Text("Share")
                }
            }
        },
        confirmButton = {
            TextButton(
                onClick = onDismiss,
            ) { Text("OK", fontWeight = FontWeight.Bold) }
        },
    )
}
