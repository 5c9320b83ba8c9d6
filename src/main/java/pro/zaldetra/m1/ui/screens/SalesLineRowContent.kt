/*
 * Draws one cart line as a row: a numbered item name, then a summary of quantity and unit times
 * unit price equals net total, with a delete button at the end. The row only reads its line for
 * display. The only thing it changes is the shared cartLines state, where it removes its own entry
 * by position.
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

/** بند في السلة: تنسيق + حذف */
@Composable
internal fun SalesLineRowContent(
    index: Int,
    line: CartLineDraft,
    cartLines: MutableState<List<CartLineDraft>>,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Weight 1f gives the text column all width left after the button, so long names shrink
        // instead of pushing the delete icon off the row.
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Numbering is 1-based, so index 0 shows as "1. ".
            Text(
                text = "${index + 1}. ${line.itemName}",
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // "%,.2f" groups thousands and keeps two decimals, e.g. 1234.5 becomes "1,234.50".
            Text(
                text =
                    "${formatPriceInput(line.quantity)} ${line.unit} × " +
                        "${"%,.2f".format(line.unitPriceEgp)} = ${"%,.2f".format(line.lineNetEgp)} ج.م",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // A new list is built and assigned so the MutableState sees a changed value and
        // recomposes. The index must be this line's current position in cartLines.value.
        IconButton(
            onClick = {
                val mutable = cartLines.value.toMutableList()
                mutable.removeAt(index)
                cartLines.value = mutable
            },
        ) {
            // The content description labels the icon-only button for accessibility services.
            Icon(Icons.Default.Delete, contentDescription = "حذف")
        }
    }
}
