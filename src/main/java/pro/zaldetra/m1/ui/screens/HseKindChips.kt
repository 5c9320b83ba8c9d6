/*
 * Shows HSE_KIND_OPTIONS as choice chips in a lazy-list item. Picking a chip stores its key in
 * kindInput, which the submit button sends and does not reset.
 */
package pro.zaldetra.m1.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import pro.zaldetra.m1.ui.components.PlantChoiceChips

internal class HseKindChips(
    private val kindInput: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        PlantChoiceChips(
            label = "نوع السجل",
            options = HSE_KIND_OPTIONS,
            selectedKey = kindInput.value,
            onSelect = remember { { kindInput.value = it } },
        )
    }
}
