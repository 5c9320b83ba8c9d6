/*
 * Fills the party dropdown with one item per matching party, or a single disabled item when
 * nothing matches. Each item shows a label built from the party, whether it is selected, and the
 * count and summed remainingMinor of that party's invoices. Picking an item writes the selection
 * and the party's name back into the shared state and closes the menu. It also wipes the
 * per-invoice checks and allocations tied to the previous party.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import pro.zaldetra.m1.data.OpenInvoiceItem
import pro.zaldetra.m1.data.PartyOption

@Composable
internal fun ColumnScope.PartyDropdownMenuContent(
    filteredParties: List<PartyOption>,
    allInvoices: List<OpenInvoiceItem>,
    selectedPartyId: MutableState<String>,
    checkedInvoices: SnapshotStateMap<String, Boolean>,
    allocationInputs: SnapshotStateMap<String, String>,
    partyQuery: MutableState<String>,
    partyDropdownExpanded: MutableState<Boolean>,
    userEditedTotal: MutableState<Boolean>,
    totalAmountText: MutableState<String>
) {
    // The placeholder item is disabled and its click does nothing, so it can't change the
    // selection.
    if (filteredParties.isEmpty()) {
        DropdownMenuItem(
            text = { PartyDropdownEmptyText() },
            onClick = {},
            enabled = false
        )
    } else {
        // At most 30 parties are listed
        for (option in filteredParties.take(30)) {
            // Both the count and the sum scan the whole invoice list for every listed party, so
            // the work grows with shown parties times invoices.
            val unpaidCount = allInvoices.count { it.partyId == option.id }
            val unpaidTotal = allInvoices.filter { it.partyId == option.id }.sumOf { it.remainingMinor }
            // The selected party stays in the list and can be clicked again, which repeats the
            // reset below.
            val isSelected = option.id == selectedPartyId.value
            DropdownMenuItem(
                text = {
                    Text(
                        text = rememberOptionLabel(option, isSelected, unpaidCount, unpaidTotal),
                        style = TextStyle(
                            color = if (isSelected) {
                                MaterialTheme
                                    .colorScheme
                                    .primary
                            } else {
                                // Unspecified lets the text fall back to the menu's default color.
                                Color.Unspecified
                            },
                            fontWeight = FontWeight.Medium
                        )
                    )
                },
                onClick = {
                    selectedPartyId.value = option.id
                    partyQuery.value = option.name
                    partyDropdownExpanded.value = false
                    checkedInvoices.clear()
                    allocationInputs.clear()
                    // A total typed by the user is kept when another party is picked
                    if (!userEditedTotal.value) {
                        totalAmountText.value = ""
                    }
                }
            )
        }
    }
}

@Composable
private fun PartyDropdownEmptyText() = Text("لا توجد نتائج مطابقة")

/** The party's name, marked when selected, with the count and remaining total of its open invoices. */
@Composable
private fun rememberOptionLabel(option: PartyOption, isSelected: Boolean, openCount: Int, openSum: Long): String =
    remember(option, isSelected, openCount, openSum) {
        (if (isSelected) "✓ " else "") + option.name +
            if (openCount > 0) " — $openCount فواتير مفتوحة • المتبقي: ${String.format("%,.2f", openSum / 100.0)} ج.م" else ""
    }
