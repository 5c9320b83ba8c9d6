/*
 * Renders the header row above the quick actions: a bold title and, when there are more than six
 * actions, a text button that flips the caller-owned showAll flag. Any composable reading the same
 * MutableState recomposes on each flip, so the header label and the expanded list stay in step.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import pro.zaldetra.m1.data.QuickData

internal class QuickActionsHeader(
    private val data: QuickData,
    private val showAll: MutableState<Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "سجّل عملية جديدة",
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
            // Six is the cutoff: with nine actions the collapsed label counts the three hidden
            // ones, and with six or fewer no toggle is shown.
            if (data.actions.size > 6) {
                TextButton(
                    onClick = { showAll.value = !showAll.value },
                ) {
                    Text(
                        if (showAll.value) "عرض أقل" else "المزيد (${data.actions.size - 6})",
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
}
