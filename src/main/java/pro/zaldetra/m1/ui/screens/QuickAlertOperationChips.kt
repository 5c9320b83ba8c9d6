/*
 * Renders two filter chips that act as a single choice over one shared string, "acknowledge" or
 * "close"; any other stored value leaves both chips unselected.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

/** Operation choice: acknowledge or close. */
internal class QuickAlertOperationChips(private val alertOp: MutableState<String>) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Highlighting comes only from comparing alertOp with each literal, so a tap just
            // writes its literal and recomposition moves the highlight.
            FilterChip(
                selected = alertOp.value == "acknowledge",
                onClick = { alertOp.value = "acknowledge" },
                label = { Text("تأكيد الاستلام") },
            )
            // Tapping the chip that is already selected writes the same value again, so a chip
            // never toggles itself off.
            FilterChip(
                selected = alertOp.value == "close",
                onClick = { alertOp.value = "close" },
                label = { Text("إغلاق التنبيه") },
            )
        }
    }
}
