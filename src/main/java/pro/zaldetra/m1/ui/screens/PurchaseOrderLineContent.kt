/*
 * Draws one purchase order cart line as a row. A weighted column shows the numbered name and a
 * cost breakdown, followed by a delete button that rewrites the shared cart list state.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

// One cart line of the multi-line purchase order sheet, with a button that removes it.
@Composable
internal fun PurchaseOrderLineContent(index: Int, line: PoLineDraft, cartLinesState: MutableState<List<PoLineDraft>>) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the text column all the width the icon button leaves, so a long name
        // ellipsizes instead of pushing the button off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Index is zero-based, so the first line reads "1. ".
            Text(
                text = "${index + 1}. ${line.itemName}",
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Both money values use "%,.2f" with the default locale, so 1234.5 prints as 1,234.50
            // where that locale groups with commas.
            Text(
                "${formatPoNum(line.quantity)} ${line.unit} × ${"%,.2f".format(line.unitCostEgp)} = ${"%,.2f".format(line.lineNetEgp)} ج.م",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        // Removal copies the list, drops the element at index and assigns the new list, because
        // mutating the list in place would leave the state value unchanged and not recompose.
        // Index must still match the current list.
        IconButton(
            onClick = {
                val m = cartLinesState.value.toMutableList()
                m.removeAt(index)
                cartLinesState.value = m
            },
            content = { Icon(Icons.Default.Delete, contentDescription = null) },
        )
    }
}
