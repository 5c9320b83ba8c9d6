/*
 * A searchable chooser over parties (or any id/name choices): the field filters as the user
 * types, the menu lists the matches, and where onCreateParty is given a new customer or supplier
 * can be added on the spot and is picked at once. emptyHint names that kind ("customer" or
 * "supplier").
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.PartyOption
import pro.zaldetra.m1.data.QuickParty

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PartyChooser(
    parties: List<QuickParty>,
    selectedPartyId: String,
    onPick: (String) -> Unit,
    label: String,
    emptyHint: String = "",
    onQuickPartyCreated: ((QuickParty) -> Unit)? = null,
    onCreateParty: ((kind: String, name: String, phone: String, onDone: (PartyOption?) -> Unit) -> Unit)? = null,
) {
    val selectedName = parties.firstOrNull { it.id == selectedPartyId }?.name.orEmpty()
    val query = remember { mutableStateOf(selectedName) }
    if (selectedPartyId.isNotBlank() && query.value.isBlank()) query.value = selectedName
    val expanded = remember { mutableStateOf(false) }
    val showDialog = remember { mutableStateOf(false) }
    val filtered = parties.filter { query.value.isBlank() || query.value == selectedName || it.name.contains(query.value.trim(), ignoreCase = true) }
    val onNew: ((QuickParty) -> Unit)? = if (onCreateParty != null && onQuickPartyCreated != null) onQuickPartyCreated else null
    // The matches show in the field's menu while the user types; the button beside it adds a new party.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        ExposedDropdownMenuBox(expanded = expanded.value, onExpandedChange = { expanded.value = it }, modifier = Modifier.weight(1f)) {
            PartyFieldContent(selectedPartyId, selectedName, onPick, query, expanded, label, onNew, filtered.take(20), emptyHint, showDialog)(this)
        }
        if (onNew != null) TextButton(onClick = { showDialog.value = true }) { PartyChooserNewButtonText(emptyHint)(this) }
    }
    if (showDialog.value && onCreateParty != null && onQuickPartyCreated != null) {
        NewPartyDialog(emptyHint, onCreateParty, onDismiss = { showDialog.value = false }) { p ->
            showDialog.value = false
            query.value = p.name
            onQuickPartyCreated(p)
        }
    }
}

@Composable
internal fun NewPartyDialog(
    kind: String,
    onCreateParty: (String, String, String, (PartyOption?) -> Unit) -> Unit,
    onDismiss: () -> Unit,
    onCreated: (QuickParty) -> Unit,
) {
    var name by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    val saving = remember { mutableStateOf(false) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { PartyChooserAddNewLabel(kind)() },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(value = name, onValueChange = { name = it }, label = { Text("الاسم") }, singleLine = true)
                OutlinedTextField(value = phone, onValueChange = { phone = it }, label = { Text("الهاتف") }, singleLine = true)
            }
        },
        confirmButton = {
            Button(enabled = name.isNotBlank() && !saving.value, onClick = {
                saving.value = true
                onCreateParty(if (kind == "supplier") "SUPPLIER" else "CUSTOMER", name.trim(), phone.trim()) { p ->
                    saving.value = false
                    if (p != null) onCreated(QuickParty(p.id, p.name))
                }
            }) { Row { PartyChooserSaveButtonText(saving)(this) } }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("إلغاء") } },
    )
}

@Composable
internal fun NewPartyLabel(kind: String) = PartyChooserAddNewLabel(kind)()

@Composable
internal fun NewPartyLeadingIcon() = Icon(Icons.Default.Add, contentDescription = null, tint = MaterialTheme.colorScheme.primary)

@Composable
internal fun NoPartiesLabel() = Text("لا توجد نتائج", color = MaterialTheme.colorScheme.onSurfaceVariant)

@Composable
internal fun PartyItemText(party: QuickParty, isSelected: Boolean) = PartyChooserPartyName(party, isSelected)()

@Composable
internal fun PartyItemLeading(isSelected: Boolean) = PartyChooserPartyIcon(isSelected)()

@Composable
internal fun PartyHintLabel(hint: String) = PartyChooserHintText(hint)()

@Composable
internal fun PartyFieldLeadingIcon() = Icon(Icons.Default.Search, contentDescription = null)

@Composable
internal fun PartyFieldTrailing(selected: String, onSelect: (String) -> Unit, query: MutableState<String>, expanded: MutableState<Boolean>) =
    PartyChooserRowContent(selected, onSelect, query, expanded)()

/** The payment methods of the sale wizard: key and Arabic label. */
val PAYMENT_METHOD_OPTIONS = listOf(
    "cash" to "نقدي (الخزينة)", "credit" to "آجل على الحساب", "bank_transfer" to "تحويل بنكي",
    "cheque" to "شيك", "wallet" to "محفظة إلكترونية",
)

/** A plain chooser over a short list: its label, then one chip per option. */
@Composable
fun SimpleDropdownBox(options: List<QuickParty>, selected: String, onSelect: (String) -> Unit, label: String, icon: ImageVector) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) { Icon(icon, contentDescription = null); Text(label) }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            options.forEach { o -> FilterChip(selected = o.id == selected, onClick = { onSelect(o.id) }, label = { Text(o.name) }) }
        }
    }
}
