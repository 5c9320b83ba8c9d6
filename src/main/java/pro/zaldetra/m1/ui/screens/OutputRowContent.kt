/*
 * Draws one editable output row: a numbered header with a delete button, an item dropdown and a
 * quantity field. All edits go through the shared list state closeOutputRows. Each row knows only
 * its idx and its current values, and writes back by replacing its own pair. The change handlers
 * are remembered per idx and per the value they must keep. When that quantity or item changes, the
 * handler is rebuilt, so it never writes back a stale half of the pair.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import pro.zaldetra.m1.ui.components.PlantSearchableDropdown
import pro.zaldetra.m1.ui.components.PlantPickerOption

internal class OutputRowContent(private val selItemId: String, private val itemOptions: List<PlantPickerOption>, private val idx: Int, private val qtyText: String, private val closeOutputRows: MutableState<List<Pair<String, String>>>) {
    @Composable
    operator fun invoke() {
        Column(
                modifier = Modifier.padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The header shows idx + 1, so the first row (idx 0) reads as #1.
                    Text(
                        "مخرج #${idx + 1}",
                        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
                    )
                    // A row can only be removed while more than one remains
                    if (closeOutputRows.value.size > 1) {
                        // Removal copies the list and drops the entry at idx. Later rows shift
                        // down one place, so their idx values change on the next composition.
                        IconButton(
                            onClick = {
                                closeOutputRows.value =
                                    closeOutputRows.value.toMutableList().also { it.removeAt(idx) }
                            },
                            modifier = Modifier.size(24.dp),
                        ) { Icon(Icons.Default.Delete, contentDescription = "حذف", modifier = Modifier.size(14.dp)) }
                    }
                }
                // The selection handler carries the current qtyText, so picking another item
                // leaves the typed quantity as it is.
                PlantSearchableDropdown(
                    "صنف الناتج",
                    selItemId,
                    itemOptions,
                    remember(idx, qtyText) { OutputRowOptionSelected(closeOutputRows, idx, qtyText) },
                    placeholder = "اختر صنف المخرج",
                )
                // The field accepts any string. The number keyboard is only a hint to the input
                // method, and the text is stored as typed, not parsed.
                OutlinedTextField(
                    value = qtyText,
                    onValueChange = remember(idx, selItemId) { OutputRowQtyChanged(closeOutputRows, idx, selItemId) },
                    label = { Text("الكمية *") },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )
            }
    }
}
