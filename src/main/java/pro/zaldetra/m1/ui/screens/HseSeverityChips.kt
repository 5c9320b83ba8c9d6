/*
 * Shows HSE_SEVERITY_OPTIONS as choice chips in a lazy-list item bound to severityInput. The
 * chosen key is what the submit button sends, and the share text maps it back to a label.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import pro.zaldetra.m1.ui.components.PlantChoiceChips

internal class HseSeverityChips(
    private val severityInput: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        PlantChoiceChips(
            label = "درجة الخطورة",
            options = HSE_SEVERITY_OPTIONS,
            selectedKey = severityInput.value,
            onSelect = remember { { severityInput.value = it } },
        )
    }
}
