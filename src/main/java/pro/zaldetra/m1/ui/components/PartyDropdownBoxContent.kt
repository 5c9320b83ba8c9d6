/*
 * Renders the party search field and its dropdown inside an exposed dropdown box, with the field
 * acting as the menu anchor. Typing updates the shared query and reopens the menu, and the query
 * narrows the party list before it is passed to the menu content. The trailing icon and the menu
 * items get the same mutable selection, invoice-check, allocation and total state, so clearing or
 * picking a party from either place resets that state together.
 */
package pro.zaldetra.m1.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.OpenInvoiceItem
import pro.zaldetra.m1.data.PartyOption

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ExposedDropdownMenuBoxScope.PartyDropdownBoxContent(
    partyOptions: List<PartyOption>,
    selectedPartyId: MutableState<String>,
    partyQuery: MutableState<String>,
    partyDropdownExpanded: MutableState<Boolean>,
    activeSide: MutableState<String>,
    checkedInvoices: SnapshotStateMap<String, Boolean>,
    allocationInputs: SnapshotStateMap<String, String>,
    userEditedTotal: MutableState<Boolean>,
    totalAmountText: MutableState<String>,
    allInvoices: List<OpenInvoiceItem>
) {
    // Null when no option has the selected id, and then any non-blank query filters the list.
    val selectedParty = partyOptions.firstOrNull { it.id == selectedPartyId.value }
    val query = partyQuery.value
    // The whole list is shown while the query is blank or still equals the selected party's name
    val filteredParties = remember(partyOptions, query, selectedParty) {
        val trimmedQuery = partyQuery.value.trim()
        // The query is trimmed before it is compared with the name, and the comparison is
        // case-sensitive: with "Ali" selected, "Ali " still shows every party but "ali" filters.
        if (trimmedQuery.isNotBlank() && trimmedQuery != selectedParty?.name) {
            // Name matching ignores case; a party with a null phone can only match by name.
            partyOptions.filter {
                it.name.contains(trimmedQuery, true) ||
                        it.phone?.contains(trimmedQuery, true) == true
            }
        } else {
            partyOptions
        }
    }
    // Each keystroke stores the raw, untrimmed text and forces the menu open, so the list
    // reappears after a selection has closed it.
    OutlinedTextField(
        value = partyQuery.value,
        onValueChange = { newQuery: String ->
            partyQuery.value = newQuery
            partyDropdownExpanded.value = true
        },
        modifier = Modifier
            .menuAnchor(
                type = MenuAnchorType.PrimaryEditable,
                enabled = true
            )
            .fillMaxWidth(),
        placeholder = { PartySearchPlaceholder(activeSide) },
        leadingIcon = { PartySearchLeadingIcon() },
        trailingIcon = {
            PartySearchTrailingIcon(
                partyQuery,
                checkedInvoices,
                allocationInputs,
                selectedPartyId,
                userEditedTotal,
                totalAmountText,
                partyDropdownExpanded
            )
        },
        singleLine = true,
        shape = RoundedCornerShape(12.dp)
    )
    // Dismissing only collapses the menu and leaves the selection and query as they were.
    ExposedDropdownMenu(
        expanded = partyDropdownExpanded.value,
        onDismissRequest = { partyDropdownExpanded.value = false },
        containerColor = MaterialTheme.colorScheme.surface
    ) {
        PartyDropdownMenuContent(
            filteredParties,
            allInvoices,
            selectedPartyId,
            checkedInvoices,
            allocationInputs,
            partyQuery,
            partyDropdownExpanded,
            userEditedTotal,
            totalAmountText
        )
    }
}

@Composable
private fun PartySearchPlaceholder(activeSide: MutableState<String>) =
    Text(if (activeSide.value == "SUPPLIER") "ابحث عن المورد بالاسم أو الهاتف" else "ابحث عن العميل بالاسم أو الهاتف")

@Composable
private fun PartySearchLeadingIcon() = Icon(Icons.Default.Search, contentDescription = null)

@Composable
private fun PartySearchTrailingIcon(
    partyQuery: MutableState<String>,
    checkedInvoices: SnapshotStateMap<String, Boolean>,
    allocationInputs: SnapshotStateMap<String, String>,
    selectedPartyId: MutableState<String>,
    userEditedTotal: MutableState<Boolean>,
    totalAmountText: MutableState<String>,
    partyDropdownExpanded: MutableState<Boolean>,
) = PaymentAllocationPartyFieldContent(partyQuery, checkedInvoices, allocationInputs, selectedPartyId, userEditedTotal, totalAmountText, partyDropdownExpanded)()
