/*
 * Shows a one-row notice with an icon, a fixed Arabic label and a clear button. It holds no state
 * of its own: every value it resets is a MutableState passed in by the caller, so the writes land
 * directly in the sheet. On click it removes the stored draft, calls onDraftChanged, writes
 * defaults into each holder and hides itself last.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.DraftStore
import pro.zaldetra.m1.ui.theme.Amber600
import pro.zaldetra.m1.ui.theme.CharcoalInk

/**
 * Banner shown in the sales sheet after an unsaved draft was restored.
 * Clearing drops the stored draft and resets the sheet to its defaults.
 */
@Composable
internal fun SalesRestoredDraftBanner(
    draftStore: DraftStore,
    companyId: String,
    onDraftChanged: () -> Unit,
    isDirectInvoiceMode: MutableState<Boolean>,
    channelOrSource: MutableState<String>,
    deliveryMethod: MutableState<String>,
    customerPoRef: MutableState<String>,
    deliveryAddress: MutableState<String>,
    notes: MutableState<String>,
    vatPct: MutableState<Int>,
    paymentMethod: MutableState<String>,
    cartLines: MutableState<List<CartLineDraft>>,
    selectedItemId: MutableState<String>,
    itemPickerQuery: MutableState<String>,
    quantityText: MutableState<String>,
    unitPriceText: MutableState<String>,
    showRestoredBanner: MutableState<Boolean>,
) {
    // SpaceBetween keeps the message on the start side and the button on the end side of the
    // full-width row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the message all width the button does not use, so a long label wraps
        // instead of pushing the button off screen.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null contentDescription makes the icon decorative; the label next to it carries
            // the meaning.
            Icon(
                Icons.Default.Restore,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = Amber600,
            )
            Text(
                "تم استعادة مسودة غير محفوظة — يمكنك الاستكمال أو المسح",
                color = CharcoalInk,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // Only this company's entry under the sales_sheet_draft key is cleared. The defaults are
        // direct invoice mode, walk-in channel, pickup, cash, VAT 0 and an empty cart. Quantity
        // resets to "1" while the unit price is left empty. Setting showRestoredBanner false
        // removes this banner.
        TextButton(
            onClick = {
                draftStore.clear(companyId, DraftStore.KEY_SALES_SHEET)
                onDraftChanged()
                isDirectInvoiceMode.value = true
                channelOrSource.value = "direct_walk_in"
                deliveryMethod.value = "pickup"
                customerPoRef.value = ""
                deliveryAddress.value = ""
                notes.value = ""
                vatPct.value = 0
                paymentMethod.value = "cash"
                cartLines.value = emptyList()
                selectedItemId.value = ""
                itemPickerQuery.value = ""
                quantityText.value = "1"
                unitPriceText.value = ""
                showRestoredBanner.value = false
            },
        ) {
            // A text-only button keeps the clear action visually lighter than the message.
            Text("مسح")
        }
    }
}
