/*
 * Draws the trailing part of the party search field: a clear button, shown only while the query
 * has text, followed by the dropdown arrow. One click on the clear button wipes the query, the
 * chosen party id and both per-invoice maps, so no checked invoice or allocation outlives the
 * party it belonged to. All state is owned by the caller and passed in as shared Compose state, so
 * every change made here recomposes the other readers of that state.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment

internal class PaymentAllocationPartyFieldContent(
    private val partyQuery: MutableState<String>,
    private val checkedInvoices: SnapshotStateMap<String, Boolean>,
    private val allocationInputs: SnapshotStateMap<String, String>,
    private val selectedPartyId: MutableState<String>,
    private val userEditedTotal: MutableState<Boolean>,
    private val totalAmountText: MutableState<String>,
    private val partyDropdownExpanded: MutableState<Boolean>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The button is hidden while the query is empty, because there is nothing to clear.
            if (partyQuery.value.isNotEmpty()) {
                IconButton(onClick = {
                    partyQuery.value = ""
                    selectedPartyId.value = ""
                    checkedInvoices.clear()
                    allocationInputs.clear()
                    // A total typed by the user is kept; a derived one is reset.
                    if (!userEditedTotal.value) {
                        totalAmountText.value = ""
                    }
                }) { ClearPartyQueryIcon() }
            }
            // This row only reads partyDropdownExpanded to point the arrow and never changes that
            // flag itself.
            ExposedDropdownMenuDefaults.TrailingIcon(expanded = partyDropdownExpanded.value)
        }
    }
}

@Composable
private fun ClearPartyQueryIcon() = Icon(Icons.Default.Clear, contentDescription = "مسح")
