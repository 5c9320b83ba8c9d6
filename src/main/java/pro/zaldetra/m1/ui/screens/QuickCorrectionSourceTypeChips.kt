/*
 * Renders one lazy-list row of two filter chips that act as a single-choice selector, writing a
 * fixed code string into scSourceType.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

internal class QuickCorrectionSourceTypeChips(private val scSourceType: MutableState<String>) {
    @Composable
    operator fun invoke(scope: androidx.compose.foundation.lazy.LazyItemScope) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            // A chip shows as selected only on an exact match, so any other value leaves both
            // unselected; a click sets that chip's code, and both chips redraw.
            FilterChip(selected = scSourceType.value == "goods_receipt", onClick = { scSourceType.value = "goods_receipt" }, label = { Text("استلام بضاعة") })
            FilterChip(selected = scSourceType.value == "delivery_note", onClick = { scSourceType.value = "delivery_note" }, label = { Text("إذن مرحل") })
        }
    }
}
