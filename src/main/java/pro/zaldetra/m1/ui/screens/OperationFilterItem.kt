/*
 * Renders one chip of the operation filter list for a lazy list index. It reads the (code, label)
 * pair at that index and compares the code with the UI state's selected filter. When they match,
 * it picks amber colors and an amber border. A tap passes the code to the callback.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color

import pro.zaldetra.m1.ui.AppUiState
import pro.zaldetra.m1.ui.theme.amber500

class OperationFilterItem(
    private val items: List<Pair<String, String>>,
    private val state: AppUiState,
    private val onSetOperationFilter: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Throws IndexOutOfBoundsException when i falls outside items, so the caller's item count
        // has to come from items.size.
        val (code, label) = items[i]
        val sel = state.selectedOperationFilter == code
        SuggestionChip(
            onClick = remember(onSetOperationFilter, code) { {
                onSetOperationFilter(code)
            } },
            label = OperationFilterLabel(label),
            colors = SuggestionChipDefaults.suggestionChipColors(
                containerColor = if (sel) amber500.copy(alpha = 0.2f) else MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f),
                labelColor = if (sel) amber500 else MaterialTheme.colorScheme.onSurface
            ),
            border = SuggestionChipDefaults.suggestionChipBorder(
                enabled = true,
                borderColor = if (sel) amber500 else Color.Transparent,
            )
        )
    }
}
