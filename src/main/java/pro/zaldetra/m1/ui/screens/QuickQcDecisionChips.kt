/*
 * Renders two filter chips in a row that act as a single-choice toggle over qcDecision. Each chip
 * writes its own fixed string and shows as selected only when the state equals that string.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

/** Pass / reject decision chips. */
internal class QuickQcDecisionChips(
    private val qcDecision: MutableState<String>,
) {
    @Composable
    operator fun invoke(value: LazyItemScope) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Clicking this chip while it is selected writes "pass" again, so these chips
                // offer no way back to an undecided state.
                FilterChip(
                    selected = qcDecision.value == "pass",
                    onClick = { qcDecision.value = "pass" },
                    label = { Text("مطابق") },
                )
                // When qcDecision holds anything other than "pass" or "reject", neither chip shows
                // as selected.
                FilterChip(
                    selected = qcDecision.value == "reject",
                    onClick = { qcDecision.value = "reject" },
                    label = { Text("مرفوض") },
                )
        }
    }
}
