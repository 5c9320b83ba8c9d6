/*
 * Renders one editable scan line as a card whose every edit writes back into the shared list held
 * in linesState. Each callback copies the current list, replaces or removes the entry at idx, and
 * assigns the new list, so Compose recomposes all lines from that list. The name field can link
 * the line to a catalog item, either by typed exact match or by explicit selection, which also
 * fills in the unit. Quantity and price stay as raw text here; nothing in this editor parses them.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.data.InventoryItem
import pro.zaldetra.m1.ui.theme.royalBlue100
import pro.zaldetra.m1.ui.theme.royalBlue600

// Inline editor for a single scan line.
@Composable
internal fun ScanLineEditor(
    line: EditableScanLine,
    catalogItems: List<InventoryItem>,
    idx: Int,
    linesState: MutableState<List<EditableScanLine>>
) {
    // Outer card body: a header row, then the name field, then the quantity/unit/price row, spaced
    // 8dp apart.
    Column(
        modifier = Modifier.padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // SpaceBetween pushes the label group to one edge and the delete button to the opposite
        // edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The index is zero-based, so the line at idx 0 is labelled #1 and idx 2 is
                // labelled #3.
                Text(
                    text = "بند #${idx + 1}",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.labelMedium
                )
                // The badge appears only when both conditions hold, so a new line with an empty or
                // whitespace-only name shows no badge.
                if (line.isNew && line.description.isNotBlank()) {
                    // Clipping before the background keeps the tinted fill inside the 6dp rounded
                    // corners.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(royalBlue100)
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                    ) {
                        Text(
                            "+ صنف جديد تلقائي",
                            style = MaterialTheme.typography.labelSmall.copy(
                                color = royalBlue600, fontSize = 10.sp, fontWeight = FontWeight.Bold
                            )
                        )
                    }
                }
            }
            // The delete button is hidden while only one line remains, so this button can never
            // empty the list.
            if (linesState.value.size > 1) {
                // Removing by position shifts every later line down by one: deleting idx 1 of
                // three lines turns the old idx 2 into idx 1, which is then labelled #2.
                IconButton(
                    onClick = {
                        val updated = linesState.value.toMutableList()
                        updated.removeAt(idx)
                        linesState.value = updated
                    },
                    modifier = Modifier.size(28.dp)
                ) {
                    // The 16dp icon sits inside a 28dp button, keeping the header row compact.
                    Icon(Icons.Default.Delete,
                        contentDescription = "حذف",
                        tint = MaterialTheme.colorScheme.error,
                        modifier = Modifier.size(16.dp))
                }
            }
        }

        // وصف الصنف
        ScanItemField(
            label = "اسم الصنف *",
            value = line.description,
            selectedItemId = line.itemId,
            catalogItems = catalogItems,
            onValueChange = { v ->
                // Link to a catalog item by exact name match (case-insensitive)
                val matched = catalogItems.firstOrNull { it.nameArabic.equals(v.trim(), ignoreCase = true) }
                val updated = linesState.value.toMutableList()
                updated[idx] = line.copy(
                    description = v,
                    itemId      = matched?.id,
                    unit        = matched?.unit ?: line.unit
                )
                linesState.value = updated
            },
            onSelectExisting = { item ->
                val updated = linesState.value.toMutableList()
                updated[idx] = line.copy(
                    itemId      = item.id,
                    description = item.nameArabic,
                    unit        = item.unit.ifBlank { line.unit }
                )
                linesState.value = updated
            }
        )

        // صف: كمية + وحدة + سعر
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each keystroke replaces the line with a copy built from the captured line, changing
            // only quantityText. The Decimal keyboard is only an input hint, so any text can still
            // reach this value.
            OutlinedTextField(
                value = line.quantityText,
                onValueChange = {
                    val updated = linesState.value.toMutableList()
                    updated[idx] = line.copy(quantityText = it)
                    linesState.value = updated
                },
                label = {
                    Text("الكمية *", fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                shape = RoundedCornerShape(10.dp),
                modifier = Modifier.weight(1f),
                singleLine = true
            )
            // The unit typed here can later be overwritten by the name field: an exact catalog
            // match sets the unit to that item's unit. A non-matching name keeps whatever was
            // typed here but clears itemId to null. Weights of 1, 0.8 and 1 give this field about
            // 0.8/2.8 ≈ 29% of the row width left after spacing.
            OutlinedTextField(
                value = line.unit,
                onValueChange = {
                    val updated = linesState.value.toMutableList()
                    updated[idx] = line.copy(unit = it)
                    linesState.value = updated
                },
                label = {
                    Text("الوحدة", fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                },
                shape = RoundedCornerShape(10.dp),
                modifier = Modifier.weight(0.8f),
                singleLine = true
            )
            // The price is stored as unparsed text, the same way as the quantity. A blank value is
            // kept as an empty string rather than converted to zero.
            OutlinedTextField(
                value = line.unitPriceText,
                onValueChange = {
                    val updated = linesState.value.toMutableList()
                    updated[idx] = line.copy(unitPriceText = it)
                    linesState.value = updated
                },
                label = {
                    Text("السعر", fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                shape = RoundedCornerShape(10.dp),
                modifier = Modifier.weight(1f),
                singleLine = true
            )
        }
    }
}
