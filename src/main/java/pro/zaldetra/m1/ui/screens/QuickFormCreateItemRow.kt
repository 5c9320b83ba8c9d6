/*
 * Renders the items section of a quick form as one lazy-list entry: a header with a show/hide
 * toggle, an optional inline form for creating a new catalog item, and a searchable picker for
 * existing items. All state is hoisted, so the caller owns every MutableState holder, the qty and
 * price maps and the createdItems list, and this row only reads and writes them. The inline form
 * gets the same qty, price, createdItems and showInlineAddItem holders, so whatever it writes
 * there is seen by the picker and header on the next recomposition.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pro.zaldetra.m1.data.InventoryItem

/**
 * Quantities live in qty keyed by item id; picking an id twice from an empty map gives qty[id] = 1
 * and then 2, and an id whose count is 0 or below is left out of selectedIds.
 */
@Composable
internal fun LazyItemScope.QuickFormCreateItemRow(
    itemRows: List<Triple<String, String, Double>>,
    qty: SnapshotStateMap<String, Int>,
    showInlineAddItem: MutableState<Boolean>,
    onCreateCatalogItem: (
        name: String,
        unit: String,
        category: String,
        defaultPrice: Double?,
        onDone: (InventoryItem?) -> Unit,
    ) -> Unit,
    newItemName: MutableState<String>,
    quickUnitOptions: List<Pair<String, String>>,
    newItemUnitIdx: MutableState<Int>,
    newItemPrice: MutableState<String>,
    creatingItem: MutableState<Boolean>,
    createdItems: SnapshotStateList<Triple<String, String, Double>>,
    price: SnapshotStateMap<String, String>,
) {
    // Items header with an inline add-item toggle, followed by a searchable picker
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // SpaceBetween pushes the title to one edge and the toggle to the other across the full
        // width.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("الأصناف *", fontWeight = FontWeight.Bold, fontSize = 14.sp)
            // Flipping a caller-owned state keeps the form open or closed across recompositions of
            // this row, and the inline form can close it through the same holder.
            TextButton(onClick = { showInlineAddItem.value = !showInlineAddItem.value }, contentPadding = PaddingValues(horizontal = 8.dp, vertical = 2.dp)) {
                // The button text follows the current visibility, so the label always names the
                // action the next click performs.
                Text(if (showInlineAddItem.value) "إخفاء" else "+ إضافة")
            }
        }
        // Inline form for creating a new catalog item
        if (showInlineAddItem.value) {
            // A rounded, outlined surfaceVariant panel sets the creation form apart from the
            // picker below it.
            Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceVariant, border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)) {
                // Arguments are positional and several share a type (newItemName and newItemPrice
                // are both MutableState<String>), so reordering them still compiles but sends
                // values to the wrong parameter.
                QuickFormInlineAddItemForm(onCreateCatalogItem, newItemName, quickUnitOptions, newItemUnitIdx, newItemPrice, creatingItem, createdItems, qty, price, showInlineAddItem)
            }
        }
        // Picking an item adds one to its quantity; items with a positive quantity count as selected.
        SearchableItemDropdown(
            items = itemRows,
            selectedIds = qty.filterValues { it > 0 }.keys,
            onPick = { id -> qty[id] = (qty[id] ?: 0).plus(1) },
            label = "الصنف (ابحث بالاسم لإضافته)",
        )

    }
}
