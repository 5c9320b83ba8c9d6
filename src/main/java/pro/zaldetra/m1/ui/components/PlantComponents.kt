/*
 * Parts the plant screens share: a searchable chooser over plant options, a row of choice chips, an
 * empty state, a strip of KPIs, a search field with filters, and sharing a plant record as text.
 */
package pro.zaldetra.m1.ui.components

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.data.QuickParty
import pro.zaldetra.m1.ui.screens.PartyChooser
import pro.zaldetra.m1.ui.screens.PlantCompactSearchRow
import pro.zaldetra.m1.ui.screens.PlantFlowStatusFilter

@Composable
fun PlantSearchableDropdown(
    label: String, selectedId: String?, options: List<PlantPickerOption>, onSelect: (PlantPickerOption) -> Unit = {}, placeholder: String = "",
    onSelected: (PlantPickerOption) -> Unit = onSelect, emptyHint: String = placeholder,
) {
    PartyChooser(options.map { QuickParty(it.id, it.label + (it.subtitle?.let { s -> " — $s" } ?: "")) }, selectedId.orEmpty(),
        { id -> options.firstOrNull { it.id == id }?.let(onSelected) }, label.ifBlank { emptyHint })
}

/** A record's print button (with its label) and share button. */
@Composable
fun PlantSharePrintRow(onPrintClick: () -> Unit, printLabel: String, onShareClick: () -> Unit) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(onClick = onPrintClick) { Text(printLabel) }
        OutlinedButton(onClick = onShareClick) { Text("مشاركة") }
    }
}

@Composable
fun PlantChoiceChips(label: String, options: List<Pair<String, String>>, selectedKey: String, onSelect: (String) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(label, fontWeight = FontWeight.Bold)
        PlantFlowStatusFilter(selectedKey, onSelect, options) { it }
    }
}

@Composable
fun PlantEmptyState(text: String, icon: ImageVector) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Icon(icon, contentDescription = null)
        Text(text)
    }
}

@Composable
fun PlantKpiStrip(items: List<PlantKpiItem>) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        items.forEach { k ->
            Card(Modifier.weight(1f)) {
                Column(Modifier.padding(10.dp)) {
                    Text(k.label, fontSize = 11.sp)
                    Text(k.value, fontWeight = FontWeight.Bold, color = k.accentColor ?: Color.Unspecified)
                    k.subtitle?.let { Text(it, fontSize = 11.sp) }
                }
            }
        }
    }
}

/** A search field over a list with one chip per filter. */
@Composable
fun PlantSearchFilterHeader(query: String, onQueryChange: (String) -> Unit, placeholder: String, filters: List<Pair<String, String>>, selectedFilter: String, onFilterSelect: (String) -> Unit) =
    PlantCompactSearchRow(query, onQueryChange, placeholder) { PlantFlowStatusFilter(selectedFilter, onFilterSelect, filters) { it } }

/** Hands a plant record to another app through the system's share sheet. */
fun sharePlantText(context: Context, title: String, body: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, body)
    context.startActivity(Intent.createChooser(send, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
