/*
 * Shows a full-width button that, when tapped, hands every wizard field and the onSubmitSale
 * callback to submitSale. The state objects are passed rather than their values, so submitSale
 * works with whatever they hold at the moment of the tap.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import org.json.JSONObject

import pro.zaldetra.m1.ui.AppUiState

@Composable
internal fun SaleWizardSubmitItem(
    state: AppUiState,
    selectedVatPct: MutableState<Int>,
    grandTotalMinor: Long,
    onSubmitSale: (JSONObject, ByteArray?) -> Unit,
    qty: SnapshotStateMap<String, Int>,
    partyId: MutableState<String>,
    siteId: MutableState<String>,
    price: SnapshotStateMap<String, String>,
    issueInvoice: MutableState<Boolean>,
    entryNotes: MutableState<String>,
    receiverName: MutableState<String>,
    receiverPhone: MutableState<String>,
    method: MutableState<String>,
    amount: MutableState<String>,
    walletId: MutableState<String>,
    ref: MutableState<String>,
    bank: MutableState<String>,
    chequeDueDate: MutableState<String>,
    signatureStrokes: MutableState<List<List<Offset>>>,
    sigCanvasSize: MutableState<IntSize>,
) {
    // The arguments are positional, so their order must match submitSale's parameters:
    // grandTotalMinor sits between amount and walletId, and this button always passes false as the
    // last argument. While state.quickBusy is true the button is disabled, so a tap cannot start
    // another submission. heightIn keeps the button at least 48dp tall but lets it grow if the
    // label wraps.
    OutlinedButton(
        onClick = {
            submitSale(
                qty, onSubmitSale, partyId, siteId, price, issueInvoice, selectedVatPct, entryNotes,
                receiverName, receiverPhone, method, amount, grandTotalMinor, walletId, ref, bank,
                chequeDueDate, signatureStrokes, sigCanvasSize, false,
            )
        },
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp),
        enabled = !state.quickBusy,
        shape = RoundedCornerShape(12.dp),
    ) { Text("تسجيل فاتورة بيع بعد المراجعة") }
}
